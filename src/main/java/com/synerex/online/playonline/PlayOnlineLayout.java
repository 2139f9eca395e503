package com.synerex.online.playonline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ViewFlipper;

import com.synerex.chess_engine.ChessController;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.Player;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.util.AnimationManager;
import com.synerex.util.CommonUtils;
import com.synerex.util.CustomTimer;
import com.synerex.util.LanguageController;

import java.io.File;

/**
 * Board of a normal online match of the native match protocol, shown in the host's ViewFlipper.
 * A new match starts at once; a match joined while running (isNew false) starts from the board,
 * history and clocks the host sent.
 */
public class PlayOnlineLayout extends OnlineMatchLayout {

    public PlayOnlineLayout(Context context, int width, int height, PlayOnlineDelegate delegate, int matchId,
                            boolean isNew, ChessController controller, int[][] board, boolean gameFinished,
                            boolean isPremiumUser) {
        super(context, width, height, delegate, matchId, controller, board, gameFinished, isPremiumUser);
        if (!gameFinished) {
            mChessBoard.startGame();
        }
    }

    @Override
    protected CustomTimer createWaitTimer(Player player) {
        return new PlayerLostTimer(this, 0, 1000, "PlayerLostTimer: " + matchId, player);
    }

    /** Called by PlayerLostTimer when the opponent stayed away for 30 s. */
    public void processPlayerDisconnected(Player player) {
        processPlayerDisconnect(player);
    }

    /**
     * Leaves the match after the host's leave dialog. With leaveOnServer an unfinished game is
     * lost by this side, the host stops the match and the server is asked to let this user leave;
     * then the last game is saved and the screen goes back. postResult is the dialog's
     * "post result" choice, kept as the new default.
     */
    @SuppressLint("StaticFieldLeak")
    public void onLeavingMatch(final boolean resultDialogShown, final boolean leaveOnServer, final boolean postResult) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                if (!leaveOnServer) {
                    return 0;
                }
                if (isPlayer() && !mChessBoard.isgGameFinished()) {
                    mChessBoard.setRedWin(matchTeam != 0);
                    setScore(true);
                    ChessCommon.saveGameResult(mChessBoard);
                }
                if (matchRole == 0) {
                    ChessCore.StopMatch(matchId);
                }
                return ChessCore.RequestLeaveMatch(matchId, "No Reason");
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result != 0) {
                    updateHomeFlag(true);
                    toast(LanguageController.getValue("_T_ERROR_LEAVEMATCH"));
                    return;
                }
                ChessCommon.SaveGame(new File(ChessCommon.dataPath + "/" + CommonUtils.getNameLastGame(mContext)), mChessBoard);
                if (resultDialogShown && Global.editor != null) {
                    Global.editor.putBoolean("PostFBorNot", postResult);
                    Global.editor.commit();
                }
                finishMatch();
                leaveScreen();
            }
        }.execute();
    }

    /** Steps the host's flipper back to the previous screen and drops this one. */
    private void leaveScreen() {
        if (Global.mainAct == null) {
            return;
        }
        ViewFlipper vf = Global.mainAct.getVfContent();
        if (vf != null && vf.getCurrentView() == this) {
            AnimationManager.left2rightAnim(vf);
            vf.showPrevious();
            vf.removeView(this);
        }
        Global.mainAct.removeMenuDrawer();
    }
}
