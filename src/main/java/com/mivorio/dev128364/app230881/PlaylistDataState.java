/*
 * The steps of a playlist read or expansion, polled for CANCELLED.
 */
package com.mivorio.dev128364.app230881;

public enum PlaylistDataState {
	PENDING, RUNNING, DONE, ERROR, CANCELLED
}
