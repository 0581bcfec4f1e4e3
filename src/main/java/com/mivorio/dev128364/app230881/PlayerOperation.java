/*
 * Lists the operations a player can be asked to perform; SEEK_TO is the only one.
 */
package com.mivorio.dev128364.app230881;

/** What a player may be asked to do; a live stream can't seek. */
public enum PlayerOperation {
	SEEK_TO
}
