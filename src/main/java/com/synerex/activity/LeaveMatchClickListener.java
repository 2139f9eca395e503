/*
 * Dialog button handler that starts a LeaveMatchTask with leaveConfirmed as its only argument; the
 * task reads skipScorePost and checkBox back from this listener after the leave.
 */
package com.synerex.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.widget.CheckBox;

class LeaveMatchClickListener implements DialogInterface.OnClickListener {
    final ChineseChessMainActivity activity;
    final CheckBox checkBox;
    final boolean leaveConfirmed;
    final boolean skipScorePost;


    LeaveMatchClickListener(ChineseChessMainActivity activity, boolean skipScorePost, CheckBox checkBox, boolean leaveConfirmed) {

        this.activity = activity;
        this.skipScorePost = skipScorePost;
        this.checkBox = checkBox;
        this.leaveConfirmed = leaveConfirmed;
    }

    @SuppressLint("StaticFieldLeak")
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing when no online layout exists, so the task can count on mPlayOnlineLayout
        // being set when it starts.
        if (this.activity.mPlayOnlineLayout == null) {
            return;
        }
        new LeaveMatchTask(this).execute(this.leaveConfirmed);
    }
}
