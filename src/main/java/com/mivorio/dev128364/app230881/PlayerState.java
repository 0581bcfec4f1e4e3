/*
 * Lists the player's states; Playlist stores one, and a new playlist starts as Stopped.
 */
package com.mivorio.dev128364.app230881;

public enum PlayerState {
	Preparing, Playing, Paused, Stopped
}
