package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.android.billing.utils.IabResult;
import com.synerex.chess_engine.ChessController;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.AutoMatchWaitingRoom;
import com.synerex.online.ConversationLayout;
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
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AdsUtils;
import com.synerex.util.AnimationManager;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All online screens share one ViewFlipper. Every server callback below routes by which child is
 * currently displayed, so a screen that is not showing never receives the event.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements
        MenuLayout.IChessMenu, IChessHeader, DataDelegate,
        LoginLayout.IChessLogin, DialogDelegate,
        RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin,
        IChessFriendPopUp, IChessMatchPopUp,
        ProfilesLayout.IChessProfile,
        MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate,
        NewMatchPopup.NewMatchDelegate,
        WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate,
        AutoMatchWaitingRoom.AutoMatchDelegate,
        TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament,
        TournamentMatchListLayout.IChessTournamentMatchList, WaitingTournamentMatchLayout.IChessWaitingTournamentMatch,
        TournamentPlayLayout.IChessTournamentPlay, TournamentInfoLayout.IChessTournamentInfo,
        IChessTableList, LogoutContract.View, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
    private final String tag = ChineseChessMainActivity.class.getSimpleName();
    ViewFlipper vfContent;
    private LoginLayout mLoginLayout;
    AfterLoginLayout mAfterLoginLayout;
    private RegisterLayout mRegisterLayout;
    private ProfilesLayout mProfilesLayout;
    private MessageCenterLayout mMessageCenterLayout;

    private ConversationLayout mConversationLayout;
    private WaitOpponentLayout mWaitOpponnentLayout;
    PlayOnlineLayout mPlayOnlineLayout;
    PlayCoUpOnlineLayout coUpOnlineLayOut;
    PostureOnlineLayout postureOnlineLayout;
    private AutoMatchWaitingRoom autoMatchWaitingRoom;
    private TimerTask timerTask;
    private Timer timer;
    private boolean isPremiumUser = false;
    private boolean isLoginAccountCHPlay;
    private IabHelper mHelper;
    private ArrayList<String> allSkuList;
    private int type = 0;

    private ProgressDialog waitProgressDialog;
    /**
     * Seconds spent on the current view, compared against the server's minimum ad-free time when
     * going back.
     */
    private int secondInView = 0;
    private WatchGameLayout watchGameLayout;
    /**
     * Null whenever the layout is not in the flipper, so the current-view comparisons fail safely.
     */
    private WaitingTournamentMatchLayout waitingTournamentMatchLayout = null;
    private TournamentPlayLayout tournamentPlayLayout = null;

    /**
     * The toast and dialog dismissal happen for every refusal. The dialog field is nulled so later
     * checks do not touch a dismissed dialog.
     */
    public void handleNotJoinedMatch(int i, String headerI,
                                     String message) {
        Toast.makeText(ChineseChessMainActivity.this, "Cannot join this match!", Toast.LENGTH_SHORT).show();
        if (waitProgressDialog != null && waitProgressDialog.isShowing()) {
            waitProgressDialog.dismiss();
            waitProgressDialog = null;
        }
        // The comparison ignores case but must otherwise match exactly; any other message shows
        // only the toast.
        if (message
                .equalsIgnoreCase("Wrong match password!")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    ChineseChessMainActivity.this);

            alertDialogBuilder.setIcon(R.drawable.ic_launcher);
            alertDialogBuilder.setTitle("Host reject match");
            alertDialogBuilder
                    .setMessage(LanguageController.getValue("_T_WRONG_MATCH_PASSWORD"));

            // The OK button does nothing beyond closing the dialog.
            alertDialogBuilder.setPositiveButton(
                    LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    public void handlePlayerState(MatchInfo matchInfo, Player player) {
        // Only the normal online layout also checks the match id. The posture and co-up layouts
        // receive the event whenever they are displayed.
        if (vfContent.getCurrentView() == mPlayOnlineLayout
                && mPlayOnlineLayout.getMatchId() == matchInfo.getMatchId()) {
            mPlayOnlineLayout.updatePlayerDisconnect(player);
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.updatePlayerDisconnect(matchInfo, player);
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.updatePlayerDisconnect(player);
        }
    }

    public void handleRejectedMatch(MatchInfo pMatchInfo, String username,
                                    String reason) {
        // A rejection is ignored unless the wait screen is displayed. The alert is shown first,
        // then the wait layout is told which match and player rejected it.
        View wait = vfContent.getCurrentView();

        if (wait == mWaitOpponnentLayout) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    ChineseChessMainActivity.this);
            alertDialogBuilder.setIcon(R.drawable.ic_launcher);
            alertDialogBuilder.setTitle(username
                    + " "
                    + LanguageController
                    .getValue("_T_ONLINE_DIALOGREJECTMATCH") + "!");
            alertDialogBuilder.setMessage(LanguageController
                    .getValue("_T_ONLINE_REASON") + ": " + reason);

            alertDialogBuilder.setPositiveButton(
                    LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            mWaitOpponnentLayout.handleFriendRejectMatch(pMatchInfo,
                    username, reason);
        }
    }

    public void handleStartMatch(MatchInfo matchInfo) {
        // The tournament layout is created once, from the waiting layout's match info, and reused
        // if it already exists. The waiting layout is removed and nulled after switching, so later
        // current-view checks cannot match a detached view.
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
            if(tournamentPlayLayout == null){
                tournamentPlayLayout = new TournamentPlayLayout(this, waitingTournamentMatchLayout.getTournamentMatchInfo(), this);
                vfContent.addView(tournamentPlayLayout);
            }
            if (vfContent.getCurrentView() != tournamentPlayLayout) {
                AnimationManager.right2leftAnim(vfContent);
                vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentPlayLayout));
                vfContent.removeView(waitingTournamentMatchLayout);
                waitingTournamentMatchLayout = null;
            }
        }
        else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            // The last ChessController argument repeats bMode, 0 here and 1 in the branch below. A
            // bMode other than 0 or 1 starts nothing and leaves the wait screen showing.
            if (matchInfo.getbMode() == 0) {
                ChessController chessController = new ChessController();
                // Team 1 seats the local player as Black with the boolean false, and team 0 seats
                // them as Red with true. Any other team gives two WIFI players and passes 5
                // instead of 4.
                if (mWaitOpponnentLayout.getMatchTeam() == 1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 0);
                } else if (mWaitOpponnentLayout.getMatchTeam() == 0) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 4, 0);
                } else {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 5, 0);
                }
                mPlayOnlineLayout = new PlayOnlineLayout(this,
                        Global.screenWidth, Global.screenHeight, this, matchInfo.getMatchId(), true,
                        chessController, ChessCommon.getStartDesk(), false, isPremiumUser);

                vfContent.addView(mPlayOnlineLayout);

                // addView only makes the new child visible when it is the flipper's sole child, so
                // this normally falls through. If it does return, the wait layout stays in the
                // flipper and the field is kept.
                if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                    return;
                }
                AnimationManager.right2leftAnim(vfContent);
                vfContent
                        .setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
                vfContent.removeView(mWaitOpponnentLayout);
                mWaitOpponnentLayout = null;
            } else if (matchInfo.getbMode() == 1) {
                ChessController chessController = new ChessController();
                if (mWaitOpponnentLayout.getMatchTeam() == 1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 1);
                } else if (mWaitOpponnentLayout.getMatchTeam() == 0) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 4, 1);
                } else {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 5, 1);
                }
                // The board defaults to the standard start position. The wait layout's meta data
                // replaces it only when it parses as JSON and holds a "MatchBoard" string.
                int[][] startBoard = ChessCommon.getStartDesk();

                try {
                    JSONObject jsonObject = new JSONObject(mWaitOpponnentLayout.getMetaData());
                    String startBoardString = jsonObject.getString("MatchBoard");
                    startBoard = ChessCommon.convertStringtoDesk(startBoardString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The co-up layout takes the activity both as context and as its delegate, and
                // passes no premium flag, unlike PlayOnlineLayout.
                coUpOnlineLayOut = new PlayCoUpOnlineLayout(this,
                        Global.screenWidth, Global.screenHeight, matchInfo.getMatchId(), true,
                        chessController, startBoard, false, ChineseChessMainActivity.this);

                vfContent.addView(coUpOnlineLayOut);

                if (vfContent.getCurrentView() == coUpOnlineLayOut) {
                    return;
                }
                AnimationManager.right2leftAnim(vfContent);
                vfContent
                        .setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
                vfContent.removeView(mWaitOpponnentLayout);
                mWaitOpponnentLayout = null;
            }
        } else if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
            if (matchInfo.getbMode() == 0) {
                ChessController chessController = new ChessController();
                // Only role -1 gives two WIFI players. Role 1 and every other role seat the local
                // player as Black.
                if (autoMatchWaitingRoom.getMatchRole() == 1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 0);
                } else if (autoMatchWaitingRoom.getMatchRole() == -1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 5, 0);
                } else {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 0);
                }
                mPlayOnlineLayout = new PlayOnlineLayout(this,
                        Global.screenWidth, Global.screenHeight, this, matchInfo.getMatchId(), true,
                        chessController, ChessCommon.getStartDesk(), false, isPremiumUser);
                vfContent.addView(mPlayOnlineLayout);
                if (vfContent.getCurrentView() != mPlayOnlineLayout) {
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent
                            .setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
                    vfContent.removeView(autoMatchWaitingRoom);
                    autoMatchWaitingRoom = null;
                }

            } else if (matchInfo.getbMode() == 1) {
                // Load the match meta data (start board) before showing the setup-board match
                new AsyncTask<MatchInfo, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(MatchInfo... params) {
                        return ChessCore.getMatchMetaData(matchInfo, matchInfo.getMatchId());
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        ChessController chessController = new ChessController(
                                new com.synerex.chess_engine.Player(
                                        "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                                new com.synerex.chess_engine.Player(
                                        "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                                7, 7, false, 4, 1);

                        // If the meta data is not JSON or lacks "MatchBoard", the standard start
                        // position is used.
                        int[][] startBoard = ChessCommon.getStartDesk();
                        Log.e(tag, "pMatch Get Meta Data: "+matchInfo.getMetaData());
                        try {
                            JSONObject jsonObject = new JSONObject(matchInfo.getMetaData());
                            String startBoardString = jsonObject.getString("MatchBoard");
                            startBoard = ChessCommon.convertStringtoDesk(startBoardString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        coUpOnlineLayOut = new PlayCoUpOnlineLayout(ChineseChessMainActivity.this,
                                Global.screenWidth, Global.screenHeight, matchInfo.getMatchId(), true,
                                chessController, startBoard, false, ChineseChessMainActivity.this);

                        vfContent.addView(coUpOnlineLayOut);

                        // This callback runs some time after the request, so the current view is
                        // checked again when the layout is added. The waiting room is dropped only
                        // if the switch happens.
                        if (vfContent.getCurrentView() != coUpOnlineLayOut) {

                            AnimationManager.right2leftAnim(vfContent);
                            vfContent
                                    .setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
                            vfContent.removeView(autoMatchWaitingRoom);
                            autoMatchWaitingRoom = null;
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * The table id and ping are forwarded unchanged to whichever play layout is showing. Other
     * screens drop the value.
     */
    public void handlerPingBack(int tblId, int ping) {
        if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            mPlayOnlineLayout.handlePingCallBack(tblId, ping);
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.handlePingCallBack(tblId, ping);
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.handlePingCallBack(tblId, ping);
        }
    }

    /**
     * Only the normal and posture layouts receive stop events. A co-up match being displayed
     * ignores them.
     */
    public void handlerStopMatch(MatchInfo tblInfo) {
        if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            mPlayOnlineLayout.handleStopMatch(tblInfo);
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.handleStopMatch(tblInfo);
        }
    }

    /**
     * Setup finishes asynchronously. isLoginAccountCHPlay stays unset until the listener runs and
     * records whether billing is available.
     */
    public void initIabHelper() {
        mHelper = new IabHelper(this, getString(R.string.base64_encoded_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_LOGIN_CHPLAY"), Toast.LENGTH_SHORT).show();
                    isLoginAccountCHPlay = false;
                } else {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null)
                        return;
                    isLoginAccountCHPlay = true;
                    // The inventory query runs only for a non-empty SKU list. The true argument
                    // also requests SKU details, and results arrive in this activity's
                    // QueryInventoryFinishedListener callback.
                    allSkuList = CommonUtils.getAllSkuList();
                    if (allSkuList != null && allSkuList.size() > 0) {
                        mHelper.queryInventoryAsync(true, allSkuList, ChineseChessMainActivity.this);
                    }
                }
            }
        });
    }

    public void myOnBackPressed() {
        // A full-screen ad is shown only to non-premium users who stayed at least the
        // server-configured minimum number of seconds. secondInView is read before the timers stop
        // and is not reset here.
        if (secondInView >= ServerConfig.getInstance().getMinAdFreeTimeStayOnView() && !isPremiumUser) {
            AdsUtils.showAdsFull();
        }
        // The timer task and timer are cancelled and nulled before navigating, so counting stops
        // and a later screen can start its own timer.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (vfContent.getCurrentView() == mAfterLoginLayout) {
            onClickButtonLogOut();
        } else if (vfContent.getCurrentView() == mLoginLayout) {
            onClickBackLogin();
        } else if (vfContent.getCurrentView() == mRegisterLayout) {
            onClickBackRegisterLayout();
        } else if (vfContent.getCurrentView() == mProfilesLayout) {
            onClickBackProfile();
        } else if (vfContent.getCurrentView() == mMessageCenterLayout) {
            onclickBackMessageCenter();
        } else if (vfContent.getCurrentView() == mConversationLayout) {
            onClickBackConversation();
        } else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            onClickBackWait(true);
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            // A finished game is reported as team 2, otherwise the player's real team, so the home
            // handler can tell a finished match from a seat that is still active.
            onClickButtonHomeOnline(mPlayOnlineLayout.isRequestLeave(),
                    mPlayOnlineLayout.getBoard().isgGameFinished() ? 2
                            : mPlayOnlineLayout.getMatchTeam(),
                    mPlayOnlineLayout.isAskRematch());
        } else if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
            autoMatchWaitingRoom.back();
        } else if (vfContent.getCurrentView() == watchGameLayout) {
            watchGameLayout.back();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.exitPostureOnline();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.onclickButtonHome();
        } else {
            // Index 0 is treated as the root screen, where back offers to exit instead of stepping
            // back. Only this fallback path reloads the ads layout.
            if (vfContent.getDisplayedChild() != 0) {
                onClickBack();
            } else {
                showDialogExit();
            }
            reloadAdsLayout();
        }
    }

    public void notificationIntent() {
        getIntent().getExtras();
    }
}
