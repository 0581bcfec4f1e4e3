/*
 * Turns AudioManager focus callbacks into AudioFocus values for an AudioService.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.media.AudioManager;

/** Asks for audio focus for an AudioService and tells it when focus is lost or regained. */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private final AudioManager audioManager;
	private final AudioService service;

	AudioFocusHelper(Context context, AudioService service) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.service = service;
	}

	/** Whether focus was granted for the stream type. */
	boolean requestFocus(int streamType) {
		// Asks for long-lived gain; any result other than granted, such as a failed request, gives
		// false.
		return audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN)
				== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	void abandonFocus() {
		// Abandons with the same listener object the request used, which is how AudioManager
		// matches the two.
		audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int change) {
		// Only full gain counts as Focused. Other gains, such as transient gain, and every loss
		// except transient can-duck become NoFocusNoDuck.
		service.onFocusChanged(change == AudioManager.AUDIOFOCUS_GAIN ? AudioFocus.Focused
				: change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ? AudioFocus.NoFocusCanDuck
						: AudioFocus.NoFocusNoDuck);
	}
}
