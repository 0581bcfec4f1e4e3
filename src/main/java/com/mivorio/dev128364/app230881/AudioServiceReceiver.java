/*
 * Turns the audio service's broadcasts into view updates on radio. State changes set the buttons,
 * blinking, seek bar and title; position and now-playing text update the time and title; and an
 * error replaces the title. It reads the service and the views directly through radio's fields,
 * finding the seek bar only when it is needed.
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Mirrors audio service broadcasts onto the activity. Every broadcast is ignored unless the
 * service is playing the activity's playlist.
 */
public class AudioServiceReceiver extends BroadcastReceiver {

	final Radio15566 radio;

	public AudioServiceReceiver(Radio15566 radio) {
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PlayerState state;

		String action = intent.getAction();

		// Checked once per broadcast, so another playlist playing leaves this screen untouched.
		if (radio.isPlayingThisPlaylist()) {
			if ("com.mivorio.dev128364.app230881.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent
						.getStringExtra("com.mivorio.dev128364.app230881.extra.STATE");
				int playerType = intent.getIntExtra(
						"com.mivorio.dev128364.app230881.extra.PLAYER_TYPE", 0);

				// A missing or unknown state name drops the broadcast.
				if (stateString == null) {
					return;
				}
				try {
					// valueOf needs the exact enum name, which setPlayerState sends through
					// state.name().
					state = PlayerState.valueOf(stateString);
				} catch (IllegalArgumentException e) {
					return;
				}

				switch (state) {
				// A new track starts: title from the service, pause shown, blinking stopped,
				// progress and time reset.
				case Preparing:
					if (radio.audioService != null) {
						// The service sets trackName before broadcasting Preparing, so this
						// already shows the new track.
						radio.setTrackTitle(radio.audioService.getTrackName());
					}
					radio.updatePlayPauseButtons(true);
					radio.stopBlinking();
					if (radio.seekBar != null) {
						radio.seekBar.setProgress(0);
					}
					radio.setCurrentTime("0:00");

					break;

				case Playing:
					// The track is prepared: the bar's maximum is its duration in milliseconds.
					if (radio.seekBar == null) {
						radio.seekBar = (SeekBar) radio
								.findViewById(R.id.seekbar);
					}
					if (radio.seekBar != null && radio.audioService != null) {
						// For a live stream getDuration is 0, so the bar has no range.
						radio.seekBar.setMax(radio.audioService.getDuration());
					}
					radio.updateNowPlaying();
					radio.updatePlayPauseButtons(true);
					radio.stopBlinking();
					break;

				case Paused:
					radio.updatePlayPauseButtons(false);
					// Blinking marks the paused state; every other state stops it.
					radio.startBlinking();
					break;

				case Stopped:
					// When stopped, the title is cleared unless it already shows the no-track
					// text.
					String newText = "";
					// Looked up here too, since Stopped may be the first state this screen hears.
					if (radio.seekBar == null) {
						radio.seekBar = (SeekBar) radio
								.findViewById(R.id.seekbar);
					}
					if (radio.seekBar != null) {
						radio.seekBar.setProgress(0);
					}
					radio.setCurrentTime("0:00");
					radio.updatePlayPauseButtons(false);
					radio.stopBlinking();
					if ((radio.statusText != null)
							&& !radio.statusText.equals(radio
									.getString(R.string.no_track))) {
						radio.setTrackTitle(newText);
					}
					break;

				default:
					break;
				}

				// Redrawn after every state change so the rows follow the player state.
				BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			else if ("com.mivorio.dev128364.app230881.broadcast.POSITION_CHANGED".equals(action)) {
				// The seek bar is moved only if it was already found; the time text is always
				// updated.
				if (radio.seekBar != null) {
					int position = intent.getIntExtra(
							"com.mivorio.dev128364.app230881.extra.SEEK_POSITION", 0);
					// Example: a rewind sends SEEK_POSITION 0, which puts the bar at 0 and formats
					// the time from 0.
					radio.seekBar.setProgress(position);
					radio.setCurrentTime(TimeFormat.format(position));
				} else {
					int position = intent.getIntExtra(
							"com.mivorio.dev128364.app230881.extra.SEEK_POSITION", 0);
					radio.setCurrentTime(TimeFormat.format(position));
				}
			} else if ("com.mivorio.dev128364.app230881.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String newText = intent
						.getStringExtra("com.mivorio.dev128364.app230881.extra.NOW_PLAYING_TEXT");
				// Missing or empty text shows the no-track placeholder.
				if (newText == null || newText.length() == 0) {
					newText = radio.getString(R.string.no_track);
				} else if ((radio.audioService != null)
						&& (radio.audioService.getState() == PlayerState.Stopped)
						&& (radio.statusText != null)
						&& !radio.statusText.equals(radio
								.getString(R.string.no_track))) {

					// While stopped, the title is cleared unless it still shows
					// the no-track text.
					newText = "";
				}
				// Example: "Jazz FM - Blue Song" is shown as it is, while an empty text shows the
				// no_track string.
				radio.setTrackTitle(newText);
			} else if ("com.mivorio.dev128364.app230881.broadcast.TRACK_CHANGED".equals(action)) {
				// Track changes need no update here.
			} else if ("com.mivorio.dev128364.app230881.broadcast.ERROR".equals(action)) {
				String error = intent
						.getStringExtra("com.mivorio.dev128364.app230881.extra.ERROR_MESSAGE");
				if (error != null) {
					// ERROR is sent after the Stopped state change, so this message replaces the
					// title that Stopped cleared.
					radio.setTrackTitle(error);
				}
			}
		}
	}
}
