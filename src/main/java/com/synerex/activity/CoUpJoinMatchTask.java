/*
 * Joins a co-up match off the UI thread through ChessCore.RequestJoinedMatch. When the call
 * returns 0, it marks the match on coUpOnlineLayOut and chains a SendCoUpDataTask, which pushes
 * the board and later reads this task's fields, including nickname for its toast.
 */
package com.synerex.activity;

import android.os.AsyncTask;

import com.synerex.core.ChessCore;
import com.synerex.data.MatchInfo;

class CoUpJoinMatchTask extends AsyncTask<Object, Integer, Integer> {
    final ChineseChessMainActivity activity;
    final MatchInfo matchInfo;
    final String nickname;
    final String password;

    final int userId;

    CoUpJoinMatchTask(ChineseChessMainActivity activity, int userId, MatchInfo matchInfo, String password, String nickname) {
        this.activity = activity;
        this.userId = userId;
        this.matchInfo = matchInfo;
        this.password = password;
        // The nickname is shown in the success toast.
        this.nickname = nickname;
    }

    protected Integer doInBackground(Object... objectsArray) {
        // Passes the same (short) 2 argument that the other join tasks use.
        return ChessCore.RequestJoinedMatch(this.userId, this.matchInfo.getMatchId(), (short) 2, this.password);
    }

    protected void onPostExecute(Integer result) {
        // Only 0 counts as success; any other code ends silently with no follow-up send.
        if (result == 0) {
            this.activity.coUpOnlineLayOut.updateMatchInfo(this.matchInfo.getMatchId(), 2);
            new SendCoUpDataTask(this).execute();
        }
    }
}
