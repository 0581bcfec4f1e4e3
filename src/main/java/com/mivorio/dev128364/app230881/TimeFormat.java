/*
 * Turns a millisecond count into m:ss, or into h:mm:ss from one hour up.
 */
package com.mivorio.dev128364.app230881;

/** Playback times as text. */
final class TimeFormat {
	private TimeFormat() {
	}

	/** E.g. 65000 ms gives "1:05", 3725000 ms gives "1:02:05". */
	static String format(int milliseconds) {
		// Negative input counts as zero and gives "0:00"; leftover milliseconds below a whole
		// second are dropped.
		int seconds = Math.max(milliseconds, 0) / 1000;
		int hours = seconds / 3600;
		String minutesAndSeconds = String.format(java.util.Locale.US, "%d:%02d", (seconds / 60) % 60, seconds % 60);
		return (hours > 0) ? hours + ":" + ((seconds / 60) % 60 < 10 ? "0" : "") + minutesAndSeconds : minutesAndSeconds;
	}
}
