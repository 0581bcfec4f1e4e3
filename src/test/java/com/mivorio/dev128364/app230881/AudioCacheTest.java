/*
 * Robolectric tests of the audio cache. Commands go to one AudioCacheService, and the
 * FileDownloader intent services it starts are run by hand. The broadcasts they send are checked
 * together with the files written and the per-URL status. A StubServer serves a temporary folder
 * holding a 20000-byte track and an HTML page.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;


import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	private static final String EXTRA = "com.mivorio.dev128364.app230881.extra.";
	private static final String SONG = "http://127.0.0.1:8765/tracks/song.mp3";

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private StubServer server;
	private AudioCacheService service;

	@Before
	public void start() throws Exception {
		// Makes AsyncTasks run on the calling thread, so their results are ready when the next
		// line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reports external storage as mounted to any code that checks its state before writing.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		new File(root.getRoot(), "tracks").mkdirs();
		// 20000 zero bytes; the assertions expect exactly this length in progress broadcasts and
		// in the cached file.
		Files.write(new File(root.getRoot(), "tracks/song.mp3").toPath(), new byte[20000]);
		Files.write(new File(root.getRoot(), "page.html").toPath(), "<html></html>".getBytes());
		server = StubServer.start(root.getRoot());
		service = Robolectric.buildService(AudioCacheService.class).create().get();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Builds an intent from the cache service's action prefix with one prefixed extra and passes
	 * it with start id 1.
	 */
	private void command(String action, String extra, String value) {
		service.onStartCommand(new Intent("com.mivorio.dev128364.app230881.AudioCache.action." + action)
				.putExtra(EXTRA + extra, value), 0, 1);
	}

	/** Runs the intent services that were started, as the system would, and delivers their broadcasts. */
	private static IntentService runStarted() throws Exception {
		// Drains the started-service queue: a handled intent may start further services, which the
		// loop picks up, and the last service built is returned, or null when none was started.
		IntentService service = null;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
			service = Robolectric.buildIntentService(type, intent).create().get();
			// onHandleIntent is protected, so it is reached by reflection and runs on the test
			// thread.
			handle(service, intent);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return service;
	}

	private static void handle(IntentService service, Intent intent) throws Exception {
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
	}

	private static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Scans from the end so the newest matching broadcast wins; endsWith lets callers give
		// only the tail of the full action name.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).getAction().endsWith(action)) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void downloadCachesTrackAndSecondAskAnswersFromCacheThenDeleteRemovesIt() throws Exception {
		command("DOWNLOAD", "FROM_URI", SONG);
		runStarted();
		assertEquals(20000L, lastBroadcast("FileDownloader.broadcast.PROGRESS").getLongExtra(EXTRA + "PROGRESS_BYTES", 0));
		// Every PROGRESS broadcast must carry TOTAL_BYTES 20000; other broadcasts pass the check.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertTrue(!sent.getAction().endsWith("PROGRESS") || sent.getLongExtra(EXTRA + "TOTAL_BYTES", 0) == 20000L);
		}
		String path = lastBroadcast("AudioCache.broadcast.DOWNLOADED").getStringExtra(EXTRA + "TO_PATH");
		assertEquals(20000L, new File(path).length());
		assertEquals(CacheStatus.DOWNLOADED, service.getStatus(SONG));
		assertTrue(service.isCached(SONG));

		command("DOWNLOAD", "FROM_URI", SONG);
		// A cached URL starts no downloader and answers with ALREADY_IN_CACHE and the same path.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(path, lastBroadcast("AudioCache.broadcast.ALREADY_IN_CACHE").getStringExtra(EXTRA + "TO_PATH"));

		command("DELETE", "FROM_URI", SONG);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(path).exists());
		assertFalse(service.isCached(SONG));
		assertEquals(SONG, lastBroadcast("AudioCache.broadcast.DELETED").getStringExtra(EXTRA + "FROM_URI"));

		// Into a folder, the file takes its name from the URL.
		File folder = root.newFolder("into");
		Intent into = new Intent().putExtra(EXTRA + "FROM_URI", SONG).putExtra(EXTRA + "TO_PATH", folder.getPath());
		// The downloader is run without going through the cache service, with TO_PATH naming a
		// folder.
		handle(Robolectric.buildIntentService(FileDownloader.class, into).create().get(), into);
		assertEquals(20000L, new File(folder, "song.mp3").length());
	}

	@Test
	public void htmlAnswerAndFailedUrlEndInErrorAndCancelEndsCancelled() throws Exception {
		// One URL answers with an HTML page and the other names no file in the served folder; both
		// must end in ERROR with no file left.
		for (String url : new String[] { "http://127.0.0.1:8765/page.html", "http://127.0.0.1:8765/missing.mp3" }) {
			command("DOWNLOAD", "FROM_URI", url);
			runStarted();
			assertEquals(CacheStatus.ERROR, service.getStatus(url));
			assertFalse(new File(service.getFilePath(url)).exists());
		}

		final String stream = "http://127.0.0.1:8766/stream";
		command("DOWNLOAD", "FROM_URI", stream);
		final Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		final FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, download).create().get();
		// The download runs on its own thread so that this thread can cancel it while it is still
		// reading.
		Thread worker = new Thread(() -> {
			try {
				handle(downloader, download);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		worker.start();
		// Polls at most 100 times with 50 ms sleeps, about 5 seconds, idling the main looper so
		// status broadcasts reach the service.
		for (int i = 0; i < 100 && service.getStatus(stream) != CacheStatus.DOWNLOADING; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		service.cancelDownload(stream);
		Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FileDownloader.class.getName(), cancel.getComponent().getClassName());
		// The cancel intent goes to the same FileDownloader instance that is running the download,
		// with start id 2.
		downloader.onStartCommand(cancel, 0, 2);
		// Waits at most 10 seconds for the worker, then idles so the cancel result is delivered.
		worker.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CacheStatus.CANCELLED, service.getStatus(stream));
		assertFalse(new File(service.getFilePath(stream)).exists());
	}

	@Test
	public void savedMapLoadsBackAndSelectFileSwitchesMaps() throws Exception {
		command("DOWNLOAD", "FROM_URI", SONG);
		runStarted();
		// Selecting a map file starts a service; running it broadcasts LOADED with that file name.
		service.selectFile("a.dat");
		runStarted();
		assertEquals("a.dat", lastBroadcast("AudioCache.broadcast.LOADED").getStringExtra(EXTRA + "FILENAME"));
		command("DOWNLOAD", "FROM_URI", SONG);
		runStarted();
		assertTrue(service.isCached(SONG));

		service.selectFile("b.dat");
		runStarted();
		runStarted();
		// b.dat holds no entry for SONG; going back to a.dat restores the DOWNLOADED entry saved
		// there earlier.
		assertFalse(service.contains(SONG));
		service.selectFile("a.dat");
		runStarted();
		runStarted();
		assertTrue(service.isCached(SONG));
		assertEquals(CacheStatus.DOWNLOADED, service.getStatus(SONG));
	}

	@Test
	public void imageLoaderFetchesOnceThenAnswersFromCache() throws Exception {
		Files.write(new File(root.getRoot(), "thumb.png").toPath(), Files.readAllBytes(new File("stubs/www/images/thumb.png").toPath()));
		final Drawable[] loaded = new Drawable[1];
		ImageLoader loader = ImageLoader.create();
		// The first load returns null and hands the drawable to the callback once it is fetched.
		assertNull(loader.loadDrawable("http://127.0.0.1:8765/thumb.png", drawable -> loaded[0] = drawable));
		// Waits at most 100 × 20 ms, about 2 seconds, for the callback.
		for (int i = 0; i < 100 && loaded[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(loaded[0]);
		server.stop();
		// With the server stopped, the non-null result is expected from the loader's cache rather
		// than the network.
		assertNotNull(loader.loadDrawable("http://127.0.0.1:8765/thumb.png", null));
		// Restarted so that the @After method has a running server to stop.
		server = StubServer.start(root.getRoot());
	}
}
