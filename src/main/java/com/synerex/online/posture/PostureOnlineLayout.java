package com.synerex.online.posture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.chess_engine.ChessController;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.online.playonline.OnlineMatchLayout;
import com.synerex.util.CustomTimer;
import com.synerex.util.LanguageController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Board of an online posture match: the host put up a composed position (PostureData) and the
 * others ask to solve it, playing red or black against the host for a bet.
 *
 * Posture messages (PACKET_TYPE 9, key REQUEST_TYPE): 1 asks to play red, 2 to play black (with
 * BET); the host answers 3 accept red, 4 accept black, 5 reject red, 6 reject black, naming the
 * asker in USER_ID. On an accept every client seats the asker and the host on the two sides and
 * the game starts. The position itself reaches a joiner in PACKET_TYPE 8, which the host
 * activity applies.
 */
public class PostureOnlineLayout extends OnlineMatchLayout {
    private final PostureData postureData;
    private TextView tvWaiting;
    private Button btnCenter;
    private PosturePlayerListPopup playerListPopup;
    private String playerMasterVersion = "", playerSlaveVersion = "";
    /** App version of each joiner, by user id, as their join data told it. */
    private final SparseArray<String> playerVersions = new SparseArray<String>();

    public PostureOnlineLayout(Context context, int width, int height, int matchId, PostureData postureData,
                               PlayOnlineDelegate delegate, boolean isPremiumUser) {
        super(context, width, height, delegate, matchId, controllerFor(postureData), postureData.getBoard(),
                false, isPremiumUser);
        this.postureData = postureData;

        tvWaiting = new TextView(context);
        tvWaiting.setGravity(Gravity.CENTER);
        tvWaiting.setTextColor(Color.WHITE);
        tvWaiting.setBackgroundColor(Color.argb(150, 0, 0, 0));
        tvWaiting.setText(LanguageController.getValue("_T_WAITRESPONSE"));
        tvWaiting.setVisibility(GONE);
        contentBg.addView(tvWaiting, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        btnCenter = new Button(context);
        btnCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchRole == 0) {
                    showPlayerList();
                } else {
                    onClickRequestSolve();
                }
            }
        });
        LayoutParams bp = new LayoutParams(boardSize / 2, boardSize / 8);
        bp.addRule(CENTER_IN_PARENT);
        contentBg.addView(btnCenter, bp);
        if (matchRole == 0) {
            // The host waits for requests; the button opens the list of players and requests.
            btnCenter.setText(LanguageController.getValue("_T_POSTURE_TITLE"));
            toast(postureData.getPostureDes());
        } else {
            btnCenter.setText(LanguageController.getValue("_T_POSTURE_REQUEST_RED"));
            btnCenter.setVisibility(GONE);
        }
    }

    private static ChessController controllerFor(PostureData data) {
        ChessController controller = new ChessController(
                new com.synerex.chess_engine.Player("Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                7, 7, true, 5, 0);
        if (data.getHistory() != null && data.getHistory().length() > 0) {
            ChessCommon.convertStringHistory(data.getHistory(), controller.getHistory());
        }
        return controller;
    }

    @Override
    protected CustomTimer createWaitTimer(Player player) {
        return new PostureOnlineLayoutTimer(this, 0, 1000, "PostureOnlineLayoutTimer: " + matchId, player);
    }

    @Override
    protected int[][] newBoard() {
        return postureData.getBoard();
    }

    @Override
    protected void onClickHome() {
        exitPostureOnline();
    }

    public void setPlayerMasterVersion(String version) {
        playerMasterVersion = version;
    }

    public void setPlayerSlaveVersion(String version) {
        playerSlaveVersion = version;
        if (matchRole == 0 && version != null && !version.equals(Global.versionName)) {
            // A joiner on another build may read the posture packets differently.
            toast("Version " + version);
        }
    }

    /** Records a joiner's app version (from the host's join task, any thread). */
    public void addPlayerVersion(final int userId, final String version) {
        post(new Runnable() {
            @Override
            public void run() {
                playerVersions.put(userId, version);
            }
        });
    }

    /** Covers the board while the joiner waits for the position (packet 8). */
    public void showWaitingData(boolean show) {
        tvWaiting.setVisibility(show ? VISIBLE : GONE);
        tvWaiting.bringToFront();
    }

    /** Shows or hides the "request to solve" button of a joiner. */
    public void showRequestButtonCenter(boolean show) {
        btnCenter.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            btnCenter.bringToFront();
        }
    }

    /** Lets a joiner pick a side and a bet and sends the request to the host. */
    public void onClickRequestSolve() {
        if (matchRole == 0) {
            return;
        }
        new RequestSolvePopup(mContext, width, height, this) {
            @Override
            public void onClickPlay(int side, int bet) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("PACKET_TYPE", 9);
                    jo.put("REQUEST_TYPE", side == 0 ? 1 : 2);
                    jo.put("BET", bet);
                    jo.put("USER_ID", ChessCore.GetClientContextIUserID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (sendPacket(jo) == 0) {
                    showRequestButtonCenter(false);
                    toast(LanguageController.getValue("_T_ONLINE_REQUESTSENT"));
                } else {
                    toast(LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!");
                }
            }
        }.show();
    }

    private PosturePlayerListPopup playerList() {
        if (playerListPopup == null) {
            playerListPopup = new PosturePlayerListPopup(mContext, width, height, this, matchId) {
                @Override
                public void answerPostureRequest(PosturePlayer player, int answer) {
                    answerRequest(player.getPlayer(), answer);
                    clearRequest(player.getPlayer().getUserId());
                    dismiss();
                }
            };
        }
        return playerListPopup;
    }

    private void showPlayerList() {
        playerList().show();
    }

    /** The host's answer (3..6) to a request, sent to everyone and applied here too. */
    private void answerRequest(Player asker, int answer) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("PACKET_TYPE", 9);
            jo.put("REQUEST_TYPE", answer);
            jo.put("USER_ID", asker.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sendPacket(jo) != 0) {
            toast(LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!");
            return;
        }
        if (answer == 3 || answer == 4) {
            startSolving(asker.getUserId(), answer == 3);
        }
    }

    /** Posture messages (packet 9), see the class comment. */
    public void processPostureMessage(MatchInfo matchInfo, Player player, String data) {
        try {
            JSONObject jo = new JSONObject(data);
            int type = jo.getInt("REQUEST_TYPE");
            int userId = jo.optInt("USER_ID", player.getUserId());
            switch (type) {
                case 1:
                case 2:
                    if (matchRole == 0) {
                        String text = player.getRealNickName() + " " + LanguageController.getValue(
                                type == 1 ? "_T_POSTURE_REQUEST_RED" : "_T_POSTURE_REQUEST_BLACK");
                        playerList().updateRequest(player, text, type, jo.optInt("BET", 0));
                        toast(text);
                    }
                    break;
                case 3:
                case 4:
                    if (player.getMatchRole() == 0) {
                        startSolving(userId, type == 3);
                    }
                    break;
                default:
                    if (userId == ChessCore.GetClientContextIUserID()) {
                        toast(LanguageController.getValue("_T_COMMON_BTN_REJECT"));
                        showRequestButtonCenter(true);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Seats the solver (red or black) against the host and starts the game. */
    private void startSolving(int solverId, boolean solverRed) {
        MatchInfo info = getMatchInfo();
        int hostId = -1;
        if (info != null) {
            for (Player p : info.getAlPlayer()) {
                if (p.getMatchRole() == 0) {
                    hostId = p.getUserId();
                }
            }
        }
        ChessCore.setTeamForUser(matchId, solverId, solverRed ? 0 : 1);
        if (hostId != -1) {
            ChessCore.setTeamForUser(matchId, hostId, solverRed ? 1 : 0);
        }
        readSeat();
        updatePlayerNames();
        boolean youRed = matchTeam == 0;
        ChessController old = mChessBoard.getChessController();
        ChessController controller = new ChessController(
                new com.synerex.chess_engine.Player(redPlayer == null ? "Red" : redPlayer.getRealNickName(),
                        matchTeam == 0 ? com.synerex.chess_engine.Player.PlayerType.HUMAN : com.synerex.chess_engine.Player.PlayerType.WIFI),
                new com.synerex.chess_engine.Player(blackPlayer == null ? "Black" : blackPlayer.getRealNickName(),
                        matchTeam == 1 ? com.synerex.chess_engine.Player.PlayerType.HUMAN : com.synerex.chess_engine.Player.PlayerType.WIFI),
                7, 7, youRed || matchTeam == 2, isPlayer() ? 4 : 5, 0);
        ChessCommon.convertStringHistory(ChessCommon.convertHistoryString(old.getHistory()), controller.getHistory());
        mChessBoard.setChessController(controller);
        mChessBoard.setgGameFinished(false);
        showWaitingData(false);
        showRequestButtonCenter(false);
        mChessBoard.display(youRed || matchTeam == 2);
        mChessBoard.startGame();
    }

    /** A player joined: the host lists them (called from the host's join task, any thread). */
    public void updatePlayerJoinForRequestList(final int userId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (matchRole == 0) {
                    playerList().updatePlayerJoin(MatchInfo.findPlayer(userId, matchId));
                }
            }
        });
    }

    /** The players changed; with updateFriends the host's list takes their profiles too. */
    public void updateMatchInfo(int matchId, boolean updateFriends) {
        if (matchId != this.matchId) {
            return;
        }
        readSeat();
        updatePlayerNames();
        if (updateFriends && playerListPopup != null) {
            playerListPopup.updateFriendInfo(matchId);
        }
    }

    @Override
    public void updatePlayerLeave(Player player) {
        if (playerListPopup != null) {
            playerListPopup.updatePlayerLeaveOrDisconnect(player);
        }
        super.updatePlayerLeave(player);
    }

    public void updatePlayerDisconnect(MatchInfo matchInfo, Player player) {
        if (matchInfo != null && matchInfo.getMatchId() != matchId) {
            return;
        }
        if (playerListPopup != null && !isOpponent(player)) {
            playerListPopup.updatePlayerLeaveOrDisconnect(player);
        }
        updatePlayerDisconnect(player);
    }

    /**
     * Asks before leaving; an unfinished game is lost by a seated player. After the server let
     * the user leave, the host's Back removes this screen (and calls finishMatch).
     */
    public void exitPostureOnline() {
        confirmLeave(new Runnable() {
            @Override
            public void run() {
                leave();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void leave() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                if (isPlayer() && !mChessBoard.isgGameFinished()) {
                    mChessBoard.setRedWin(matchTeam != 0);
                    setScore(true);
                }
                if (matchRole == 0) {
                    ChessCore.StopMatch(matchId);
                }
                return ChessCore.RequestLeaveMatch(matchId, "No Reason");
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result != 0) {
                    toast(LanguageController.getValue("_T_ERROR_LEAVEMATCH"));
                    return;
                }
                if (playerListPopup != null) {
                    playerListPopup.dismiss();
                }
                if (Global.mainAct != null) {
                    Global.mainAct.onClickBack();
                } else {
                    finishMatch();
                }
            }
        }.execute();
    }
}
