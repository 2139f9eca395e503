package com.synerex.activity;

import android.os.AsyncTask;

import com.synerex.core.ChessCore;
import com.synerex.data.MatchInfo;

/**
 * Same two-step join as JoinMatchTask. It also records the joining player's version and keeps the
 * nickname for the success toast.
 */
class PostureJoinMatchTask extends AsyncTask<Object, Integer, Integer> {


    final ChineseChessMainActivity activity;
    final MatchInfo matchInfo;
    final String nickname;
    final String password;
    final String version;
    final int userId;

    PostureJoinMatchTask(ChineseChessMainActivity _target, int i, MatchInfo matchInfo, String password, String ver, String nick) {
        super();
        this.activity = _target;
        this.userId = i;
        this.matchInfo = matchInfo;
        this.password = password;
        this.version = ver;
        this.nickname = nick;

    }

    protected Integer doInBackground(Object... objectsArray) {
        return Integer.valueOf(ChessCore.RequestJoinedMatch(this.userId, this.matchInfo.getMatchId(), (short) 2, this.password));
    }

    protected void onPostExecute(Integer result) {
        if (result.intValue() == 0) {
            // This layout's updateMatchInfo takes a boolean, where the other layouts take the
            // number 2.
            this.activity.postureOnlineLayout.updateMatchInfo(this.matchInfo.getMatchId(), true);
            // The version is stored before SendPostureDataTask starts.
            this.activity.postureOnlineLayout.addPlayerVersion(this.userId, this.version);
            new SendPostureDataTask(this).execute(new Object[0]);
        }
    }
}
