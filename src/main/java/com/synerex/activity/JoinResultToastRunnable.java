/*
 * Shows the join toast after SendJoinDataTask finishes, and only when that task's result was 0.
 */
package com.synerex.activity;

import android.widget.Toast;

import com.synerex.util.LanguageController;

import org.json.JSONException;
import org.json.JSONObject;

class JoinResultToastRunnable implements Runnable {
        final Integer result;
        final SendJoinDataTask task;

        JoinResultToastRunnable(SendJoinDataTask task, Integer result) {
            this.task = task;
            this.result = result;
        }

        public void run() {
            if (result == 0) {
                // Falls back to the raw messageJson text when it can't be parsed or lacks
                // MessageNickName, so the toast still shows something; for example
                // {"MessageNickName":"Player1"} gives "Player1" followed by the localized join
                // text.
                String str = task.joinTask.messageJson;
                try {
                    JSONObject jObject  = new JSONObject(task.joinTask.messageJson);
                    str = jObject.getString("MessageNickName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(task.joinTask.activity, str + " " + LanguageController.getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
            }
        }
    }
