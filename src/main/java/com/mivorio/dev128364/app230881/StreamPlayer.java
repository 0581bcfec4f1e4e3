/*
 * A MediaPlayer carrying a flag, set by its user, that decides which operations it offers.
 */
package com.mivorio.dev128364.app230881;

import android.media.MediaPlayer;

/** AudioService's MediaPlayer, which knows whether it plays a live stream. */
final class StreamPlayer extends MediaPlayer {
	boolean live;

	/** A live stream can't seek. */
	boolean supports(PlayerOperation operation) {
		// Every operation other than SEEK_TO is allowed; SEEK_TO is allowed only when live is
		// false.
		return operation != PlayerOperation.SEEK_TO || !live;
	}
}
