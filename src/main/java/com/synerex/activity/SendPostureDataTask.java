/*
 * Second step of PostureJoinMatchTask. It waits for postureOnlineLayout's board effect to end,
 * then sends a PACKET_TYPE 8 snapshot that adds the red and black user ids to the usual board,
 * clock and history fields. On a successful send it adds the joined user to the layout's request
 * list. A 0 result then shows the nickname toast; a JSON error returns 1 and shows nothing.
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

    class SendPostureDataTask extends AsyncTask<Object, Integer, Integer> {
        final PostureJoinMatchTask joinTask;

        SendPostureDataTask(PostureJoinMatchTask joinTask) {
            this.joinTask = joinTask;
        }

        @SuppressLint({"WrongThread", "LongLogTag"})
        protected Integer doInBackground(Object... objectsArray) {
            // Polls every 100 ms with no limit until the effect ends; interrupts are only logged.
            while (this.joinTask.activity.postureOnlineLayout.getBoard().isEffect()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONObject matchData = new JSONObject();
                matchData.put("PACKET_TYPE", Integer.valueOf(8));
                matchData.put("MatchData", ChessCommon.convertDesktoString(this.joinTask.activity.postureOnlineLayout.getBoard().getgSetQuanCo()));
                matchData.put("GameFinish", this.joinTask.activity.postureOnlineLayout.getBoard().isgGameFinished());
                matchData.put("RedTime", this.joinTask.activity.postureOnlineLayout.getPlayTimer().getRedTime());
                matchData.put("BlackTime", this.joinTask.activity.postureOnlineLayout.getPlayTimer().getBlackTime());
                matchData.put("TimeResume", this.joinTask.activity.postureOnlineLayout.getTimeResume());
                matchData.put("History", ChessCommon.convertHistoryString(this.joinTask.activity.postureOnlineLayout.getBoard().getChessController().getHistory()));
                // Team 0 maps to red and team 1 to black, looked up from the match rather than
                // from the joining user, so the packet carries both seats.
                matchData.put("RedId", ChessCore.findUserIdByTeam(joinTask.matchInfo.getMatchId(), 0));
                matchData.put("BlackId", ChessCore.findUserIdByTeam(joinTask.matchInfo.getMatchId(), 1));
                String matchDatajson = matchData.toString();
                // ret is kept so the request list is updated only on 0, and the same value is then
                // passed to onPostExecute.
                int ret = ChessCore.SendMatchData(joinTask.userId, joinTask.matchInfo.getMatchId(), matchDatajson);
                if (ret == 0) {
                    // This layout call runs on the worker thread, not on the UI thread.
                    joinTask.activity.postureOnlineLayout.updatePlayerJoinForRequestList(joinTask.userId);
                }
                return ret;
            } catch (JSONException err) {
                err.printStackTrace();
                return 1;
            }
        }

        protected void onPostExecute(Integer result) {
            if (result == 0) {
                Toast.makeText(joinTask.activity, this.joinTask.nickname + " " + LanguageController.getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
