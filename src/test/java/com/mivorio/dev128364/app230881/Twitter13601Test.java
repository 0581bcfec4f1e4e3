/*
 * Tests the Twitter13601 timeline screen against a stub server that serves tweets from a
 * JSON-lines file in this test's temporary folder, with a call limit the tests can lower to 0 to
 * force rate limiting. Every test makes AsyncTasks run at once, so each load and refresh completes
 * before the next step. The tests rewrite the tweet file with tweets, then open the screen, pull,
 * use the menu, tap rows or scroll, and read the adapter, the header text, started intents and
 * toasts.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Twitter13601Test {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// With a synchronous executor, each load the screen starts has finished before the next
		// step.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new File(root.getRoot(), "twitter").mkdirs();
		// The limit is static and some tests set it to 0, so it is restored before every test.
		StubServer.twitterCallLimit = 180;
		server = StubServer.start(root.getRoot());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	private void tweets(long... ids) throws Exception {
		StringBuilder lines = new StringBuilder();
		for (long id : ids) {
			// Every tweet shares one creation time and one user. Only the id and text differ, so
			// ordering comes from the order the ids are written.
			lines.append("{\"id\":").append(id).append(",\"created_at\":\"Tue Dec 15 12:00:00 +0000 2026\",")
					.append("\"text\":\"Tweet ").append(id).append("\",\"user\":{\"id\":7,\"name\":\"Mivorio\",")
					.append("\"screen_name\":\"mivorio\"}}\n");
		}
		Files.write(new File(root.getRoot(), "twitter/mivorio.jsonl").toPath(), lines.toString().getBytes("UTF-8"));
	}

	private static Twitter13601 open() {
		Twitter13601 screen = Robolectric.buildActivity(Twitter13601.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static String texts(Twitter13601 screen) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			texts.append(((Tweet) screen.getListAdapter().getItem(i)).getText()).append(';');
		}
		return texts.toString();
	}

	private static void pull(Twitter13601 screen) {
		View pull = screen.findViewById(R.id.pull_refresh_list);
		// Drags from y=10 to y=400 to trigger the pull-to-refresh, then idles so its results reach
		// the list.
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String header(Twitter13601 screen) {
		// Position 0 of the list's own adapter is the pull-to-refresh header, a TextView whose
		// text shows the refresh state.
		return ((TextView) screen.getListView().getAdapter().getView(0, null, screen.getListView())).getText().toString();
	}

	@Test
	public void opensWithNewestPageAndRefreshAddsOnlyNewerTweetsOnTop() throws Exception {
		tweets(30, 20, 10);
		Twitter13601 screen = open();
		assertEquals("Tweet 30;Tweet 20;Tweet 10;", texts(screen));
		View row = screen.getListAdapter().getView(0, null, screen.getListView());
		assertEquals("Mivorio @mivorio", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
		assertEquals("Pull down to refresh", header(screen));

		// Only 50 and 40 are newer than what is shown. The expected list shows them placed on top
		// without repeating 30, 20 or 10.
		tweets(50, 40, 30, 20, 10);
		pull(screen);
		assertEquals("Tweet 50;Tweet 40;Tweet 30;Tweet 20;Tweet 10;", texts(screen));

		tweets(60, 50, 40, 30, 20, 10);
		// The options menu is created by hand so that clickMenuItem finds the refresh item.
		screen.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenu(screen));
		shadowOf(screen).clickMenuItem(R.id.refresh);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tweet 60;Tweet 50;Tweet 40;Tweet 30;Tweet 20;Tweet 10;", texts(screen));
	}

	private static void installViewerFor(String uri, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setPackage(packageName);
		// Registers a resolver for this exact view intent, so startActivity succeeds while
		// activity checking is on.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
	}

	private static RoboMenuItem contextItem(int id, final View row) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// Position 1 again points past the header to the first tweet.
				return new AdapterView.AdapterContextMenuInfo(row, 1, 0);
			}
		};
	}

	@Test
	public void tapOpensTweetAndContextMenuSharesAndFollows() throws Exception {
		tweets(50);
		Twitter13601 screen = open();
		// With checks on, an intent no activity resolves fails to start, so the screen's choice of
		// URI depends on which viewers are registered.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ListView list = screen.getListView();
		installViewerFor("https://mobile.twitter.com/mivorio/status/50", null);
		// Position 1 is the first tweet, because position 0 is the header.
		list.performItemClick(null, 1, 0);
		assertEquals("https://mobile.twitter.com/mivorio/status/50", shadowOf(screen).getNextStartedActivity().getDataString());
		installViewerFor("twitter://tweet?status_id=50", "com.twitter.android");
		list.performItemClick(null, 1, 0);
		assertEquals("twitter://tweet?status_id=50", shadowOf(screen).getNextStartedActivity().getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		list.layout(0, 0, 480, 800);
		assertTrue(list.showContextMenuForChild(list.getChildAt(1)));
		assertTrue(screen.onContextItemSelected(contextItem(R.id.share, null)));
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Tweet 50 -- Mivorio (@mivorio)", share.getStringExtra(Intent.EXTRA_TEXT));
		installViewerFor("twitter://user?screen_name=mivorio", "com.twitter.android");
		assertTrue(screen.onContextItemSelected(contextItem(R.id.follow_user, null)));
		assertEquals("twitter://user?screen_name=mivorio", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateLimitShowsMinutesAndEndsLoadingAndFailureShowsError() throws Exception {
		tweets(10);
		// With the limit at 0, the first load is refused.
		StubServer.twitterCallLimit = 0;
		Twitter13601 screen = open();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
				.matches("Too many requests: try again in 1[45] minutes"));
		assertEquals("Pull down to refresh", header(screen));
		assertEquals(0, screen.getListAdapter().getCount());
		screen.getListView().layout(0, 0, 480, 800);
		screen.getListView().showContextMenuForChild(screen.getListView().getChildAt(0));

		StubServer.twitterCallLimit = 180;
		// Empties TWITTER_PREFS and removes the tweet file, so the next pull gets the server's
		// not-found reply.
		screen.getSharedPreferences("TWITTER_PREFS", 0).edit().clear().commit();
		new File(root.getRoot(), "twitter/mivorio.jsonl").delete();
		pull(screen);
		assertEquals("Sorry, that page does not exist.", ShadowToast.getTextOfLatestToast());
		// The error leaves the screen open and resets the header, so a later pull can recover, as
		// the next lines show.
		assertFalse(screen.isFinishing());
		assertEquals("Pull down to refresh", header(screen));
		tweets(10);
		pull(screen);
		assertEquals("Tweet 10;", texts(screen));

		// Left during its first load, the screen loads on its return.
		List<Runnable> jobs = new ArrayList<>();
		// Queued jobs are never run, so the first load stays pending through the pause and resume.
		// The restored synchronous executor then serves the pull.
		ShadowPausedAsyncTask.overrideExecutor(jobs::add);
		ActivityController<Twitter13601> left = Robolectric.buildActivity(Twitter13601.class).setup();
		left.pause().resume();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		pull(left.get());
		assertEquals("Tweet 10;", texts(left.get()));
	}

	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void endOfListLoadsOlderPageOnceUntilTheListGrows() throws Exception {
		// Ids 125 down to 101, newest first, more than the first page holds.
		long[] ids = new long[25];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = 125 - i;
		}
		tweets(ids);
		Twitter13601 screen = open();
		assertTrue(screen.getListAdapter().getCount() >= 20);
		scrollToEnd(screen.getListView());
		assertEquals(25, screen.getListAdapter().getCount());
		// The last of the 25 is the oldest id, 101.
		assertEquals("Tweet 101", ((Tweet) screen.getListAdapter().getItem(24)).getText());

		scrollToEnd(screen.getListView());
		StubServer.twitterCallLimit = 0;
		// With the limit at 0, any further fetch would raise a rate-limit toast. Reaching the end
		// again, even after scrolling back to the top, must not start one while the list has not
		// grown.
		scrollToEnd(screen.getListView());
		screen.getListView().setSelection(0);
		scrollToEnd(screen.getListView());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
