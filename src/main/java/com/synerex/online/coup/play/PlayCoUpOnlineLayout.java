/*
 * Runs a co up match on the shared online-match screen. It supplies the face-down start board from
 * CoUpCore, its own disconnect wait timer and its own leave flow, and it starts play at
 * construction unless the game is already over. Leaving asks first, then records a loss, stops the
 * match for role 0 and asks the native core to leave, all off the UI thread, before handing back
 * to the host.
 */
package com.synerex.online.coup.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.synerex.chess_engine.ChessController;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.Player;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.online.playonline.OnlineMatchLayout;
import com.synerex.util.CustomTimer;
import com.synerex.util.LanguageController;

/**
 * Board of an online co up match (face-down pieces, the controller's game mode 1) of the native
 * match protocol. The face-down start position comes from the match's metadata (MatchBoard).
 */
public class PlayCoUpOnlineLayout extends OnlineMatchLayout {

    public PlayCoUpOnlineLayout(Context context, int width, int height, int matchId, boolean isNew,
                                ChessController controller, int[][] board, boolean gameFinished,
                                PlayOnlineDelegate delegate) {
        super(context, width, height, delegate, matchId, controller, board, gameFinished, false);
        // startGame runs only for a game still in play; a finished one is shown as it ended.
        if (!gameFinished) {
            mChessBoard.startGame();
        }
    }

    @Override
    protected CustomTimer createWaitTimer(Player player) {
        return new DisconnectWaitTimer(this, 0, 1000, "CoUp DisconnectWaitTimer: " + matchId, player);
    }

    @Override
    protected int[][] newBoard() {
        return CoUpCore.intializeBoard();
    }

    @Override
    protected void onClickHome() {
        onclickButtonHome();
    }

    /**
     * Asks before leaving; an unfinished game is lost by this side. After the server let the
     * user leave, the host's Back removes this screen (and calls finishMatch).
     */
    public void onclickButtonHome() {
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
                // Only a player of an unfinished game is scored, and the other team wins:
                // matchTeam 0 gives setRedWin(false), and any other team gives true.
                if (isPlayer() && !mChessBoard.isgGameFinished()) {
                    mChessBoard.setRedWin(matchTeam != 0);
                    setScore(true);
                    ChessCommon.saveGameResult(mChessBoard);
                }
                // Only role 0 stops the match before the leave request.
                if (matchRole == 0) {
                    ChessCore.StopMatch(matchId);
                }
                return ChessCore.RequestLeaveMatch(matchId, "No Reason");
            }

            @Override
            protected void onPostExecute(Integer result) {
                // A non-zero code from RequestLeaveMatch keeps the user on the board with an error
                // toast.
                if (result != 0) {
                    toast(LanguageController.getValue("_T_ERROR_LEAVEMATCH"));
                } else if (Global.mainAct != null) {
                    Global.mainAct.onClickBack();
                } else {
                    finishMatch();
                }
            }
        }.execute();
    }
}
