/*
 * Leaves an online match. On a worker thread it records a loss for a team 0 or 1 player whose game
 * is still running, stops the match when this player's role is 0, and asks the server to leave.
 * Back on the UI thread, a 0 result saves the board to the last-game file, builds a score sentence
 * if the checkbox is ticked, and stores the checkbox state. If the online layout is the visible
 * page, it then slides back and tears the layout down. A nonzero result keeps the layout and shows
 * an error.
 */
package com.synerex.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Toast;

import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.util.AnimationManager;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;

import java.io.File;

class LeaveMatchTask extends AsyncTask<Object, Void, Integer> {
    final LeaveMatchClickListener listener;
    
    LeaveMatchTask(LeaveMatchClickListener l) {
        this.listener = l;
    }

    @SuppressLint("WrongThread")
    protected Integer doInBackground(Object... objectsArray) {
        // When the flag is false nothing is sent and 0 is returned, so onPostExecute still takes
        // the success path and removes the layout.
        if ((Boolean) objectsArray[0]) {
            // Team 0 leaving an unfinished game loses, so red win is set false, the score applied
            // and the result saved; team 1 is the mirror case with red win set true, and any other
            // team records nothing.
            if (this.listener.activity.mPlayOnlineLayout.getMatchTeam() == 0 && !this.listener.activity.mPlayOnlineLayout.getBoard().isgGameFinished()) {
                this.listener.activity.mPlayOnlineLayout.getBoard().setRedWin(false);
                this.listener.activity.mPlayOnlineLayout.setScore(true);
                ChessCommon.saveGameResult(this.listener.activity.mPlayOnlineLayout.getBoard());
            } else if (this.listener.activity.mPlayOnlineLayout.getMatchTeam() == 1 && !this.listener.activity.mPlayOnlineLayout.getBoard().isgGameFinished()) {
                this.listener.activity.mPlayOnlineLayout.getBoard().setRedWin(true);
                this.listener.activity.mPlayOnlineLayout.setScore(true);
                ChessCommon.saveGameResult(this.listener.activity.mPlayOnlineLayout.getBoard());
            }
            // Only role 0 stops the match before leaving; other roles just leave it.
            if (this.listener.activity.mPlayOnlineLayout.getMatchRole() == 0) {
                ChessCore.StopMatch(this.listener.activity.mPlayOnlineLayout.getMatchId());
            }
            // This return value becomes the result in onPostExecute, where 0 means success.
            return ChessCore.RequestLeaveMatch(this.listener.activity.mPlayOnlineLayout.getMatchInfo().getMatchId(), "No Reason");
        }
        return 0;
    }

