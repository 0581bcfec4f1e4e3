/*
 * A soundboard variant of AudioService that supplies its own action strings and notification ids
 * and leaves every playback callback empty. onStartCommand maps each incoming action to a
 * base-class operation. A play request for a sound that is already playing restarts it from the
 * start.
 */
package com.mivorio.dev128364.app230881;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder<SoundboardService>(SoundboardService.this);
	}
	
	@Override
	protected final void onMediaProgress(String strMediaUrl, long duration) {
	}
	
	@Override
	protected final void onPlaybackStopped() {
	}

	@Override
	protected final void onPlaybackPaused() {
		
	}

	@Override
	protected final void onPlaybackCompleted() {
	}
	
	@Override
	protected final void onMediaSelected(String strMediaUrl) {
	}
	
	@Override
	protected final void onPlaybackStarting() {
	}
	
	@Override
	public final String getPlayAction() {
		return "com.mivorio.dev128364.app230881.soundboard.action.PLAY";
	}
	
	/**
	 * Must differ from the ongoing notification id 2 so that the two notifications do not replace
	 * each other.
	 */
	@Override
	final int getNotificationId() {
		return 1;
	}

	@Override
	public final String getPauseAction() {
		return "com.mivorio.dev128364.app230881.soundboard.action.PAUSE";
	}
	
	@Override
	final int getOngoingNotificationId() {
		return 2;
	}

	@Override
	public final String getStopAction() {
		return "com.mivorio.dev128364.app230881.soundboard.action.STOP";
	}

	@Override
	public final String getSkipAction() {
		return "com.mivorio.dev128364.app230881.soundboard.action.SKIP";
	}
	
	@Override
	public final String getRewindAction() {
		return "com.mivorio.dev128364.app230881.soundboard.action.REWIND";
	}
	
	/**
	 * The playing state is set before the notification update and the start call, so both see the
	 * player as playing.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		setPlayerState(PlayerState.Playing);
		updateNotification(getTrackTitle() + " (" + this.getString(R.string.audio_notification_playing) + ")");
		startPlayback();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored and only the START_NOT_STICKY result is returned.
		if (intent != null) {
			final String action = intent.getAction();
	
			if (getPlayAction().equals(action)) {
				processPlayRequest(intent);
			} else if (getPauseAction().equals(action)) {
				pause(true);
			} else if (getSkipAction().equals(action)) {
				skip();
			} else if (getStopAction().equals(action)) {
				stopPlayback();
			} else if (getRewindAction().equals(action)) {
				rewind();
			} else if ("com.mivorio.dev128364.app230881.soundboard.action.URL".equals(action)) {
				processUrlRequest(intent);
			}
		}		
		// The system will not recreate the service with a null intent after killing it.
		return START_NOT_STICKY;
	}
	
	@Override
	final void processPlayRequest(Intent playIntent) {		
		// Rewinds only when already playing and the player supports seeking, so replaying a sound
		// starts it at zero.
		if (this.playerState == PlayerState.Playing && player != null && player.supports(PlayerOperation.SEEK_TO)) {
			// always start back at zero when replaying
			player.seekTo(0);
		}
        super.processPlayRequest(playIntent);
    }
	
	// override parent method
	@Override
	final void requestAudioFocus() {
		// should we attempt to force Focused?
		if (audioFocus != AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(3)) {
			audioFocus = AudioFocus.Focused;
		}
	}
}
