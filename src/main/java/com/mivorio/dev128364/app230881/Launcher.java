/*
 * Shows the names from R.array.launcher_screens as a list, and a tap looks up the class at the
 * same position in SCREENS. Most rows start that activity, while the two store rows run their own
 * intent instead.
 */
package com.mivorio.dev128364.app230881;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The app's start: a list of its screens. A row opens its screen; the store rows open their links.
 */
public class Launcher extends SherlockListActivity {
	/** The screens, in the order of R.array.launcher_screens. */
	private static final Class<?>[] SCREENS = { Radio15566.class, Website109993.class, Twitter13601.class,
			Rss30434.class, Rss30436.class, Youtube37893.class, Youtube37896.class, Market7964.class,
			Market7965.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.launcher_screens)));
		ActionBarUtil.applyActionBarTheme(getSupportActionBar(), ActionBarUtil.getThemeId(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The theme id is read again at every start and applied to the action bar.
		ActionBarUtil.applyThemeId(getSupportActionBar(), ActionBarUtil.getThemeId(this));
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// SCREENS must list as many classes as the array has names, in the same order. A longer
		// array makes this index throw.
		Class<?> screen = SCREENS[position];
		if (screen == Market7964.class) {
			new Market7964().runIntent(this);
		} else if (screen == Market7965.class) {
			new Market7965().runIntent(this);
		} else {
			startActivity(new Intent(this, screen));
		}
	}
}
