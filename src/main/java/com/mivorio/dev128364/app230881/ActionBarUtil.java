/*
 * Shared action bar helpers. The theme index lives in the default shared preferences under
 * THEME_ID. getThemeId reads it, applyActionBarTheme turns it into a colour from THEME_COLORS, and
 * applyThemeId chains the two. handleMenuItem dispatches the home and theme chooser items, using
 * createParentIntent for home.
 */
package com.mivorio.dev128364.app230881;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar helpers every screen shares: the stored theme, its colours, and the items of
 * R.menu.default_options_menu.
 */
public final class ActionBarUtil {
	static final String THEME_ID = "theme_id";

	/** Action bar colours, one for each entry of R.array.theme_names. */
	private static final int[] THEME_COLORS = { 0xFF1565C0, 0xFF212121, 0xFF2E7D32 };

	private ActionBarUtil() {
	}

	public static int getThemeId(Context context) {
		// Returns 0, the first theme, when nothing has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_ID, 0);
	}

	/** The app's name: what a share says when it has nothing else to name. */
	public static String getTypeName(Context context, int themeId) {
		return context.getString(R.string.app_name);
	}

	public static void applyActionBar(ActionBar actionBar, boolean showLogo, boolean homeAsUp) {
		actionBar.setDisplayUseLogoEnabled(showLogo);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		// The home button is enabled together with up navigation so that its click reaches
		// handleMenuItem as android.R.id.home.
		actionBar.setHomeButtonEnabled(homeAsUp);
	}

	public static void applyActionBarTheme(ActionBar actionBar, int themeId) {
		// Ids outside the array, such as -1 or 3 with three colours, fall back to the first colour
		// instead of throwing.
		int color = THEME_COLORS[(themeId >= 0 && themeId < THEME_COLORS.length) ? themeId : 0];
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Called when a screen starts again: a theme chosen meanwhile on another screen replaces the
	 * themeId the screen was created with.
	 */
	public static void applyThemeId(ActionBar actionBar, int themeId) {
		if (actionBar != null) {
			applyActionBarTheme(actionBar, getThemeId(actionBar.getThemedContext()));
		}
	}

	/** Handles the items of R.menu.default_options_menu and the action bar's home item. */
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home: {
				activity.startActivity(createParentIntent(activity, activity.getClass()));
			} break;
			case R.id.theme_chooser: {
				// The activity's onCreateDialog must build dialog id 0 for the chooser to appear.
				activity.showDialog(0);
			} break;
			default: {
				handled = false;
			}
		}
		// False for items it doesn't know, so the caller can hand them on.
		return handled;
	}

	/** The intent that leads from the given screen back to the launcher. */
	public static Intent createParentIntent(Activity activity, Class<?> screen) {
		Intent intent = new Intent(activity, Launcher.class);
		// If the launcher is already in the task, the screens above it are finished rather than a
		// new launcher being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
