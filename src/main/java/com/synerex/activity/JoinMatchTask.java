/*
 * Same join flow as the co-up task, but for mPlayOnlineLayout. RequestJoinedMatch runs in the
 * background, and on a 0 result the layout records the match and a SendJoinDataTask sends the
 * current state. messageJson is kept for JoinResultToastRunnable, which takes the nickname from
 * it.
 */
package com.synerex.activity;

import android.os.AsyncTask;

import com.synerex.core.ChessCore;
import com.synerex.data.MatchInfo;

class JoinMatchTask extends AsyncTask<Object, Integer, Integer> {
    final ChineseChessMainActivity activity;
    final MatchInfo matchInfo;
    final String messageJson;
    final String password;
    final int userId;

    JoinMatchTask(ChineseChessMainActivity activity, int userId, MatchInfo matchInfo, String password, String messageJson) {
        this.activity = activity;
        this.userId = userId;
        this.matchInfo = matchInfo;
        this.password = password;
        this.messageJson = messageJson;
    }

    protected Integer doInBackground(Object... objectsArray) {
        return ChessCore.RequestJoinedMatch(this.userId, this.matchInfo.getMatchId(), (short) 2, this.password);
    }

    protected void onPostExecute(Integer result) {
        // Nonzero results are dropped without any message to the user.
        if (result == 0) {
            this.activity.mPlayOnlineLayout.updateMatchInfo(this.matchInfo.getMatchId(), 2);
            new SendJoinDataTask(this).execute();
        }
    }
}
