/*
 * Drives the RSS screens and RssService end to end against a stub HTTP server that serves files
 * from this test's temporary folder. Each test writes a feed with serve. Either a screen starts
 * RssService or the test builds the intent, and runService runs the service on the test thread.
 * The test then checks the list adapter, the started intents, the toasts or the rows in the items
 * content provider. The server starts before and stops after every test, and serve may rewrite a
 * file mid-test so the next fetch sees the new body.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RssTest {
	/**
	 * The placeholders are filled in order: title, link path, guid, pubDate, description suffix,
	 * then raw extra XML. The description uses an HTML entity that XML itself does not define, so
	 * every generated item needs entity decoding to parse.
	 */
	private static final String ITEM = "<item><title>%s</title><link>http://127.0.0.1:8765/%s</link><guid>%s</guid>"
			+ "<pubDate>%s</pubDate><description>About&nbsp;%s</description>%s</item>";

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// serve writes into feeds/, so the directory must exist before any test calls it, or
		// Files.write would fail.
		new File(root.getRoot(), "feeds").mkdirs();
		server = StubServer.start(root.getRoot());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	private void serve(String name, String body) throws Exception {
		// Overwrites any earlier body, which is how the refresh tests change what the next fetch
		// returns.
		Files.write(new File(root.getRoot(), "feeds/" + name).toPath(), body.getBytes("UTF-8"));
	}

	private static String item(String id, String date, String extra) {
		// The id becomes the title suffix, the link path, the guid and the description, so two
		// items built with the same id share a guid.
		return String.format(ITEM, "Title " + id, id, id, date, id, extra);
	}

	private static String rss(String... items) {
		// The media namespace is declared here so that the media:thumbnail element in THUMB parses
		// as a known prefix.
		return "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>T</title>"
				+ String.join("", items) + "</channel></rss>";
	}

	/** Runs the RssService intent that the screen (or the test) started. */
	private static void runService(Intent intent) {
		// onHandleIntent is called directly rather than through the service's worker thread, so
		// the fetch and the storage finish before this returns. Idling the main looper then runs
		// whatever the service posted to it, such as list updates and toasts.
		Robolectric.buildIntentService(RssService.class, intent).create().get().onHandleIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void runStartedService() {
		// Takes the oldest started service intent off Robolectric's queue, so each call consumes
		// one start.
		runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	private static ListView list(Rss30434 screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static String rowText(ListView list, int row, int id) {
		// Adapter position 0 is the pull-to-refresh header, so data row N sits at position N + 1.
		View view = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static final String OLD = "Mon, 07 Dec 2026 09:00:00 +0000";
	/**
	 * Computed once when the class loads, so it always lies an hour before the test runs and the
	 * screen shows it as a relative age.
	 */
	private static final String NEW = minutesAgo(60);

	private static String minutesAgo(int minutes) {
		// Uses an RFC 822 pattern with Locale.US so the day and month names stay English whatever
		// the default locale is.
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
				.format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	private static final String THUMB = "<media:thumbnail url=\"http://127.0.0.1:8765/t.png\"/>";

	@Test
	public void screenListsFeedNewestFirstAndRefreshAddsOnlyNewItems() throws Exception {
		serve("rss30434.xml", rss(item("a", OLD, ""), item("b", NEW, THUMB)));
		Rss30434 screen = Robolectric.buildActivity(Rss30434.class).setup().get();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("http://127.0.0.1:8765/feeds/rss30434.xml", started.getStringExtra("URL"));
		runService(started);

		ListView list = list(screen);
		// Subtracting one leaves out the header row.
		assertEquals(2, list.getAdapter().getCount() - 1);
		assertEquals("Title b", rowText(list, 0, R.id.entry_title));
		assertEquals("About\u00a0b", rowText(list, 0, R.id.entry_description));
		assertTrue(rowText(list, 0, R.id.entry_date).endsWith("ago"));
		// Adapter position 1 is item b, the only one given a thumbnail. Position 2 is item a,
		// which has none.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.thumbnail).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.thumbnail).getVisibility());

		// The refreshed feed repeats a and b with the same guids and adds c, dated one minute ago.
		serve("rss30434.xml", rss(item("c", minutesAgo(1), ""), item("a", OLD, ""), item("b", NEW, THUMB)));
		View pull = screen.findViewById(R.id.pull_refresh_list);
		long now = SystemClock.uptimeMillis();
		// A 390-pixel downward drag within 100 ms is what triggers the pull-to-refresh and starts
		// the service again.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		runStartedService();
		// Three rows, not five: the repeated guids a and b were not stored a second time.
		assertEquals(3, list.getAdapter().getCount() - 1);
		assertEquals("Title c", rowText(list, 0, R.id.entry_title));

		// The menu's refresh starts another fetch of the same URL. The test only checks the intent
		// and does not run it.
		shadowOf(screen).clickMenuItem(R.id.refresh);
		assertEquals("http://127.0.0.1:8765/feeds/rss30434.xml",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("URL"));
	}

	@Test
	public void tapOpensEntryAndLongPressSharesIt() throws Exception {
		// The title uses HTML entities, so this also checks that decoding reaches the entry screen
		// as real characters.
		serve("rss30436.xml", "<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>Caf&eacute; &uuml;ber</title>"
				+ "<id>urn:a</id><link href=\"http://127.0.0.1:8765/a\"/><updated>2026-12-14T10:00:00Z</updated></entry></feed>");
		Rss30436 screen = Robolectric.buildActivity(Rss30436.class).setup().get();
		runStartedService();

		// Position 1 is the first entry, because position 0 is the header.
		screen.onItemClick(null, null, 1, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		RSSClassicContentActivity entry = Robolectric.buildActivity(RSSClassicContentActivity.class, opened).setup().get();
		assertEquals("Caf\u00e9 \u00fcber", ((TextView) entry.findViewById(R.id.entry_title)).getText().toString());
		// The entry screen shows the Atom updated value as it appears in the feed, not
		// reformatted.
		assertEquals("2026-12-14T10:00:00Z", ((TextView) entry.findViewById(R.id.entry_date)).getText().toString());
		assertEquals("http://127.0.0.1:8765/a", ((TextView) entry.findViewById(R.id.entry_link)).getText().toString());

		screen.onItemLongClick(null, null, 1, 0);
		// The started activity is a chooser that carries the real ACTION_SEND intent in
		// EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Caf\u00e9 \u00fcber http://127.0.0.1:8765/a", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static Cursor stored(long channel) {
		// Returns the stored items for one channel, newest first, so moveToFirst lands on the
		// latest item.
		return RuntimeEnvironment.getApplication().getContentResolver().query(ItemsContract.CONTENT_URI, null,
				"channel_id = ?", new String[] { String.valueOf(channel) }, "date DESC");
	}

	private static Intent feedIntent(long channel, String url) {
		return new Intent().putExtra("CHANNEL_ID", channel).putExtra("URL", url);
	}

	private static String column(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndexOrThrow(name));
	}

	@Test
	public void rssAtomAndRdfFeedsParseIntoItems() throws Exception {
		serve("rss.xml", rss(item("r", "Tue, 15 Dec 2026 09:00:00 +0000", "<enclosure type=\"image/jpeg\" url=\"http://127.0.0.1:8765/e.jpg\" length=\"1\"/>")));
		serve("atom.xml", "<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>Atom</title><id>urn:1</id>"
				+ "<link rel=\"alternate\" type=\"text/html\" href=\"http://127.0.0.1:8765/atom\"/>"
				+ "<link rel=\"enclosure\" type=\"image/png\" href=\"http://127.0.0.1:8765/a.png\"/>"
				+ "<updated>2026-12-14T10:00:00Z</updated><summary>Atom text</summary></entry></feed>");
		serve("rdf.xml", "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>C</title></channel><item>"
				+ "<title>Rdf</title><link>http://127.0.0.1:8765/rdf</link><description>Rdf text</description>"
				+ "<dc:date>2026-12-13T08:00:00+01:00</dc:date></item></rdf:RDF>");
		// The columns are feed file, title, link, description, thumb and stored date in epoch
		// milliseconds. Time zones are applied: the RDF date's +01:00 offset makes it 07:00 UTC,
		// 27 hours before the Atom entry, and 27 × 3600000 is the 97200000 gap between their
		// values.
		String[][] expected = { { "rss.xml", "Title r", "http://127.0.0.1:8765/r", "About\u00a0r",
				"http://127.0.0.1:8765/e.jpg", "1797325200000" },
				{ "atom.xml", "Atom", "http://127.0.0.1:8765/atom", "Atom text", "http://127.0.0.1:8765/a.png", "1797242400000" },
				{ "rdf.xml", "Rdf", "http://127.0.0.1:8765/rdf", "Rdf text", "", "1797145200000" } };
		for (int i = 0; i < expected.length; i++) {
			// Channel ids 100 to 102 keep each feed's items apart, so each query reads only the
			// item that feed produced.
			runService(feedIntent(100 + i, "http://127.0.0.1:8765/feeds/" + expected[i][0]));
			Cursor cursor = stored(100 + i);
			assertTrue(expected[i][0], cursor.moveToFirst());
			assertEquals(expected[i][1], column(cursor, "title"));
			assertEquals(expected[i][2], column(cursor, "link"));
			assertEquals(expected[i][3], column(cursor, "description"));
			// The RDF item has no enclosure or thumbnail, and its thumb column reads as an empty
			// string.
			assertEquals(expected[i][4], column(cursor, "thumb"));
			assertEquals(expected[i][5], column(cursor, "date"));
		}
	}

	@Test
	public void failedFetchShowsMessageAndKeepsItemsAndServiceEndsItsWorker() throws Exception {
		serve("ok.xml", rss(item("a", OLD, "")));
		runService(feedIntent(7, "http://127.0.0.1:8765/feeds/ok.xml"));
		serve("ok.xml", "this is not a feed");
		// The second run asks to drop items missing from the feed, but its body does not parse.
		runService(feedIntent(7, "http://127.0.0.1:8765/feeds/ok.xml").putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
		assertEquals("The feed could not be read", ShadowToast.getTextOfLatestToast());
		runService(feedIntent(7, "http://host.invalid/feed.xml").putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
		assertEquals("Unable to reach the feed's server", ShadowToast.getTextOfLatestToast());
		// The one item from the first run survives both failures, so a failed fetch deletes
		// nothing even with REMOVE_ITEMS_NOT_IN_FEED set.
		assertEquals(1, stored(7).getCount());

		IntentServiceController<RssService> done = Robolectric.buildIntentService(RssService.class).create().destroy();
		// IntentService keeps its worker's looper in this private field. Reflection reaches the
		// worker thread so the test can check that destroy ends it.
		Field looper = IntentService.class.getDeclaredField("mServiceLooper");
		looper.setAccessible(true);
		Thread worker = ((Looper) looper.get(done.get())).getThread();
		// Waits at most five seconds, so a worker that never stops fails the assertion instead of
		// hanging the test.
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void entityDecodingReaderMakesHtmlEntitiesXmlSafe() throws Exception {
		java.io.Reader reader = new EntityDecodingReader(new java.io.StringReader(
				"a&nbsp;b &amp; &lt; &#160; AT&T &&copy; &bogus; &eacute;&Omega; &end"));
		StringBuilder out = new StringBuilder();
		for (int c; (c = reader.read()) != -1;) {
			out.append((char) c);
		}
		// Entities that XML already knows, such as &amp;, &lt; and numeric ones, pass through
		// unchanged. Named HTML entities become numeric references. Any ampersand that does not
		// start a known entity is escaped to &amp;, including the first of a doubled ampersand, an
		// unknown name and a trailing name with no semicolon.
		assertEquals("a&#160;b &amp; &lt; &#160; AT&amp;T &amp;&#169; &amp;bogus; &#233;&#937; &amp;end", out.toString());
	}
}
