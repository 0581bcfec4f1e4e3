/*
 * Compares the given navigation type with the R.string.navigation_type resource; a null type gives
 * false.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;

/**
 * Tells whether the screens are reached through the given kind of navigation (the setting
 * R.string.navigation_type); a screen reached from the launcher's list shows home as up.
 */
public final class PageLoader {
	public boolean shouldLoad(Context context, String navigationType) {
		return context.getString(R.string.navigation_type).equals(navigationType);
	}
}
