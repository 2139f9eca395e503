package com.synerex.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A named repeating timer: after start() it calls onUpdateTimer every period milliseconds, first
 * after delay, with the milliseconds elapsed since start(). The callback runs on the timer's own
 * thread. cancel() stops it; the callback may also stop it through the Timer it is given.
 */
public abstract class CustomTimer {
	private final long delay;
	private final long period;
	private final String name;
	private Timer timer;

	public CustomTimer(long delay, long period, String name) {
		this.delay = delay;
		this.period = period;
		this.name = name;
	}

	/**
	 * Called on each tick with the timer driving it and the time since start() in milliseconds.
	 */
	public abstract void onUpdateTimer(Timer timer, long elapsedMillis);

	/**
	 * Starts counting from now. A timer that is already running is stopped first.
	 */
	public synchronized void start() {
		cancel();
		final Timer t = new Timer(name, true);
		final long startTime = System.currentTimeMillis();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				onUpdateTimer(t, System.currentTimeMillis() - startTime);
			}
		}, delay, period);
		timer = t;
	}

	/**
	 * Stops the timer; no tick follows. Safe to call when it is not running.
	 */
	public synchronized void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
