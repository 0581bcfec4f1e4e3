/*
 * Robolectric checks of the YouTube feed screens, run against StubServer, which serves Atom feeds
 * written into a temporary folder. serve writes a feed file, a screen reads it from the stub
 * server and lists it in a PullToRefreshListView, and list and row read what the adapter shows.
 * AsyncTasks run on the calling thread and the main looper is idled by hand, so every load has
 * finished before the assertions run. The last check works on the content provider and database
 * helper directly to see large channels trimmed.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {
	/**
	 * A fresh folder per test, served by StubServer; its youtube subfolder holds the feeds.
	 */
	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private StubServer server;

	@Before
	public void start() throws Exception {
		// AsyncTasks run at once on the thread that starts them, so a feed load needs no
		// background thread; its results still come through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Files.write does not create folders, so this one must exist before serve writes into it.
		new File(root.getRoot(), "youtube").mkdirs();
		// The server binds fixed ports, so it must be stopped after every test before the next one
		// starts it again.
		server = StubServer.start(root.getRoot());
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** Serves the feed with one entry per day, from the 1st of December to the given day. */
	private void serve(String name, int lastDay) throws Exception {
		StringBuilder feed = new StringBuilder("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:yt="
				+ "\"http://www.youtube.com/xml/schemas/2015\" xmlns:media=\"http://search.yahoo.com/mrss/\"><title>"
				+ name + "</title>");
		// Entries go from lastDay down to 1, so the feed is newest first; lastDay 3 gives v03,
		// v02, v01, and only v01 lacks a thumbnail.
		for (int day = lastDay; day >= 1; day--) {
			// The padded number serves the id and the published day, e.g. day 7 gives v07, while
			// title and description keep the plain number, "Video 7" and "About 7".
			feed.append(String.format("<entry><yt:videoId>v%02d</yt:videoId><title>Video %d</title>"
					+ "<published>2026-12-%02dT10:00:00+00:00</published><media:group><media:description>About %d"
					+ "</media:description>%s</media:group></entry>", day, day, day, day,
					// The first day's entry has no thumbnail.
					day > 1 ? "<media:thumbnail url=\"http://127.0.0.1:8765/t" + day + ".png\"/>" : ""));
		}
		// Overwriting this file is how a test changes the feed between two loads.
		Files.write(new File(root.getRoot(), "youtube/" + name + ".xml").toPath(),
				feed.append("</feed>").toString().getBytes("UTF-8"));
	}

	private static ListView list(YouTubeFeedActivity screen) {
		// Idling first lets the posted load results reach the adapter before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static String row(ListView list, int position, int id) {
		// A fresh row is built from the adapter instead of reading an on-screen child, so rows
		// that are scrolled off can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void screensListTheirFeedsNewestFirst() throws Exception {
		serve("youtube37893", 3);
		serve("youtube37896", 1);
		ListView list = list(Robolectric.buildActivity(Youtube37893.class).setup().get());
		// Position 0 is the wrapper's header row, so entries count as the adapter count minus one
		// and the newest sits at position 1.
		assertEquals(3, list.getAdapter().getCount() - 1);
		assertEquals("Video 3", row(list, 1, R.id.entry_title));
		assertEquals("About 3", row(list, 1, R.id.entry_description));
		assertTrue(row(list, 1, R.id.entry_date).length() > 0);
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.thumbnail).getVisibility());
		// The second screen must list only its own channel's single entry, not the three just
		// loaded.
		list = list(Robolectric.buildActivity(Youtube37896.class).setup().get());
		assertEquals(1, list.getAdapter().getCount() - 1);
		assertEquals("Video 1", row(list, 1, R.id.entry_title));
	}

	@Test
	public void refreshAddsNewEntriesOnTopKeepsTheTopEntryInViewAndOpensVideos() throws Exception {
		serve("youtube37893", 20);
		Youtube37893 screen = Robolectric.buildActivity(Youtube37893.class).setup().get();
		ListView list = list(screen);
		// With 20 entries, position 3 holds Video 18: header at 0, Video 20 at 1, Video 19 at 2.
		list.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Video 18", row(list, list.getFirstVisiblePosition(), R.id.entry_title));

		// Two newer days are added, so the feed now runs from Video 22 down to Video 1.
		serve("youtube37893", 22);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(screen));
		shadowOf(screen).clickMenuItem(R.id.refresh);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(22, list.getAdapter().getCount() - 1);
		assertEquals("Video 22", row(list, 1, R.id.entry_title));
		// The two new rows sit at positions 1 and 2, yet Video 18 must still be the top visible
		// row, which moves it from position 3 to 5.
		assertEquals("Video 18", row(list, list.getFirstVisiblePosition(), R.id.entry_title));

		list.performItemClick(null, 1, 0);
		Intent video = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// The video opens through the vnd.youtube: scheme with the entry's id.
		assertEquals("vnd.youtube:v22", video.getDataString());
	}

	@Test
	public void channelOverTwoHundredEntriesIsCutToItsNewestHundredAtStart() {
		// One channel with 250 entries is put in through the provider; creating and closing a
		// FeedDatabaseHelper is what the check counts on to trim it.
		Context context = RuntimeEnvironment.getApplication();
		ContentValues channel = new ContentValues();
		channel.put("title", "Big");
		channel.put("link", "http://127.0.0.1:8765/big.xml");
		// The new channel's id is the last path segment of the URI the insert returns.
		long channelId = Long.parseLong(context.getContentResolver().insert(ChannelColumns.CONTENT_URI, channel)
				.getLastPathSegment());
		for (int i = 0; i < 250; i++) {
			ContentValues entry = new ContentValues();
			entry.put("channel_id", channelId);
			entry.put("video_id", "v" + i);
			// The first 50 entries, all among those trimmed away, carry no thumbnail.
			entry.put("thumb", i < 50 ? null : "http://127.0.0.1:8765/t" + i + ".png");
			// Entries are a second apart, minute i / 60 and second i % 60; e.g. i = 150 gives
			// minute 2, second 30, so pubdate order follows i.
			entry.put("pubdate", String.format("2026-01-01T10:%02d:%02d+00:00", i / 60, i % 60));
			context.getContentResolver().insert(EntryColumns.CONTENT_URI, entry);
		}
		new FeedDatabaseHelper(context).close();
		Cursor entries = context.getContentResolver().query(EntryColumns.LIST_CONTENT_URI, null, "channel_id = ?",
				new String[] { String.valueOf(channelId) }, null);
		assertEquals(100, entries.getCount());
		entries.moveToLast();
		// The newest hundred are v150 to v249; v150 being the last row shows the list runs newest
		// first.
		assertEquals("v150", entries.getString(entries.getColumnIndexOrThrow("video_id")));
	}
}
