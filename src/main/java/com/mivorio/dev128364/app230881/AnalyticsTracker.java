/*
 * A launch tracking hook for the screens; every call returns at once without doing anything.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not part of this build: the hook is kept so the
 * screens call it where they did, and it does nothing.
 */
public final class AnalyticsTracker {
	private AnalyticsTracker() {
	}

	public static void trackLaunch(Context context) {
	}
}
