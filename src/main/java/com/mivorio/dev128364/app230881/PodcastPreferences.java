/*
 * Reads the player type from the default shared preferences.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;

/** The player settings, in the app's default preferences. */
final class PodcastPreferences {
	private PodcastPreferences() {
	}

	static PlayerType getPlayerType(Context context) {
		// An absent key gives STREAM; a stored name that matches no PlayerType makes valueOf
		// throw.
		return PlayerType.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(context)
				.getString("PLAYER_TYPE", PlayerType.STREAM.name()));
	}
}
