/*
 * A static-only helper with a private constructor: call it with an activity so that its volume
 * keys change the media volume instead of the default stream.
 */
package com.mivorio.dev128364.app230881;

import android.app.Activity;
import android.media.AudioManager;

public final class AudioManagerHelper {
	private AudioManagerHelper() {
	}

	/** The volume keys set the music stream's volume while the screen shows. */
	public static void applyVolumeControl(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
