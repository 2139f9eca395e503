/*
 * Counts down a disconnected player's grace period. Each tick is posted to the layout's UI thread:
 * under 30 seconds it refreshes the wait dialog's countdown, and past that it reports the player
 * disconnected, stops the wait timer and cancels the dialog.
 */
package com.synerex.online.playonline;

import com.synerex.data.Player;
import com.synerex.util.CustomTimer;
import com.synerex.util.LanguageController;

import java.util.Timer;

class PlayerLostTimer extends CustomTimer {
    final PlayOnlineLayout layout;
    final Player player;

    PlayerLostTimer(PlayOnlineLayout layout, long delay, long period, String name, Player player) {
        super(delay, period, name);
        this.layout = layout;
        this.player = player;
    }

    @Override
    public void onUpdateTimer(Timer timer, final long elapsedMillis) {
        // Posting moves the layout and dialog work onto the view's UI thread, whatever thread the
        // tick arrives on.
        layout.post(new Runnable() {
            @Override
            public void run() {
                // The test is strictly greater, so at exactly 30000 ms the countdown still shows 0
                // and the disconnect happens on the next tick.
                if (elapsedMillis > 30 * 1000) {
                    layout.processPlayerDisconnected(player);
                    layout.stopWaitResumeTimer();
                    if (layout.waitResumeDialog != null) {
                        layout.waitResumeDialog.cancel();
                        // Clearing the field makes later ticks skip the dialog instead of updating
                        // one that is already cancelled.
                        layout.waitResumeDialog = null;
                    }
                } else {
                    //Show popup playerOnline disconnected temporarily
                    if (layout.waitResumeDialog != null) {
                        // At 12500 ms elapsed the dialog shows 30 - 12 = 18.
                        layout.waitResumeDialog.setMessage(player.getRealNickName() + " " +
                                LanguageController.getValue("_T_PLAYER_LOST_CONNECT") + ": " +
                                (30 - (int) (elapsedMillis / 1000)));
                    }

                }
            }
        });

    }
}
