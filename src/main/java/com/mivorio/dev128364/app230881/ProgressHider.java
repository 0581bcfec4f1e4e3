/*
 * Repeats a blink callback every 500 ms on the Handler of the thread that created it.
 */
package com.mivorio.dev128364.app230881;

import android.os.Handler;

/**
 * Runs a blink task every delay milliseconds while running; blinkVisible tells which way the next
 * blink goes.
 */
final class ProgressHider {
	final Handler handler = new Handler();
	final long delay = 500;
	final Runnable task;
	boolean running;
	boolean blinkVisible;

	ProgressHider(final Runnable blink) {
		task = new Runnable() {
			@Override
			public void run() {
				blink.run();
				// Clearing running ends the cycle after the next blink; the first post is left to
				// the user of this class.
				if (running) {
					handler.postDelayed(this, delay);
				}
			}
		};
	}
}
