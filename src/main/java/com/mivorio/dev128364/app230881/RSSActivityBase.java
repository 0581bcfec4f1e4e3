/*
 * Holds the lifecycle and list handling shared by the RSS screens, while subclasses supply the
 * feed URL, layout, list view and adapter through abstract methods. onCreate builds the adapter on
 * a query of stored items, registers for the feed broadcasts and asks RssService to fetch the
 * feed. Each FEED_PROCESSED broadcast reruns the query and swaps the new cursor in. Row taps and
 * long presses read their columns from the adapter's cursor.
 */
package com.mivorio.dev128364.app230881;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The flow that the RSS screens share: RssService fetches the screen's feed into ItemsContract,
 * its FEED_STARTING and FEED_PROCESSED broadcasts show and hide the refreshing state, and the
 * list shows the feed's stored items, newest first. A tapped entry opens getContentActivity(); a
 * long press shares the entry.
 */
public abstract class RSSActivityBase extends SherlockActivity {
	/**
	 * These are the only two actions the receiver is registered for.
	 */
	static final String FEED_STARTING = "com.mivorio.dev128364.app230881.intent.action.FEED_STARTING";
	static final String FEED_PROCESSED = "com.mivorio.dev128364.app230881.intent.action.FEED_PROCESSED";

	protected abstract ListViewState getListViewState();

	protected abstract void setAdapter(RssListAdapter adapter);

	protected abstract String getFeedUrl();

	protected abstract boolean isShowContent();

	protected abstract boolean isShowMedia();

	protected abstract int getRowLayout();

	protected abstract ListView getListView();

	protected abstract RssListAdapter getAdapter();

	protected abstract void showRefreshing();

	protected abstract void hideRefreshing();

	protected abstract Class<?> getContentActivity();

	protected abstract boolean shouldLoad();

	protected abstract Intent getParentIntent();

	private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is FEED_PROCESSED, since the filter admits only these two; a fresh
			// query then replaces the cursor.
			if (FEED_STARTING.equals(intent.getAction())) {
				showRefreshing();
			} else {
				getAdapter().changeCursor(queryItems());
				hideRefreshing();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarUtil.applyActionBar(actionBar, false, shouldLoad());
			ActionBarUtil.applyActionBarTheme(actionBar, ActionBarUtil.getThemeId(this));
		}
		// The adapter is set before the receiver is registered and the first fetch starts, so a
		// broadcast always finds it.
		setAdapter(new RssListAdapter(this, getRowLayout(), queryItems(), isShowContent()));

		IntentFilter filter = new IntentFilter(FEED_STARTING);
		filter.addAction(FEED_PROCESSED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// API 33 added the export flag; NOT_EXPORTED keeps broadcasts from other apps away from
		// this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(feedReceiver, filter);
		}
		AudioManagerHelper.applyVolumeControl(this);
		refresh();
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate; unregistering a receiver a second time
		// throws.
		unregisterReceiver(feedReceiver);
		LifecycleHelper.onActivityDestroyed(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onActivityStarted(this);
		ActionBarUtil.applyThemeId(getSupportActionBar(), ActionBarUtil.getThemeId(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		LifecycleHelper.onActivityStopped();
	}

	private long getChannelId() {
		// The channel id is the URL's String.hashCode widened to long, so it stays in int range,
		// and two URLs with equal hashes would share rows.
		return getFeedUrl().hashCode();
	}

	private Cursor queryItems() {
		// The id is passed as a selection argument, and items come newest first by DATE.
		return getContentResolver().query(ItemsContract.CONTENT_URI, null, ItemsContract.CHANNEL_ID + " = ?",
				new String[] { String.valueOf(getChannelId()) }, ItemsContract.DATE + " DESC");
	}

	/** Has RssService fetch the feed again. */
	void refresh() {
		Intent intent = new Intent(this, RssService.class);
		// The extras carry the id that queryItems uses, plus the feed URL and the media flag.
		intent.putExtra("CHANNEL_ID", getChannelId());
		intent.putExtra("URL", getFeedUrl());
		intent.putExtra("MEDIA_SUPPORT", isShowMedia());
		startService(intent);
	}

	private Cursor getEntry(int position) {
		Cursor cursor = getAdapter().getCursor();
		// The adapter's own cursor is moved, not copied; null means there is no cursor or the
		// position falls outside it.
		return (cursor != null && cursor.moveToPosition(position)) ? cursor : null;
	}

	private static String read(Cursor cursor, String column) {
		// A column missing from the cursor throws IllegalArgumentException.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	protected void onEntryClick(int position) {
		Cursor entry = getEntry(position);
		if (entry == null) {
			return;
		}
		// SHOW_RSS_CONTENT opens the content screen; any other state hands the link to
		// IntentLauncher.openUrl.
		if (getListViewState() == ListViewState.SHOW_RSS_CONTENT) {
			String content = read(entry, ItemsContract.ENCODED);
			Intent intent = new Intent(this, getContentActivity());
			intent.putExtra(ItemsContract.TITLE, read(entry, ItemsContract.TITLE));
			// The row's date: the published one, or else the updated one.
			String pubdate = read(entry, ItemsContract.PUBDATE);
			intent.putExtra(ItemsContract.PUBDATE, pubdate.length() > 0 ? pubdate : read(entry, ItemsContract.UPDATED));
			// The full encoded content is preferred, and the short description is used when it is
			// empty.
			intent.putExtra(ItemsContract.DESCRIPTION, content.length() > 0 ? content : read(entry, ItemsContract.DESCRIPTION));
			intent.putExtra(ItemsContract.LINK, read(entry, ItemsContract.LINK));
			startActivity(intent);
		} else {
			IntentLauncher.openUrl(this, read(entry, ItemsContract.LINK));
		}
	}

	protected void onEntryLongClick(int position) {
		Cursor entry = getEntry(position);
		if (entry == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, read(entry, ItemsContract.TITLE));
		// The subject is the title, and the text is the title, a space and the link.
		intent.putExtra(Intent.EXTRA_TEXT, read(entry, ItemsContract.TITLE) + " " + read(entry, ItemsContract.LINK));
		startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled cases consume the item; any other item goes to ActionBarUtil first and then
		// to the superclass.
		switch (item.getItemId()) {
			case R.id.refresh: {
				refresh();
			} return true;
			case android.R.id.home: {
				startActivity(getParentIntent());
			} return true;
			default: {
				return ActionBarUtil.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// DialogFactory builds dialog id 0; other ids fall back to the superclass.
		return (id == 0) ? DialogFactory.createDialog(this) : super.onCreateDialog(id);
	}
}
