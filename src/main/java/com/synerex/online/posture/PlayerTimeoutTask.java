package com.synerex.online.posture;

class PlayerTimeoutTask implements Runnable {
	final PostureOnlineLayoutTimer timer;
	final long elapsedMillis;

	PlayerTimeoutTask(PostureOnlineLayoutTimer timer, long elapsedMillis) {
		this.timer = timer;
		this.elapsedMillis = elapsedMillis;
	}

	@Override
	public void run() {

		// Nothing happens until the elapsed time reaches 30000 ms (30 s). From then on the player is
		// handled as disconnected and the wait is ended.
		if (elapsedMillis >= 30000L) {
			timer.postureLayout.processPlayerDisconnect(timer.player);
			timer.postureLayout.stopWaitResumeTimer();

			// The dialog is cleared after cancelling so a later tick does not cancel it again.
			if (timer.postureLayout.waitResumeDialog != null) {
				timer.postureLayout.waitResumeDialog.cancel();
				timer.postureLayout.waitResumeDialog = null;
			}

		}
	}
}
