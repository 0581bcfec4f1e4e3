/*
 * Lists how the player gets a track; STREAM is the only way.
 */
package com.mivorio.dev128364.app230881;

/** How the player reaches a track: STREAM plays it from its URL. */
public enum PlayerType {
	STREAM
}
