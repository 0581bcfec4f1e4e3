/*
 * Subclasses supply the feed URL and the refresh listener. onCreate resolves the channel row,
 * binds a cursor over that channel's entries and starts a fetch. YouTubeFeedTask writes through
 * the provider, whose change notices update the list, and then calls onFeedFetched. fetchTask is
 * the only guard against overlapping fetches: it is set in refresh and cleared in onFeedFetched.
 */
package com.mivorio.dev128364.app230881;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * What the video feed screens share: the feed's entries from YouTubeFeedProvider, newest first,
 * in a pull-to-refresh list; a fetch of the feed on opening and on refresh; a tap opens the
 * entry's video. The feed's URL names its channel.
 */
public abstract class YouTubeFeedActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
	/**
	 * Static, so one loader is shared by every feed screen.
	 */
	private static final PageLoader pageLoader = new PageLoader();

	private PullToRefreshListView pullRefreshList;
	private EntryListAdapter adapter;
	private long channelId;
	private YouTubeFeedTask fetchTask;

	/** The feed's URL (a string resource). */
	protected abstract String getFeedUrl();

	/** The listener that the pulled list calls. */
	protected abstract RefreshListener createRefreshListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_list);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarUtil.applyActionBar(actionBar, false, pageLoader.shouldLoad(this, "list"));
			ActionBarUtil.applyActionBarTheme(actionBar, ActionBarUtil.getThemeId(this));
		}
		// Must run before the list query, which filters on the channel id.
		channelId = findChannel();
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullRefreshList.setOnRefreshListener(createRefreshListener());
		ListView listView = pullRefreshList.getRefreshableView();
		// The list URI sorts newest first when no order is given.
		Cursor cursor = getContentResolver().query(EntryColumns.LIST_CONTENT_URI, null, "channel_id = ?",
				new String[] { String.valueOf(channelId) }, null);
		adapter = new EntryListAdapter(this, cursor, listView, R.layout.youtube_entry_row);
		adapter.hasHeader = true;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The first fetch runs without the refreshing indicator.
		refresh(false);
	}

	/** The id of the channel row of this feed, stored on first use. */
	private long findChannel() {
		// The URL serves as the lookup key and, for a new row, as its title until a fetch stores
		// the feed's own title.
		String[] link = { getFeedUrl() };
		Cursor cursor = getContentResolver().query(ChannelColumns.CONTENT_URI, new String[] { ChannelColumns._ID },
				"link = ?", link, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		ContentValues channel = new ContentValues();
		channel.put("title", link[0]);
		channel.put("link", link[0]);
		// The provider returns the new row's URI with its id appended, so the last path segment
		// parses to that id.
		return Long.parseLong(getContentResolver().insert(ChannelColumns.CONTENT_URI, channel).getLastPathSegment());
	}

	/** Fetches the feed again; with showProgress the list shows that it is refreshing. */
	void refresh(boolean showProgress) {
		// A call made while a fetch is running is ignored, so a pull or a menu tap never starts a
		// second task.
		if (fetchTask == null) {
			if (showProgress) {
				pullRefreshList.setRefreshing();
			}
			fetchTask = new YouTubeFeedTask(this, channelId);
			fetchTask.execute(getFeedUrl());
		}
	}

	void onFeedFetched(boolean fetched) {
		// Cleared first so that a new refresh can start, whether or not this fetch succeeded.
		fetchTask = null;
		pullRefreshList.onRefreshComplete();
		if (!fetched) {
			Toast.makeText(this, R.string.unable_to_resolve_host, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		if (cursor != null) {
			String videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
			// Both the vnd.youtube: URI and the watch URL built from the video id are handed to
			// IntentLauncher.
			IntentLauncher.launch(this, "vnd.youtube:" + videoId, getString(R.string.youtube_watch_url, videoId));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActionBarUtil.applyThemeId(getSupportActionBar(), ActionBarUtil.getThemeId(this));
	}

	@Override
	protected void onDestroy() {
		if (fetchTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so onFeedFetched does not run on the
			// destroyed screen.
			fetchTask.cancel(true);
		}
		// changeCursor closes the old cursor.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
		getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			refresh(true);
			return true;
		}
		return ActionBarUtil.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 comes from DialogFactory; other ids go to the default handling.
		return (id == 0) ? DialogFactory.createDialog(this) : super.onCreateDialog(id);
	}
}
