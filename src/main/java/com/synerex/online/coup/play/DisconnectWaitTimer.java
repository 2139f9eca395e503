/*
 * Ticks periodically for one player and posts each elapsed time to the layout as a
 * DisconnectWaitTimerUpdate, so the countdown work runs on the view's UI thread.
 */
package com.synerex.online.coup.play;

import com.synerex.data.Player;
import com.synerex.util.CustomTimer;

import java.util.Timer;

class DisconnectWaitTimer extends CustomTimer {
    final PlayCoUpOnlineLayout layout;
    final Player player;

    DisconnectWaitTimer(PlayCoUpOnlineLayout layout, long delay, long period, String name, Player player) {
        super(delay, period, name);
        this.layout = layout;
        this.player = player;
    }

    @Override
    public void onUpdateTimer(Timer timer, long elapsedMillis) {
        layout.post(new DisconnectWaitTimerUpdate(this, elapsedMillis));
    }
}
