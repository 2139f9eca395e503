package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.ConversationObject;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.RemoteConfig;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.MenuLayout;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.AutoMatchWaitingRoom;
import com.synerex.online.ConversationLayout;
import com.synerex.online.HighScoreLayout;
import com.synerex.online.LoginLayout;
import com.synerex.online.MessageCenterLayout;
import com.synerex.online.ProfilesLayout;
import com.synerex.online.RegisterLayout;
import com.synerex.online.WaitOpponentLayout;
import com.synerex.online.afterlogin.AfterLoginLayout;
import com.synerex.online.afterlogin.NewMatchPopup;
import com.synerex.online.coup.play.PlayCoUpOnlineLayout;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.posture.CreatePostureLayout;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.CommonUtils;
import com.synerex.util.DataAsyncTask;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import net.simonvt.menudrawer.MenuDrawer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen is a child of vfContent, and index 0 is the base screen that a disconnect returns
 * to. Layout fields are set to null once their view is removed, so identity checks against
 * getCurrentView() stay meaningful.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin, DialogDelegate,
        RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp, ProfilesLayout.IChessProfile,
        MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate,
        WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate, AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament,
        RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList,
        WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay,
        TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener{
    ViewFlipper vfContent;
    private DataAsyncTask dataAsyncTask;
    private MenuDrawer mMenuDrawer;
    AfterLoginLayout mAfterLoginLayout;
    private MessageCenterLayout mMessageCenterLayout;
    PlayOnlineLayout mPlayOnlineLayout;
    private SharedPreferences.Editor editor;
    private DialogManager dialogManager;
    private AutoMatchWaitingRoom autoMatchWaitingRoom;
    PlayCoUpOnlineLayout coUpOnlineLayOut;
    private CreatePostureLayout createPostureLayout;
    private HighScoreLayout highScoreLayout;
    private ConversationLayout mConversationLayout;
    private LoginLayout mLoginLayout;
    private ProfilesLayout mProfilesLayout;
    private RegisterLayout mRegisterLayout;
    private WaitOpponentLayout mWaitOpponnentLayout;
    PostureOnlineLayout postureOnlineLayout;

    /**
     * The layout of obj depends on the command; each case casts its own elements by position.
     */
    @Override
    public void onclickPositiveButton(DialogManager.DIALOG command, Object... obj) {
        switch (command) {
            case HANDLE_FRIEND_REQUEST:
                dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.REQUEST_ACCEPT_FRIEND);
                dataAsyncTask.execute(obj[0], obj[1], obj[2], obj[3]);
                break;
            case HANDLE_INVITE_MATCH:
                // Accepting a new invite while in an online match leaves the current match first.
                // The layout is removed even if the leave request fails; the failure only shows a
                // toast.
                if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                    if (mPlayOnlineLayout.isRequestLeave()) {
                        ChessCommon.saveGameResult(mPlayOnlineLayout.getBoard());
                        // For match role 0 the board is marked as not a red win and the score is
                        // updated before leaving.
                        if (mPlayOnlineLayout.getMatchRole() == 0) {
                            mPlayOnlineLayout.getBoard().setRedWin(false);
                            mPlayOnlineLayout.setScore(true);
                        }
                        if (ChessCore.RequestLeaveMatch(mPlayOnlineLayout.getMatchInfo().getMatchId(), "No Reason") != 0) {
                            Toast.makeText(this, "Request leave match error, please try again! Errorcode: ", Toast.LENGTH_LONG).show();
                        }
                    }
                    mAfterLoginLayout.updateScore();
                    mAfterLoginLayout.updateMatch();
                    vfContent.removeView(mPlayOnlineLayout);
                    removeMenuDrawer();
                    mPlayOnlineLayout = null;
                }
                // Status 0 means the accept request went out. obj[0] must be an Integer, obj[3] a
                // MatchInfo and obj[4] a Short, or these casts throw.
                if (ChessCore.RequestAcceptMatch((Integer) obj[0], ((MatchInfo) obj[3]).getMatchId(), (Short) obj[4]) == 0) {
                    mWaitOpponnentLayout = new WaitOpponentLayout(this, Global.screenWidth, Global.screenHeight, this, (MatchInfo) obj[3], "");
                    vfContent.addView(mWaitOpponnentLayout);
                    // If adding the view already made it the displayed child, skip the slide
                    // animation.
                    if (vfContent.getCurrentView() == mWaitOpponnentLayout)
                        return;
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent.indexOfChild(mWaitOpponnentLayout));
                } else {
                    Toast.makeText(this,
                            "Accept match request can not be sent!",
                            Toast.LENGTH_SHORT).show();
                    // On failure, return to the after-login screen.
                    AnimationManager.left2rightAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(mAfterLoginLayout));
                }
                break;
            case HANDLE_FRIEND_MESSAGE:
                dialogManager.createDialog(DialogManager.DIALOG.REPLY_MESSAGE, obj[0], obj[1]).show();
                break;
            case SERVER_DISCONNECTED:
                // Save the game in progress before the teardown below discards the layout that
                // owns the board.
                if ((vfContent.getCurrentView() == mPlayOnlineLayout) || (vfContent.getCurrentView() == postureOnlineLayout)) {
                    ChessBoard board = vfContent.getCurrentView() == mPlayOnlineLayout ? mPlayOnlineLayout.getBoard() : postureOnlineLayout.getBoard();
                    File f = new File(ChessCommon.dataPath + "/" + CommonUtils.getNameLastGame(mContext));
                    if (ChessCommon.SaveGame(f, board))
                        Toast.makeText(this, LanguageController.getValue("_T_SAVE_CURRENT_GAME"), Toast.LENGTH_LONG).show();
                }

                AnimationManager.left2rightAnim(vfContent);
                // Switch to child 0 before removing the rest, so the displayed view is never the
                // one removed; removeViews(1, count - 1) leaves only the base screen at index 0.
                vfContent.setDisplayedChild(0);
                vfContent.removeViews(1, vfContent.getChildCount() - 1);
                // The screens were already detached above, so the removeView calls below do
                // nothing. What still matters is destroy(), finishMatch() and clearing the menu
                // drawer before each reference is dropped.
                if (mAfterLoginLayout != null) {
                    mAfterLoginLayout.destroy();
                    mAfterLoginLayout = null;
                }
                mConversationLayout = null;
                mMessageCenterLayout = null;
                mProfilesLayout = null;
                if (mPlayOnlineLayout != null) {
                    mPlayOnlineLayout.finishMatch();
                    vfContent.removeView(mPlayOnlineLayout);
                    removeMenuDrawer();
                    mPlayOnlineLayout = null;
                }
                mRegisterLayout = null;
                mWaitOpponnentLayout = null;
                mLoginLayout = null;
                autoMatchWaitingRoom = null;
                highScoreLayout = null;
                createPostureLayout = null;
                if (postureOnlineLayout != null) {
                    vfContent.removeView(postureOnlineLayout);
                    removeMenuDrawer();
                    postureOnlineLayout = null;
                }
                if (coUpOnlineLayOut != null) {
                    vfContent.removeView(coUpOnlineLayOut);
                    removeMenuDrawer();
                    coUpOnlineLayOut = null;
                }
                break;
            // Opening the Wi-Fi settings can throw when no activity handles the intent; the
            // exception is caught so the dialog click cannot crash the app.
            case NO_INTERNET_CONNECTION: //Settings Internet Connect
                try {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a JSON packet and sends it through ChessCore. Only types 0 (move), 1 (undo) and 3
     * (chat) are handled; any other type sends nothing and returns 0. The return value is the
     * ChessCore status, where 0 means sent.
     */
    @Override
    public int sendMatchData(int matchID, int type, int role, Object... data) {
        int result = 0;
        JSONObject json = new JSONObject();
        switch (type) {
            case 0: // Normal move
                // data needs at least five elements: four Integer coordinates and a Boolean send
                // flag. If any type does not match, nothing is sent and 0 is returned.
                if ((!(data[0] instanceof Integer)) || (!(data[1] instanceof Integer)) || (!(data[2] instanceof Integer))
                        || (!(data[3] instanceof Integer)) || !(data[4] instanceof Boolean))
                    break;

                try {
                    // Example: a move from (1,2) to (1,5) becomes
                    // {"PACKET_TYPE":0,"FromX":1,"FromY":2,"ToX":1,"ToY":5}.
                    json.put("PACKET_TYPE", type);
                    json.put("FromX", (int) data[0]);
                    json.put("FromY", (int) data[1]);
                    json.put("ToX", (int) data[2]);
                    json.put("ToY", (int) data[3]);
                    // When the flag is false the packet is built but not sent, and 0 is returned.
                    if ((boolean) data[4])
                        result = ChessCore.SendMatchData(matchID, role, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1: // Undo
                try {
                    json.put("PACKET_TYPE", type);
                    // data[0] must be an Integer. mPlayOnlineLayout must be non-null, because its
                    // board is flagged after a successful send.
                    json.put("UNDO_TYPE", (int) data[0]);
                    result = ChessCore.SendMatchData(matchID, role, json.toString());
                    if (result == 0) {
                        mPlayOnlineLayout.getBoard().setEffect(true);
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_UNDOWAIT"), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3: // Chat message
                try {
                    json.put("PACKET_TYPE", type);
                    json.put("ID", ChessCore.GetClientContextIUserID());
                    json.put("NICKNAME", ChessCore.GetClientContextNickName());
                    json.put("MESSAGE", (String) data[0]);
                    result = ChessCore.SendMatchData(matchID, role, json.toString());
                    if (result != 0)
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_MESSAGENOTSENT") + "!", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Result handler for DataAsyncTask. In most cases a null ret means there is no result, and the
     * case does nothing.
     */
    @Override
    public void oncompleteData(DataAsyncTask.COMMAND command, Object ret) {
        switch (command) {
            case GET_PUBLIC_KEY: // Get Public key
                // Get Public key complete
                if (ret != null) {
                    // The public key is committed as soon as it arrives, independently of the
                    // product key check below.
                    editor.putString("public_key", (String) ret);
                    editor.commit();
                    Global.publicKey = (String) ret;
                }
                // Check product key
                if (Global.keyProduct != null) {
                    editor.putString("key_product", Global.keyProduct);
                    if (Utils.parseCertification(this, Global.keyProduct)) {
                        Global.keyState = 0;
                    } else {
                        Global.keyState = 2;
                        editor.remove("key_product");
                    }
                } else {
                    Global.keyState = 2;
                    editor.remove("key_product");
                }
                editor.commit();
                break;
            case LOAD_CONFIG_REMOTE:
                RemoteConfig.isLoadConfigFinish = 2;
                if (RemoteConfig.message_web != null && !RemoteConfig.message_web.equals(""))
                    if (!isFinishing()) {
                        return;
                    }
                break;
            case REGISTER_EMAIL: // Register email
                if (ret != null) {
                    JSONObject result = (JSONObject) ret;
                    try {
                        // register_state -1 means the email is in use and 0 means success; any
                        // other value, or a missing field, is reported as a generic error.
                        int value = result.getInt("register_state");
                        if (value == -1)
                            Toast.makeText(this, LanguageController.getValue("_T_REGISTER_EMAILINUSE"), Toast.LENGTH_SHORT).show();
                        else if (value == 0) {
                            // register success
                            AlertDialog.Builder alert = new AlertDialog.Builder(this);
                            alert.setIcon(R.drawable.ic_launcher);
                            alert.setTitle(LanguageController.getValue("_T_ONLINE_REGISTER"));
                            alert.setMessage(LanguageController.getValue("_T_REGISTER_SUCCESS"));
                            alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alert.create().show();
                        } else {
                            Toast.makeText(this, "Register Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, "Register Error", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
                break;
            case LOG_OUT:
                // Log out
                if (ret != null) {
                    // ret is unboxed as an int status, with 0 meaning logged out. Child 0 is shown
                    // before the after-login view is removed.
                    int result = (int) ret;
                    if (result == 0) {
                        if (mAfterLoginLayout != null) {
                            AnimationManager.left2rightAnim(vfContent);
                            vfContent.setDisplayedChild(0);
                            vfContent.removeView(mAfterLoginLayout);
                            mAfterLoginLayout.destroy();
                            mAfterLoginLayout = null;
                        }
                    } else {
                        Toast.makeText(this, "Logout fail!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case UPDATE_NEW_FRIEND:
                // Update list friend
                if (ret != null) {
                    // The shared friend list is cleared before ChessCore.getFriendInfoArray() is
                    // called, and then the after-login layout redraws. That layout must be
                    // non-null here.
                    ChessCommon.alFriend.clear();
                    ChessCore.getFriendInfoArray();
                    mAfterLoginLayout.updateFriend();
                }
                break;
            case REQUEST_ACCEPT_FRIEND:
                // after accept friend
                if (ret != null) {
                    String Msg;
                    // ob[0] is the status and ob[1] the friend id. On success the friend list
                    // refresh is chained as a second task.
                    Object[] ob = (Object[]) ret;
                    int state = ((Integer) ob[0]).intValue();
                    if (state == 0) {
                        Msg = LanguageController.getValue("_T_ONLINE_REQUESTSENT");
                        dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.UPDATE_NEW_FRIEND);
                        dataAsyncTask.execute((Integer) ob[1]);
                    } else
                        Msg = LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!";
                    Toast.makeText(this, Msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_REJECT_FRIEND:
                // after reject accept friend
                if (ret != null) {
                    int state = ((Integer) ret).intValue();
                    String Msg = "";
                    if (state != 0) {
                        Msg = "Reject friend request can not be sent!";
                        Toast.makeText(this, Msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_REJECT_MATCH: // After reject request match
                if (ret != null) {
                    int state = ((Integer) ret).intValue();
                    if (state == 0)
                        Toast.makeText(this, "Reject match request sent!", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "Reject match can not be sent!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_LEAVE_MATCH: // After request leave match
                if (ret != null) {
                    int state = ((Integer) ret).intValue();
                    if (state == 0) {
                        // Step back before removing, so the removed view is not on screen. This
                        // assumes the previous child is the screen to return to.
                        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                            if (mWaitOpponnentLayout != null) {
                                AnimationManager.left2rightAnim(vfContent);
                                vfContent.showPrevious();
                                vfContent.removeView(mWaitOpponnentLayout);
                                mWaitOpponnentLayout = null;
                            }
                        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                            if (mPlayOnlineLayout != null) {
                                AnimationManager.FadeInOutAnim(vfContent, this);
                                vfContent.showPrevious();
                                vfContent.removeView(mPlayOnlineLayout);
                                mPlayOnlineLayout = null;
                            }
                        }
                    } else
                        Toast.makeText(this, "Error, cannot leave match!", Toast.LENGTH_SHORT).show();
                }
                break;
            case GET_MESSAGE_CENTER_OBJECTS:
                if (ret != null) {
                    ArrayList arrMessages = (ArrayList) ret;
                    if (mMessageCenterLayout != null) {
                        mMessageCenterLayout.setArrMessageCenter(arrMessages);
                        ArrayAdapter<?> aa = mMessageCenterLayout.getMessageCenterAdapter();
                        aa.notifyDataSetChanged();
                    }
                }
                break;
            case UPDATE_PROFILE:
                String Msg = "";
                if (ret != null) {
                    int state = ((Integer) ret).intValue();
                    if (state == 0) {
                        Msg = LanguageController.getValue("_T_UPDATE_PROFILE_SUCCESS");
                        Toast.makeText(this, Msg, Toast.LENGTH_SHORT).show();
                    } else
                        showError(state);
                }
                break;
            case SEND_MESSAGE: // Send Message
                if (ret != null) {
                    ArrayList<?> arr = (ArrayList<?>) ret;
                    // ret holds [status, friend id, message text]. On success a local copy is
                    // appended with the current user as sender, so the conversation shows it
                    // without reloading.
                    int state = (int) arr.get(0);
                    int fId = (int) arr.get(1);
                    String mess = (String) arr.get(2);
                    if (state == 0) {
                        if (mConversationLayout != null) {
                            ConversationObject co = new ConversationObject();
                            co.setSenderId(ChessCore.GetClientContextIUserID());
                            co.setFriendId(fId);
                            co.setText(mess);
                            co.setTime(Utils.getSourceStringDate(new Date()));
                            mConversationLayout.getArrConversations().add(co);
                            ArrayAdapter<?> aa = mConversationLayout.getConversationAdapter();
                            aa.notifyDataSetChanged();
                        }
                    } else
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_MESSAGENOTSENT") + "!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 111 is the request code the picked image comes back with.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 111);
    }

    /**
     * Empties the drawer, disables its touch gesture and closes it without animation. Called
     * whenever a match screen is removed. Does nothing if there is no drawer.
     */
    public void removeMenuDrawer() {
        if (mMenuDrawer != null) {
            mMenuDrawer.getMenuContainer().removeAllViews();
            mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
            mMenuDrawer.closeMenu(false);
        }
    }

    Context mContext;

    // In App Billing
    private AlertDialog confirmDialog;
    private IabHelper mHelper;
    private boolean isLoginAccountCHPlay;

    public void showDialogAskClickAds() {
    }

    /**
     * Does nothing without a billing helper. The purchase proceeds only when isLoginAccountCHPlay
     * is set; otherwise the user is asked to log in.
     */
    public void showConfirmDialogInApp(int productId, String message) {
        if (mHelper == null)
            return;

        confirmDialog = new AlertDialog.Builder(this).setTitle(LanguageController.getValue("_T_ACCEPT"))
                .setMessage(message)
                .setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                        if (isLoginAccountCHPlay)
                            buyProduct(productId);
                        else
                            Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_LOGIN_CHPLAY"), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_NO"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();
    }

}
