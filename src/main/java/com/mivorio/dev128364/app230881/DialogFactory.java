/*
 * A single static factory; the activity shows the result as its managed dialog 0.
 */
package com.mivorio.dev128364.app230881;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * Dialog 0 of every screen: the theme chooser. The chosen theme is stored, and the screen is
 * created again so that its action bar shows it.
 */
public final class DialogFactory {
	private DialogFactory() {
	}

	public static Dialog createDialog(final Activity activity) {
		// The current theme id from ActionBarUtil is checked, so list positions equal theme ids.
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.choose_theme)
				.setSingleChoiceItems(R.array.theme_names, ActionBarUtil.getThemeId(activity),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commit writes synchronously, so the recreated screen reads the new
						// theme.
						PreferenceManager.getDefaultSharedPreferences(activity).edit()
								.putInt(ActionBarUtil.THEME_ID, which).commit();
						dialog.dismiss();
						// Removing managed dialog 0 makes the recreated screen build the dialog
						// anew instead of restoring this one.
						activity.removeDialog(0);
						activity.recreate();
					}
				})
				.create();
	}
}
