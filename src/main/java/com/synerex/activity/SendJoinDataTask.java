/*
 * Second step of JoinMatchTask. It waits until mPlayOnlineLayout's board has no running effect,
 * then sends a PACKET_TYPE 2 snapshot of the board, finish flag, clocks, resume time and history
 * through ChessCore.SendMatchData. Unlike the other send tasks, it leaves the toast to
 * JoinResultToastRunnable, which reads the nickname from the join task's messageJson.
 */
package com.synerex.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;

import org.json.JSONException;
import org.json.JSONObject;

    class SendJoinDataTask extends AsyncTask<Object, Integer, Integer> {
        final JoinMatchTask joinTask;

        SendJoinDataTask(JoinMatchTask joinTask) {
            this.joinTask = joinTask;
        }

        @SuppressLint("WrongThread")
        protected Integer doInBackground(Object... objectsArray) {
            // Waits in 100 ms steps with no limit; interrupts are logged and the loop goes on.
            while (this.joinTask.activity.mPlayOnlineLayout.getBoard().isEffect()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject matchData = new JSONObject();
                matchData.put("PACKET_TYPE", Integer.valueOf(2));
                matchData.put("MatchData", ChessCommon.convertDesktoString(this.joinTask.activity.mPlayOnlineLayout.getBoard().getgSetQuanCo()));
                matchData.put("GameFinish", this.joinTask.activity.mPlayOnlineLayout.getBoard().isgGameFinished());
                matchData.put("RedTime", this.joinTask.activity.mPlayOnlineLayout.getPlayTimer().getRedTime());
                matchData.put("BlackTime", this.joinTask.activity.mPlayOnlineLayout.getPlayTimer().getBlackTime());
                matchData.put("TimeResume", this.joinTask.activity.mPlayOnlineLayout.getTimeResume());
                matchData.put("History", ChessCommon.convertHistoryString(this.joinTask.activity.mPlayOnlineLayout.getBoard().getChessController().getHistory()));
                // Uses the same keys as the co-up packet; only PACKET_TYPE differs, and there are
                // no RedId or BlackId keys as in the posture packet.
                return ChessCore.SendMatchData(joinTask.userId, joinTask.matchInfo.getMatchId(), matchData.toString());
            } catch (JSONException err) {
                err.printStackTrace();
                return 1;
            }
        }

        protected void onPostExecute(Integer result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes the runnable
            // at once; the result is passed on unchanged, and the runnable shows the toast only
            // for 0.
            joinTask.activity.runOnUiThread(new JoinResultToastRunnable(this, result));
            super.onPostExecute(result);
        }
    }
