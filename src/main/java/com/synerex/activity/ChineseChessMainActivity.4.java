package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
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
import com.synerex.online.posture.PostureData;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the online screens as children of one ViewFlipper and routes each server callback by
 * comparing the displayed child with the layout fields, so the same event can update, switch or be
 * ignored depending on the screen in front.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader,
        DataDelegate, LoginLayout.IChessLogin,
        DialogDelegate,
        RegisterLayout.IChessRegister,
        AfterLoginLayout.IChessAfterLogin,
        IChessFriendPopUp,
        IChessMatchPopUp,
        ProfilesLayout.IChessProfile,
        MessageCenterLayout.IChessMessageCenter,
        ConversationLayout.ConversationDelegate,
        NewMatchPopup.NewMatchDelegate,
        WaitOpponentLayout.IChessWaitOpponent,
        PlayOnlineDelegate,
        AutoMatchWaitingRoom.AutoMatchDelegate,
        TournamentLayout.IChessTournament,
        RegisterTournamentLayout.IChessRegisterTournament,
        TournamentMatchListLayout.IChessTournamentMatchList
        , WaitingTournamentMatchLayout.IChessWaitingTournamentMatch,
        TournamentPlayLayout.IChessTournamentPlay,
        TournamentInfoLayout.IChessTournamentInfo,
        IChessTableList, LogoutContract.View
        , IabHelper.QueryInventoryFinishedListener
        , IabHelper.OnIabPurchaseFinishedListener
        , IabHelper.OnConsumeFinishedListener

