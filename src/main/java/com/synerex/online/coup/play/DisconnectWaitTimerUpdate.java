/*
 * Applies one tick of a 30-second wait for a disconnected player on the UI thread. At 30000 ms or
 * later it disconnects the player, stops the timer and cancels the wait dialog; otherwise it
 * refreshes the dialog's countdown.
 */
package com.synerex.online.coup.play;

import com.synerex.util.LanguageController;

class DisconnectWaitTimerUpdate implements Runnable {
    final DisconnectWaitTimer timer;
    final long elapsedMillis;

    DisconnectWaitTimerUpdate(DisconnectWaitTimer timer, long elapsedMillis) {
        this.timer = timer;
        this.elapsedMillis = elapsedMillis;
    }

    public void run() {
        if (elapsedMillis >= 30000) {
            timer.layout.processPlayerDisconnect(timer.player);
            timer.layout.stopWaitResumeTimer();// stop timer
            // cancel dialog
            if (timer.layout.waitResumeDialog != null) {
                timer.layout.waitResumeDialog.cancel();
                timer.layout.waitResumeDialog = null;
            }
        } else {
            if (timer.layout.waitResumeDialog != null) {
                // The seconds left are truncated, so 12500 ms elapsed shows 18.
                timer.layout.waitResumeDialog.setMessage(timer.player.getRealNickName() + " "
                        + LanguageController.getValue("_T_PLAYER_LOST_CONNECT") + ": " + (30 - (int) (elapsedMillis / 1000)));
            }
        }
    }
}
