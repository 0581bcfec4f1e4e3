/*
 * Names each loading, expanding and saving outcome, along with its running, failed and cancelled
 * steps.
 */
package com.mivorio.dev128364.app230881;

/** The playlist manager's last step, kept in its preferences. */
public enum PlaylistStatus {
	UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
	EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
