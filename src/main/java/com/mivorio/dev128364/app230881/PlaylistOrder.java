/*
 * The track orders the builder and the receiver set on a playlist.
 */
package com.mivorio.dev128364.app230881;

public enum PlaylistOrder {
	SEQUENTIAL, SHUFFLE
}
