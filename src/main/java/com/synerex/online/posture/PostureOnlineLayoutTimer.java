/*
 * Per-player timer for a PostureOnlineLayout. Each onUpdateTimer call wraps the reported time in a
 * PlayerTimeoutTask and posts it to the layout, where the timeout check runs.
 */
package com.synerex.online.posture;

import com.synerex.data.Player;
import com.synerex.util.CustomTimer;

import java.util.Timer;

class PostureOnlineLayoutTimer extends CustomTimer {
	final PostureOnlineLayout postureLayout;
	final Player player;

	PostureOnlineLayoutTimer(PostureOnlineLayout postureLayout, long delay, long period, String name, Player player) {
		super(delay, period, name);
		this.postureLayout = postureLayout;
		this.player = player;
	}

	@Override
	public void onUpdateTimer(Timer timer, long time) {
		postureLayout.post(new PlayerTimeoutTask(this, time));
	}
}