    protected void onPostExecute(Integer result) {
        if (result == 0) {
            // The board is saved before the layout is torn down below, since after that it is no
            // longer reachable through the activity.
            ChessCommon.SaveGame(new File(ChessCommon.dataPath + "/" + CommonUtils.getNameLastGame(this.listener.activity.mContext)), this.listener.activity.mPlayOnlineLayout.getBoard());
            // Score text is built only when posting is not skipped and the box is ticked.
            if (!this.listener.skipScorePost && this.listener.checkBox.isChecked()) {
                int myScore;
                int oppScore;
                String postScoreLabel = "";
                int typeScore = 0;
                String diemLabel = "";
                // Red score is taken as this player's and black as the opponent's; the level
                // printed in the text comes from oppScore.
                myScore = this.listener.activity.mPlayOnlineLayout.getRedScore();
                oppScore = this.listener.activity.mPlayOnlineLayout.getBlackScore();
                // Language id 10 selects the Vietnamese wording. The other branch counts a loss
                // when red did not win or the team is not 0, while the Vietnamese branch only
                // tests getRedWin.
                if (LanguageController.getLangId() != 10) {
                	if (!this.listener.activity.mPlayOnlineLayout.getBoard().getRedWin() || this.listener.activity.mPlayOnlineLayout.getMatchTeam() != 0) {
                        // Losses are stored negative; for example, getLoseScore returning 12 gives
                        // typeScore -12.
                        typeScore = -ChessCommon.getLoseScore(myScore, oppScore);
                        diemLabel = " points.";
                        postScoreLabel = new StringBuilder()
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getRedName())
                                .append(" lost ")
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getBlackName())
                                .append(" - level ")
                                .append(ChessCommon.getLevel(oppScore))
                                .append(" in Chinese Chess Master and lose ").toString();
                    } else {
                        typeScore = ChessCommon.getWinScore(myScore, oppScore);
                        diemLabel = " points.";
                        postScoreLabel = new StringBuilder()
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getRedName())
                                .append(" won ")
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getBlackName())
                                .append(" - level ")
                                .append(ChessCommon.getLevel(oppScore))
                                .append(" in Chinese Chess Master and get ").toString();
                    }
				}
				else {
                	if (!this.listener.activity.mPlayOnlineLayout.getBoard().getRedWin()) {
                        typeScore = -ChessCommon.getLoseScore(myScore, oppScore);
                        diemLabel = " điểm.";
                        postScoreLabel = new StringBuilder()
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getRedName())
                                .append(" vừa thua ")
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getBlackName())
                                .append(" cấp độ ")
                                .append(ChessCommon.getLevel(oppScore))
                                .append(" trong Chinese Chess Master và bị trừ ")
                                .toString();
                    } else {
                        typeScore = ChessCommon.getWinScore(myScore, oppScore);
                        diemLabel = " điểm.";
                        postScoreLabel = new StringBuilder()
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getRedName())
                                .append(" vừa thắng ")
                                .append(this.listener.activity.mPlayOnlineLayout.getBoard().getChessController().getBlackName())
                                .append(" -cấp độ ")
                                .append(ChessCommon.getLevel(oppScore))
                                .append(" trong Chinese Chess Master và được ").toString();
                    }
				}
                // the score message is built but not posted anywhere
                if (!(postScoreLabel + typeScore + diemLabel).equals("")) {
                    LanguageController.getLangId();
                    LanguageController.getLangId();
                }
            }
            // The checkbox state is stored under PostFBorNot whether or not score text was built;
            // commit writes synchronously on the UI thread.
            Global.editor.putBoolean("PostFBorNot", this.listener.checkBox.isChecked());
            Global.editor.commit();
            // Teardown happens only when the online layout is the page currently shown in
            // vfContent.
            if (this.listener.activity.vfContent.getCurrentView() == this.listener.activity.mPlayOnlineLayout && this.listener.activity.mPlayOnlineLayout != null) {
                AnimationManager.left2rightAnim(this.listener.activity.vfContent);
                this.listener.activity.vfContent.showPrevious();
                // Only teams 0 and 1, the two that can record a result above, refresh the score on
                // the after-login page.
                if (this.listener.activity.mPlayOnlineLayout.getMatchTeam() == 0 || this.listener.activity.mPlayOnlineLayout.getMatchTeam() == 1) {
                    this.listener.activity.mAfterLoginLayout.updateScore();
                }
                // finishMatch runs while the layout is still attached; then the view and drawer
                // are removed and the field is cleared, so the listener's null check blocks
                // further leave attempts.
                this.listener.activity.mPlayOnlineLayout.finishMatch();
                this.listener.activity.vfContent.removeView(this.listener.activity.mPlayOnlineLayout);
                this.listener.activity.removeMenuDrawer();
                this.listener.activity.mPlayOnlineLayout = null;
                           }
        } else {
            // On a failed leave the layout is kept. The home flag is set back to true and a long
            // toast reports the error.
            this.listener.activity.mPlayOnlineLayout.updateHomeFlag(true);
            Toast.makeText(this.listener.activity, LanguageController.getValue("_T_ERROR_LEAVEMATCH"), Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }
}
