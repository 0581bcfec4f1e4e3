/*
 * Repeat settings; the playlist receiver resets loaded playlists to OFF.
 */
package com.mivorio.dev128364.app230881;

public enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
