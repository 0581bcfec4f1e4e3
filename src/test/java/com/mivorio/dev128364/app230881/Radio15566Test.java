/*
 * Robolectric tests of the Radio15566 player screen working with AudioService and
 * AudioCacheService. Both services are created once and returned for the screen's bind requests.
 * runServices delivers every started intent to them or to freshly built intent services. Tests
 * cover the saved playlist, playback controls, repeat and shuffle, ICY stream titles, the
 * track-info dialog, SoundboardService and setting a ringtone, with ShadowMediaPlayer giving each
 * track URL a known length.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Radio15566Test {
	private static final String LIVE = "http://127.0.0.1:8766/stream";
	private static final String MORNING = "http://127.0.0.1:8765/tracks/morning.mp3";
	private static final String EVENING = "http://127.0.0.1:8765/tracks/evening.mp3";

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;
	private AudioService audio;
	private AudioCacheService cache;

	@Before
	public void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		for (String url : new String[] { LIVE, MORNING, EVENING }) {
			// Each URL plays for 60000 ms after a 100 ms preparation delay, so settle(200)
			// finishes preparing and settle(61000) runs a track to its end.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
		}
		server = StubServer.start(new File("stubs/www"));
		audio = Robolectric.buildService(AudioService.class).create().get();
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Registers the instances created above as the result of the screen's bind intents, so the
		// test reads the same AudioService and AudioCacheService the screen talks to.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.mivorio.dev128364.app230881.audio.action.START", null, context, AudioService.class),
				new ComponentName(context, AudioService.class), audio.onBind(null));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.mivorio.dev128364.app230881.AudioCache.action.START", null, context, AudioCacheService.class),
				new ComponentName(context, AudioCacheService.class),
				cache.onBind(null));
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** Delivers the started services' intents as the system would, until none is left. */
	private void runServices() throws Exception {
		// Idles first so that intents started from main-looper work already queued are in the list
		// before it is drained.
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (name.equals(AudioService.class.getName())) {
				// The bound service instances receive their intents directly instead of being
				// rebuilt, which keeps their state across calls.
				audio.onStartCommand(intent, 0, 1);
			} else if (name.equals(AudioCacheService.class.getName())) {
				cache.onStartCommand(intent, 0, 1);
			} else {
				@SuppressWarnings("unchecked")
				Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(name);
				IntentService service = Robolectric.buildIntentService(type, intent).create().get();
				// Any other started service is built as an intent service, and its protected
				// onHandleIntent is invoked by reflection.
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, intent);
			}
			// Idling after each intent lets posted broadcasts arrive, and the loop then picks up
			// any services they started.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private ActivityController<Radio15566> open() throws Exception {
		ActivityController<Radio15566> controller = Robolectric.buildActivity(Radio15566.class).setup();
		// Builds the options menu by hand so clickMenuItem can find items such as refresh and
		// stop.
		controller.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(controller.get()));
		// Lets the services load or expand the playlist before the caller checks the list.
		runServices();
		return controller;
	}

	private static String titles(Radio15566 radio) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < radio.getListAdapter().getCount(); i++) {
			// Every title is followed by ';', so three rows give three separators.
			titles.append(((AudioItem) radio.getListAdapter().getItem(i)).getTitle()).append(';');
		}
		return titles.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void settle(int milliseconds) throws Exception {
		runServices();
		// Advances the main-looper clock, for example past a 100 ms preparation delay, between two
		// rounds of service delivery.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
		runServices();
	}

	private Intent broadcast(String action) {
		// Returns the oldest matching broadcast, so callers clear the list first when only new
		// broadcasts should count.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (intent.getAction().endsWith(action)) {
				return intent;
			}
		}
		return null;
	}

	private boolean broadcastSent(String action) {
		return broadcast(action) != null;
	}

	@Test
	public void firstStartFillsListRefreshExpandsAndRestartLoadsSavedPlaylist() throws Exception {
		// On first start there is no saved playlist, so the list comes from an expanded playlist,
		// announced by PLAYLIST_EXPANDED.
		ActivityController<Radio15566> controller = open();
		String expected = "Stub Radio Live;Morning Show;Evening Show;";
		assertEquals(expected, titles(controller.get()));
		assertEquals("The station, live", ((AudioItem) controller.get().getListAdapter().getItem(0)).getDescription());
		assertTrue(broadcastSent("PLAYLIST_EXPANDED"));

		// Refresh must leave the same three titles.
		shadowOf(controller.get()).clickMenuItem(R.id.refresh);
		runServices();
		assertEquals(expected, titles(controller.get()));

		controller.pause().stop().destroy();
		runServices();
		// Broadcasts are cleared so that PLAYLIST_LOADED below can only come from the reopened
		// screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		controller = open();
		assertEquals(expected, titles(controller.get()));
		assertTrue(broadcastSent("PLAYLIST_LOADED"));

		// A damaged saved playlist is reported as an error and expanded afresh.
		controller.pause().stop().destroy();
		runServices();
		// Replaces the saved playlist with a truncated JSON object.
		Files.write(context.getFileStreamPath("Radio15566_playlist.json").toPath(), "{".getBytes("UTF-8"));
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		assertEquals(expected, titles(open().get()));
		assertEquals("ERROR_LOADING", broadcast("PLAYLIST_NOT_LOADED")
				.getStringExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.STATUS"));
	}

	@Test
	public void playPauseStopAndTrackChangesFollowTheService() throws Exception {
		Radio15566 radio = open().get();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Before anything plays, going to the current track only shows the no_current_track toast.
		shadowOf(radio).clickMenuItem(R.id.goto_current_track);
		assertEquals(context.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
		radio.findViewById(R.id.play).performClick();
		runServices();
		// Still Preparing here because the 100 ms preparation delay has not passed on the looper
		// clock.
		assertEquals(PlayerState.Preparing, audio.getState());
		settle(200);
		assertEquals(PlayerState.Playing, audio.getState());
		assertEquals(View.GONE, radio.findViewById(R.id.play).getVisibility());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.pause).getVisibility());
		// The title line starts with the live item's title and its stream song, and elapsed time
		// reads 0:00 right after playback begins.
		assertTrue(text(radio.getWindow().getDecorView(), R.id.track_title).startsWith("Stub Radio Live - Live Song"));
		assertEquals("0:00", text(radio.getWindow().getDecorView(), R.id.time_current));

		// Plays 5000 ms before pausing, so after resuming the position is expected at 5000 or
		// more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		radio.findViewById(R.id.pause).performClick();
		runServices();
		assertEquals(PlayerState.Paused, audio.getState());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());
		// Notification 3 exists only while paused: it is gone again after resuming and after
		// stopping.
		assertNotNull(shadowOf(notifications).getNotification(3));
		radio.findViewById(R.id.play).performClick();
		runServices();
		assertEquals(PlayerState.Playing, audio.getState());
		assertTrue(audio.getCurrentPosition() >= 5000);
		assertNull(shadowOf(notifications).getNotification(3));
		radio.findViewById(R.id.pause).performClick();
		shadowOf(radio).clickMenuItem(R.id.stop);
		runServices();
		assertEquals(PlayerState.Stopped, audio.getState());
		assertNull(shadowOf(notifications).getNotification(3));

		// Row 1 is Morning Show; the seek bar's maximum then equals its 60000 ms length.
		radio.getListView().performItemClick(null, 1, 1);
		settle(200);
		assertEquals("Morning Show", audio.getTrackName());
		assertEquals(60000, ((SeekBar) radio.findViewById(R.id.seekbar)).getMax());
		shadowOf(radio).clickMenuItem(R.id.goto_current_track);
		// Going to the current track selects row 1, the one playing.
		assertEquals(1, radio.getListView().getSelectedItemPosition());
		// next goes to row 2, Evening Show, and prev goes back to row 1.
		radio.findViewById(R.id.next).performClick();
		settle(200);
		assertEquals("Evening Show", audio.getTrackName());
		radio.findViewById(R.id.prev).performClick();
		settle(200);
		assertEquals("Morning Show", audio.getTrackName());
		assertEquals(PlayerState.Playing, audio.getState());

		// Makes the Evening Show source throw when opened, so skipping to it stops the player and
		// the title shows unable_to_play_track with the track name.
		ShadowMediaPlayer.addException(DataSource.toDataSource(EVENING), new IOException("gone"));
		radio.findViewById(R.id.next).performClick();
		settle(200);
		assertEquals(PlayerState.Stopped, audio.getState());
		assertEquals(context.getString(R.string.unable_to_play_track, "Evening Show"),
				text(radio.getWindow().getDecorView(), R.id.track_title));
	}

	@Test
	public void repeatAndShuffleModesDecideWhatFollowsAFinishedTrack() throws Exception {
		Radio15566 radio = open().get();
		// Repeat and playlist modes are read back from this preferences file.
		SharedPreferences modes = radio.getSharedPreferences("com.mivorio.dev128364.app230881.AudioActivity", 0);
		// Each click on the repeat box moves to the next mode, ONE_TRACK, ALL_TRACKS, then OFF;
		// the shuffle box toggles between SHUFFLE and SEQUENTIAL.
		for (String mode : new String[] { "ONE_TRACK", "ALL_TRACKS", "OFF" }) {
			radio.findViewById(R.id.indicator_repeat_box).performClick();
			assertEquals(mode, modes.getString("REPEAT_MODE", ""));
		}
		for (String order : new String[] { "SHUFFLE", "SEQUENTIAL" }) {
			radio.findViewById(R.id.indicator_shuffle_box).performClick();
			assertEquals(order, modes.getString("PLAYLIST_MODE", ""));
		}
		shadowOf(radio).clickMenuItem(R.id.repeat_mode_single);
		assertEquals("ONE_TRACK", modes.getString("REPEAT_MODE", ""));
		radio.getListView().performItemClick(null, 1, 1);
		settle(200);
		// 61000 ms runs past the 60000 ms track; with ONE_TRACK the same row 1 plays again.
		settle(61000);
		assertEquals(1, audio.getPlaylist().getCurrentIndex());
		assertEquals(PlayerState.Playing, audio.getState());

		shadowOf(radio).clickMenuItem(R.id.repeat_mode_all);
		// Starting on row 2, the last of three, ALL_TRACKS wraps to row 0 after the track ends.
		radio.getListView().performItemClick(null, 2, 2);
		settle(200);
		settle(61000);
		assertEquals(0, audio.getPlaylist().getCurrentIndex());

		shadowOf(radio).clickMenuItem(R.id.shuffle_mode_on);
		assertEquals(PlaylistOrder.SHUFFLE, audio.getPlaylist().getOrder());
		// Under shuffle, five next clicks must each land on an index different from the one
		// before.
		for (int i = 0; i < 5; i++) {
			int before = audio.getPlaylist().getCurrentIndex();
			radio.findViewById(R.id.next).performClick();
			runServices();
			assertNotEquals(before, audio.getPlaylist().getCurrentIndex());
		}
	}

	@Test
	public void streamTitleFillingItsWholeMetadataBlockIsRead() throws Exception {
		// Port 0 takes any free loopback port; this socket answers one request the way a station
		// sending ICY metadata would.
		ServerSocket station = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = station.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
				// Reads and discards the request up to its blank line.
				for (String line; (line = request.readLine()) != null && line.length() > 0;) {
				}
				// icy-metaint 4 means 4 audio bytes, the four zeros, then a length byte of 2, that
				// is 2 × 16 = 32 metadata bytes; StreamTitle='Seventeen Letters'; is 13 + 17 + 2 =
				// 32 bytes, so the title fills the block with no padding.
				client.getOutputStream().write("HTTP/1.0 200 OK\r\nicy-metaint: 4\r\n\r\n\0\0\0\0\2StreamTitle='Seventeen Letters';"
						.getBytes("ISO-8859-1"));
			} catch (IOException e) {
				// The task went away.
			}
		}).start();
		String[] title = new String[1];
		new IcyMetadataTask((streamTitle, stationName) -> title[0] = streamTitle, 10000)
				.execute("http://127.0.0.1:" + station.getLocalPort() + "/stream");
		// execute runs the background work inline through the executor set in start(); idling
		// delivers the result to the callback.
		shadowOf(Looper.getMainLooper()).idle();
		station.close();
		assertEquals("Seventeen Letters", title[0]);
	}

	/**
	 * Builds a context-menu item carrying a group and, as its id, the row position.
	 */
	private static RoboMenuItem contextItem(int group, int position) {
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		return item;
	}

	private static View trackInfo(Radio15566 radio, int position) {
		// Robolectric prepares a dialog only when it creates it; the platform does on every show.
		radio.removeDialog(2);
		// Group 6 is the item these tests use for track info; the dialog it shows is then read
		// through its scrollview.
		radio.onContextItemSelected(contextItem(6, position));
		shadowOf(Looper.getMainLooper()).idle();
		return ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.scrollview);
	}

	@Test
	public void trackInfoShowsStreamStatisticsOrFileTagsOrTitleAlone() throws Exception {
		Radio15566 radio = open().get();
		View info = trackInfo(radio, 0);
		assertTrue(text(info, R.id.title_text).contains("Live Song"));
		// Row 0, the live stream, shows stream statistics starting with Online and including the
		// 128 kbps bitrate.
		assertTrue(text(info, R.id.shoutcast_text).startsWith("Online"));
		assertTrue(text(info, R.id.shoutcast_text).contains("Bitrate: 128 kbps"));

		info = trackInfo(radio, 1);
		Bundle state = new Bundle();
		// Once the info is shown, the saved state must hold no GettingTrackInfo entry.
		radio.onSaveInstanceState(state);
		assertFalse(state.containsKey("GettingTrackInfo"));
		// Row 1, a file, shows its tags: artist, album and year.
		assertEquals("The Hosts", text(info, R.id.artist_text));
		assertEquals("Mondays", text(info, R.id.album_text));
		assertEquals("2026", text(info, R.id.year_text));

		info = trackInfo(radio, 2);
		assertEquals("Evening Show", text(info, R.id.title_text));
		// Row 2 has no tags, so only its title and description show and the artist field is
		// hidden.
		assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
		assertEquals("The evening show of Monday", text(info, R.id.description_text));

		// Group 4 on row 1 starts an ACTION_SEND share whose text names the track.
		radio.onContextItemSelected(contextItem(4, 1));
		Intent share = shadowOf(radio).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Listening to Morning Show", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void soundboardPlaysUrlAndActsOnPauseSkipRewindStop() throws Exception {
		// SoundboardService is driven directly through onStartCommand, each command with a new
		// start id.
		SoundboardService board = Robolectric.buildService(SoundboardService.class).create().get();
		board.onStartCommand(new Intent("com.mivorio.dev128364.app230881.soundboard.action.URL")
				.putExtra("com.mivorio.dev128364.app230881.extra.URL", MORNING), 0, 1);
		// 5200 ms covers the 100 ms preparation plus at least 5000 ms of playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
		assertEquals(PlayerState.Playing, board.getState());
		assertTrue(board.getCurrentPosition() >= 5000);
		// Rewind sets the position back below 1000 ms.
		board.onStartCommand(new Intent(board.getRewindAction()), 0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board.getCurrentPosition() < 1000);
		board.onStartCommand(new Intent(board.getPauseAction()), 0, 3);
		assertEquals(PlayerState.Paused, board.getState());
		// Skip from Paused puts the player back to Playing within 200 ms.
		board.onStartCommand(new Intent(board.getSkipAction()), 0, 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(PlayerState.Playing, board.getState());
		board.onStartCommand(new Intent(board.getStopAction()), 0, 5);
		assertEquals(PlayerState.Stopped, board.getState());
	}

	private void setRingtone(String url, AudioItemType type) throws Exception {
		// Starts SetRingtoneService with an AudioItem of the given URL and type, the folder
		// Radio15566 and the notification ringtone type.
		context.startService(new Intent(context, SetRingtoneService.class)
				.putExtra("com.mivorio.dev128364.app230881.SetRingtoneService.AUDIO_ITEM",
						new AudioItem(url, "Track", "", "", "", "", type))
				.putExtra("com.mivorio.dev128364.app230881.SetRingtoneService.AUDIO_FOLDER", "Radio15566")
				.putExtra("com.mivorio.dev128364.app230881.SetRingtoneService.RINGTONE_TYPE",
						RingtoneManager.TYPE_NOTIFICATION));
		runServices();
	}

	@Test
	public void setRingtoneServiceSetsFileAndRefusesStreamOrMissingFile() throws Exception {
		// A downloadable file becomes the default notification sound, whose path ends in the
		// track's file name.
		setRingtone(MORNING, AudioItemType.FILE);
		assertTrue(broadcastSent("RINGTONE_SET"));
		assertTrue(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)
				.getPath().endsWith("morning.mp3"));

		// A live stream and a file the server lacks both end in an ERROR broadcast; broadcasts are
		// cleared each round so an earlier result cannot pass the check.
		for (String url : new String[] { LIVE, "http://127.0.0.1:8765/tracks/missing.mp3" }) {
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
			setRingtone(url, url.equals(LIVE) ? AudioItemType.LIVE : AudioItemType.FILE);
			assertTrue(broadcastSent("SetRingtoneService.ERROR"));
		}
	}
}
