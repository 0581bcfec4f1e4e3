/*
 * Chooses whether playlist expansion from the track arrays runs by itself or only on request.
 */
package com.mivorio.dev128364.app230881;

/** Whether a playlist is expanded from the track arrays without being asked. */
public enum ExpandMode {
	AUTOMATIC, MANUAL
}