{

    private String TAG = ChineseChessMainActivity.class.getSimpleName();


    ViewFlipper vfContent;
    private WaitOpponentLayout mWaitOpponnentLayout;
    PlayOnlineLayout mPlayOnlineLayout;
    PostureOnlineLayout postureOnlineLayout;

    PlayCoUpOnlineLayout coUpOnlineLayOut;


    private DialogManager dialogManager;

    /**
     * Dismissed and cleared once a joined-match result arrives outside the tournament waiting
     * screen.
     */
    private ProgressDialog waitProgressDialog;
    AfterLoginLayout mAfterLoginLayout;
    private AutoMatchWaitingRoom autoMatchWaitingRoom;
    /**
     * Passed to each posture layout when it is created.
     */
    private boolean isPremiumUser = false;
    // Meta data attached to the match this client creates and joins
    String matchMetaData = "";
    private WaitingTournamentMatchLayout waitingTournamentMatchLayout = null;



    /**
     * Updates the friend with the same user id in place and stops at the first match. Nothing
     * changes before the after-login screen exists or when the id is not in the list; no new
     * friend is added.
     */
    @Override
    public void handleFriendStatusChanged(Friend friend) {
        if (mAfterLoginLayout != null) {
            for (int i = 0; i < ChessCommon.alFriend.size(); i++) {
                if (ChessCommon.alFriend.get(i).getUserId() == friend.getUserId()) {
                    if (friend != null) {
                        ChessCommon.alFriend.get(i).update(friend);
                        mAfterLoginLayout.refreshFriendAdp();
                    }
                    break;
                }
            }
        }
    }


    /**
     * Outside the waiting, auto-match, play and posture screens an invitation can open a dialog;
     * on those screens it is refused automatically.
     */
    @Override
    public void handleInviteMatch(final int userId, final String nickName, String messContent, final MatchInfo matchInfo, final short teamID) {
        if (vfContent.getCurrentView() != mWaitOpponnentLayout && vfContent.getCurrentView() != autoMatchWaitingRoom && vfContent.getCurrentView() != mPlayOnlineLayout && vfContent.getCurrentView() != postureOnlineLayout) {
            int matchType = 0;
            try {
                JSONObject obj = new JSONObject(messContent);
                // A missing key or unparsable content leaves the type at 0, so such invitations
                // still open the dialog.
                matchType = obj.getInt("MatchType");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only type 0 invitations are shown; other types are dropped without a reply.
            if (matchType == 0) {
                dialogManager.createDialog(DialogManager.DIALOG.HANDLE_INVITE_MATCH, userId, nickName, messContent, matchInfo, teamID).show();
            }


        } else {
            // Already busy with a match: reject the invitation
            new AsyncTask<Object, Void, Integer>() {

                @Override
                protected Integer doInBackground(Object... arg0) {

                    // The refusal reason is the localized text with "!" appended; the request runs
                    // off the UI thread.
                    int error = ChessCore.RequestRejectMatch(userId, LanguageController
                                    .getValue("_T_ONLINE_REJECTMATCHREASON") + "!",
                            matchInfo.getMatchId(), teamID);
                    return error;
                }

                protected void onPostExecute(Integer error) {
                    // A failed refusal is only logged and never retried.
                    if (error != 0) {
                        Log.i("Chinese Chess Master", "Reject invite match error!");
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        }

    }

    /**
     * The tournament waiting screen takes the event alone. Otherwise the progress dialog is
     * closed, and an own join opens a screen while another player's join refreshes the current
     * one.
     */
    @Override
    public void handleJoinedMatch(MatchInfo matchInfo, final Player player) {
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {

            waitingTournamentMatchLayout.handleJoinedMatch(matchInfo, player);
        } else {
            if (waitProgressDialog != null && waitProgressDialog.isShowing()) {
                waitProgressDialog.dismiss();
                waitProgressDialog = null;
            }

            String notice = "";
            if (player.getUserId() == ChessCore.GetClientContextIUserID()) {
                // The stored meta data is copied onto the match before the check below reads it,
                // so the screen choice depends on what this client set, not on what arrived with
                // the event.
                matchInfo.setMetaData(matchMetaData);
                ChessCore.setMatchMetaDataOffline(matchInfo.getMatchId(), matchMetaData);
                // An empty meta data string sends the client to the plain waiting room whatever
                // the match type says, so a type 1 match without meta data never reaches the
                // posture screen.
                if (matchInfo.getMetaData().equals("") || matchInfo.getMatchType() == 0)
                {
                    // The waiting room is built only on the first join and reused afterwards; the
                    // room-full notice can therefore appear only when the layout is first created.
                    if (mWaitOpponnentLayout == null) {
                        mWaitOpponnentLayout = new WaitOpponentLayout(this,
                                Global.screenWidth, Global.screenHeight,
                                this, matchInfo, "");
                        mWaitOpponnentLayout.setMatchTeam(player.getTeamId());
                        vfContent.addView(mWaitOpponnentLayout);
                        // Only team ids 0 and 1 count as a seat; any other id still opens the
                        // waiting room but shows the room-full notice.
                        if (player.getTeamId() != 0 && player.getTeamId() != 1) {
                            Toast.makeText(this, LanguageController.getValue("_T_ONLINE_ROOMFULL"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Already on the waiting room: skip the slide animation so the same screen is
                    // not entered twice.
                    if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                        return;
                    }
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(mWaitOpponnentLayout));
                    return;
                } else if (matchInfo.getMatchType() == 1) {
                    // Empty posture data is kept if the meta data cannot be parsed or lacks any of
                    // the three board keys.
                    PostureData postureData = new PostureData("", "", "");
                    String playerSlaveVer = Global.versionName;
                    try {
                        JSONObject jObj = new JSONObject(matchInfo.getMetaData());
                        postureData = new PostureData(jObj.getString("MatchBoard"),
                                jObj.getString("History"), jObj.getString("MatchDes"));
                        // The version is read after the board, so meta data that has the three
                        // board keys but no "MatchVersion" keeps the parsed board and falls back
                        // to this client's own version.
                        playerSlaveVer = jObj.getString("MatchVersion");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new posture layout is built and appended to the flipper on every own join
                    // of a posture match.
                    postureOnlineLayout = new PostureOnlineLayout(this, Global.screenWidth, Global.screenHeight,
                            matchInfo.getMatchId(), postureData, this, isPremiumUser);
                    postureOnlineLayout.setPlayerMasterVersion(playerSlaveVer);
                    postureOnlineLayout.showWaitingData(true);
                    vfContent.addView(postureOnlineLayout);

                    if (vfContent.getCurrentView() == postureOnlineLayout) {
                        return;
                    }
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(postureOnlineLayout));
                    return;
                } else if (matchInfo.getMatchType() == 2) {
                    if (mWaitOpponnentLayout == null) {
                        mWaitOpponnentLayout = new WaitOpponentLayout(this,
                                Global.screenWidth, Global.screenHeight,
                                this, matchInfo, matchInfo.getMetaData());
                        mWaitOpponnentLayout.setMatchTeam(player.getTeamId());
                        vfContent.addView(mWaitOpponnentLayout);
                        if (player.getTeamId() != 0 && player.getTeamId() != 1) {
                            Toast.makeText(this, LanguageController.getValue("_T_ONLINE_ROOMFULL"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                        return;
                    }
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(mWaitOpponnentLayout));
                    return;
                } else {
                    // Unknown match types change no screen; they only produce the toast at the
                    // end.
                    notice = "Unknown match type, please update to newest version!";
                }


            } else {
                // Another player joined: refresh whichever match screen is showing. The play and
                // co-up screens take mode 2, the posture screen takes true.
                if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                    mWaitOpponnentLayout.updateRoomInfo(matchInfo);
                } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                    mPlayOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), 2);
                } else if (vfContent.getCurrentView() == postureOnlineLayout) {
                    postureOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), true);
                } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
                    coUpOnlineLayOut.updateMatchInfo(matchInfo.getMatchId(), 2);
                }
                notice = player.getRealNickName() + " " + LanguageController
                        .getValue("_T_ONLINE_JOINMATCH");

            }
            Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides on another user's request to join the room this client shows. The password comes
     * from the displayed screen; every server request runs on a background task.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleJoiningMatch(final int userId, final MatchInfo matchInfo,
                                   final String nickName, final String joinData, final short role) {
        String passWord = "";
        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            passWord = mWaitOpponnentLayout.getPassword();
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            passWord = mPlayOnlineLayout.getPassword();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            passWord = postureOnlineLayout.getPassword();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            passWord = coUpOnlineLayOut.getPassword();
        }
        // A protected room refuses joiners whose password does not match
        if (passWord != null && !passWord.equalsIgnoreCase("")) {
            String passwordJoin = "";
            try {
                JSONObject object = new JSONObject(joinData);
                passwordJoin = object.getString("Match_Password");
            } catch (JSONException e1) {
                e1.printStackTrace();
                MyLogger.d(TAG, "Check password wrong:" + e1.toString());
            }
            // Unparsable join data leaves the joiner's password empty, which never matches a set
            // password. The comparison is exact and case-sensitive. A mismatch tells the server
            // the user did not join, and the return skips every accept branch below.
            if (!passwordJoin.equals(passWord)) {
                new AsyncTask<Object, Integer, Integer>() {
                    protected Integer doInBackground(Object... params) {
                        int error = ChessCore.RequestNotJoinedMatch(userId, matchInfo.getMatchId(), role);
                        return error;
                    }

                    protected void onPostExecute(Integer error) {
                        MyLogger.d(TAG, "Request not join match");
                        super.onPostExecute(error);
                    }

                }.execute();

                return;
            }
        }

        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            // Mode 0 reads the nickname only after the server accepts, falling back to the raw
            // join data. Mode 1 reads it first, falling back to the nickname argument, and logs a
            // refused join.
            if (matchInfo.getbMode() == 0) {
                new AsyncTask<Object, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Object... params) {
                        return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);

                    }

                    protected void onPostExecute(Integer error) {
                        if (error == 0) {

                            String messNick = joinData;
                            try {
                                JSONObject joinDataObj = new JSONObject(joinData);
                                messNick = joinDataObj.getString("MessageNickName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(ChineseChessMainActivity.this, messNick
                                    + " " + LanguageController
                                    .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                            mWaitOpponnentLayout.updateRoomInfo(matchInfo);
                            Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);
                        }
                        super.onPostExecute(error);
                    }

                }.execute();
            } else if (matchInfo.getbMode() == 1) {

                String messNick = nickName;
                try {
                    JSONObject joinDataObj = new JSONObject(joinData);
                    // The value is read only to require the key: if "MessageVersion" is missing,
                    // the exception skips the nickname lookup and the toast uses the nickname
                    // argument.
                    joinDataObj.getString("MessageVersion");
                    messNick = joinDataObj.getString("MessageNickName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String messagenick = messNick;
                new AsyncTask<Object, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Object... params) {
                        return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);

                    }

                    protected void onPostExecute(Integer error) {
                        if (error == 0) {
                            Toast.makeText(ChineseChessMainActivity.this, messagenick
                                    + " " + LanguageController
                                    .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                            mWaitOpponnentLayout.updateRoomInfo(matchInfo);
                            Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);
                        } else {
                            MyLogger.d(TAG, joinData
                                    + " cannot join match!");
                        }
                        super.onPostExecute(error);
                    }

                }.execute();
            }


        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);

                }

                protected void onPostExecute(Integer error) {
                    if (error == 0) {
                        String messNick = joinData;
                        try {
                            JSONObject joinDataObj = new JSONObject(joinData);
                            messNick = joinDataObj.getString("MessageNickName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ChineseChessMainActivity.this, messNick
                                + " " + LanguageController
                                .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                        mPlayOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), 2);
                        Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);

                    } else {
                        MyLogger.d(TAG, "Joining match error:" + error);
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {


            // If "MessageVersion" is missing, both the version and the nickname keep their
            // defaults, because the exception is raised before the nickname is read.
            String versionData = Global.versionName;
            String messNick = nickName;
            try {
                JSONObject joinDataObj = new JSONObject(joinData);
                versionData = joinDataObj.getString("MessageVersion");
                messNick = joinDataObj.getString("MessageNickName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String messagenick = messNick;
            final String playerSlaveVersion = versionData;
            new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);
                }

                protected void onPostExecute(Integer error) {
                    if (error == 0) {
                        Toast.makeText(ChineseChessMainActivity.this, messagenick
                                + " " + LanguageController
                                .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                        postureOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), true);
                        // The joiner's version is recorded only after the server accepts the join.
                        postureOnlineLayout.setPlayerSlaveVersion(playerSlaveVersion);
                        Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);
                    } else {
                        MyLogger.d(TAG, "Joining match error:" + error);
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {


            String messNick = nickName;
            try {
                JSONObject joinDataObj = new JSONObject(joinData);
                joinDataObj.getString("MessageVersion");
                messNick = joinDataObj.getString("MessageNickName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String messagenick = messNick;
            new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);
                }

                protected void onPostExecute(Integer error) {
                    if (error == 0) {
                        Toast.makeText(ChineseChessMainActivity.this, messagenick
                                + " " + LanguageController
                                .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                        coUpOnlineLayOut.updateMatchInfo(matchInfo.getMatchId(), 2);
                        Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);

                    } else {
                        MyLogger.d(TAG, "Joining match error:" + error);
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        }

        // Checked apart from the chain above. No password is taken from this screen, so the
        // password check never blocks joins forwarded here.
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
            waitingTournamentMatchLayout.handleJoiningMatch(userId, matchInfo, nickName, joinData, role);
        }
    }


    /**
     * After forwarding to the tournament screen the method carries on. Since that screen matches
     * none of the branches below, the generic left-match toast is shown there too.
     */
    @Override
    public void handleLeaveMatch(MatchInfo matchInfo, Player player, String leaveData) {
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
            waitingTournamentMatchLayout.handleLeaveMatch(matchInfo, player, leaveData);
        }
        String notice = "";
        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            mWaitOpponnentLayout.updatePlayerLeave(player);
            // Role 0 gets the host-left notice; any other role is named in the toast.
            if (player.getMatchRole() != 0) {
                notice = player.getRealNickName() + " " + LanguageController
                        .getValue("_T_ONLINE_LEFTMATCH");
            } else {
                notice = LanguageController.getValue("_T_ONLINE_HOSTLEFT") + "!";
            }
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            // In-game screens handle the leave themselves and show no toast.
            mPlayOnlineLayout.updatePlayerLeave(player);
            return;
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.updatePlayerLeave(player);
            return;
        } else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            mWaitOpponnentLayout.updatePlayerLeave(player);
            if (player.getMatchRole() != 0) {
                notice = player.getRealNickName() + " " + LanguageController
                        .getValue("_T_ONLINE_LEFTMATCH");
            } else {
                notice = LanguageController.getValue("_T_ONLINE_HOSTLEFT") + "!";
            }
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.updatePlayerLeave(player);
            return;
        } else {
            notice = player.getRealNickName() + " " + LanguageController
                    .getValue("_T_ONLINE_LEFTMATCH");
        }
        Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
    }


}
