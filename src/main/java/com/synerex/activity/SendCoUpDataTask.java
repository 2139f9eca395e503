/*
 * Second step of the co-up join. After CoUpJoinMatchTask has joined, this task waits for the
 * board's effect to end. It then packs the board, finish flag, both clocks, resume time and move
 * history into a PACKET_TYPE 15 JSON object and sends it with ChessCore.SendMatchData. A 0 result
 * shows the joining nickname in a toast.
 */
package com.synerex.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Toast;

import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.util.LanguageController;

import org.json.JSONException;
import org.json.JSONObject;

    class SendCoUpDataTask extends AsyncTask<Object, Integer, Integer> {
        final CoUpJoinMatchTask joinTask;

        SendCoUpDataTask(CoUpJoinMatchTask joinTask) {
            this.joinTask = joinTask;
        }

        @SuppressLint({"WrongThread", "LongLogTag"})
        protected Integer doInBackground(Object... objectsArray) {
            // Polls every 100 ms while isEffect is true, so the snapshot is taken after the
            // effect; there is no time limit, and an interrupt is only logged while the loop keeps
            // polling.
            while (this.joinTask.activity.coUpOnlineLayOut.getBoard().isEffect()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject matchData = new JSONObject();
                // Type 15 is what sets this co-up snapshot apart from the type 2 and type 8
                // packets sent by the other join flows.
                matchData.put("PACKET_TYPE", Integer.valueOf(15));
                matchData.put("MatchData", ChessCommon.convertDesktoString(this.joinTask.activity.coUpOnlineLayOut.getBoard().getgSetQuanCo()));
                matchData.put("GameFinish", this.joinTask.activity.coUpOnlineLayOut.getBoard().isgGameFinished());
                matchData.put("RedTime", this.joinTask.activity.coUpOnlineLayOut.getPlayTimer().getRedTime());
                matchData.put("BlackTime", this.joinTask.activity.coUpOnlineLayOut.getPlayTimer().getBlackTime());
                matchData.put("TimeResume", this.joinTask.activity.coUpOnlineLayOut.getTimeResume());
                matchData.put("History", ChessCommon.convertHistoryString(this.joinTask.activity.coUpOnlineLayOut.getBoard().getChessController().getHistory()));

                String matchDataJson = matchData.toString();

                return ChessCore.SendMatchData(this.joinTask.userId, this.joinTask.matchInfo.getMatchId(), matchDataJson);
            } catch (JSONException err) {
                err.printStackTrace();
                // A JSON error is reported as 1, the same as a failed send, so no toast appears.
                return 1;
            }
        }

        protected void onPostExecute(Integer result) {
            if (result == 0) {
                Toast.makeText(this.joinTask.activity, this.joinTask.nickname + " " + LanguageController.getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
