/*
 * Handles the playlist manager's broadcasts by their action string. A loaded or expanded playlist
 * replaces radio.playlist and is pushed to the list, and also to the audio service when that
 * service was playing the old playlist. A failed load starts an expansion, and an expanding error
 * hides the spinner. The playlist itself is not carried in the intent but read from
 * Radio15566_PlaylistManager.getPlaylist().
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies the playlist manager's results to the activity.
 */
public class PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio15566 radio;

	public PlaylistManagerReceiver(Radio15566 radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean playingThisPlaylist = false;

		if ("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before radio.playlist is replaced, because it compares the service's
			// playlist with the old one. A service with no playlist also counts.
			playingThisPlaylist = radio.audioService != null
					&& (radio.audioService.getPlaylist() == null || radio.audioService
							.getPlaylist().matches(radio.playlist));

			// Every loaded playlist starts with repeat off and the activity's current order,
			// whatever it was saved with.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistOrder order = radio.getPlaylistOrder();
			Playlist aPlaylist = Radio15566_PlaylistManager.getPlaylist();

			if (aPlaylist != null) {
				radio.playlist = aPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setOrder(order);

				radio.syncServicePlaylist(radio.playlist);

				radio.updateList(radio.getListView());

				// Saved again after loading.
				radio.savePlaylist();

				// The new playlist is handed over and the service reset only when the service had
				// no playlist or was playing the old one.
				if (playingThisPlaylist) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.reset();
				}

				radio.updateNowPlaying();

				// audioService may be null here, since only playingThisPlaylist guards the block
				// above.
				if (radio.audioService != null) {
					// Apply change in playing state.
					if (radio.isPlayingThisPlaylist()) {
						PlayerState state = radio.audioService.getState();

						// Blinking starts only when the player of this playlist is paused.
						if (state == PlayerState.Paused) {
							radio.startBlinking();
						}
					}
				}
			}
		} else if ("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// A missing or unusable saved playlist leads to a fresh expansion.
			radio.expandPlaylist();
		} else if ("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			// This is the same check as for a load, taken before radio.playlist changes. Unlike a
			// load, an expansion is neither saved nor followed by updateNowPlaying here.
			playingThisPlaylist = radio.audioService != null
					&& (radio.audioService.getPlaylist() == null || radio.audioService
							.getPlaylist().matches(radio.playlist));

			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistOrder order = radio.getPlaylistOrder();
			Playlist aPlaylist = Radio15566_PlaylistManager.getPlaylist();

			if (aPlaylist != null) {
				radio.playlist = aPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setOrder(order);

				radio.syncServicePlaylist(radio.playlist);

				radio.updateList(radio.getListView());

				if (playingThisPlaylist) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.reset();
				}
			}

			// The spinner is hidden even when the manager returned no playlist.
			radio.hideRefreshing();
		} else if ("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do once the playlist is saved.
		} else if ("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString;
			PlaylistStatus status;

			// A broadcast without this extra is ignored.
			statusString = intent
					.getStringExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.STATUS");
			// An unknown status name is ignored; only ERROR_EXPANDING hides the spinner.
			if (statusString != null) {
				try {
					status = PlaylistStatus.valueOf(statusString);
				} catch (IllegalArgumentException e) {
					return;
				}
				switch (status) {
				case ERROR_EXPANDING:
					radio.hideRefreshing();
					break;

				default:
					break;
				}
			}
		}
	}
}
