/*
 * Posture-mode version of the join flow. RequestJoinedMatch runs in the background. On a 0 result,
 * postureOnlineLayout records the match and the joining user's version string, and a
 * SendPostureDataTask sends the board. nickname is used only by that follow-up task's toast.
 */
package com.synerex.activity;

import android.os.AsyncTask;

import com.synerex.core.ChessCore;
import com.synerex.data.MatchInfo;

class PostureJoinMatchTask extends AsyncTask<Object, Integer, Integer> {


    final ChineseChessMainActivity activity;
    final MatchInfo matchInfo;
    final String nickname;
    final String password;
    final String version;
    final int userId;

    PostureJoinMatchTask(ChineseChessMainActivity activity, int userId, MatchInfo matchInfo, String password, String version, String nickname) {
        this.activity = activity;
        this.userId = userId;
        this.matchInfo = matchInfo;
        this.password = password;
        this.version = version;
        this.nickname = nickname;

    }

    protected Integer doInBackground(Object... objectsArray) {
        return ChessCore.RequestJoinedMatch(this.userId, this.matchInfo.getMatchId(), (short) 2, this.password);
    }

    protected void onPostExecute(Integer result) {
        if (result == 0) {
            // Both layout updates run on the UI thread before the send task is started.
            this.activity.postureOnlineLayout.updateMatchInfo(this.matchInfo.getMatchId(), true);
            this.activity.postureOnlineLayout.addPlayerVersion(this.userId, this.version);
            new SendPostureDataTask(this).execute();
        }
    }
}
