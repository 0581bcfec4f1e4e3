/*
 * Receives a track's tags, or null when they could not be read.
 */
package com.mivorio.dev128364.app230881;

public interface TrackInfoListener {
	void onTrackInfoLoaded(TrackInfo info);
}
