/*
 * Only LIVE counts as live; AudioService uses that to report no duration and to poll a stream's
 * titles.
 */
package com.mivorio.dev128364.app230881;

/** Where a track comes from: a live stream, a file on a server, or a file bundled in the assets. */
public enum AudioItemType {
	LIVE, FILE, ASSET;

	public boolean isLive() {
		return this == LIVE;
	}
}
