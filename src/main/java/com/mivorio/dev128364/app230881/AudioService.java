/*
 * Drives one MediaPlayer subclass per track. A start intent or a bound call picks a playlist item,
 * playCurrent builds the player and prepares it asynchronously, onPrepared starts it, and
 * onCompletion either advances the playlist or stops. Every state change goes through
 * setPlayerState, which updates the playlist and broadcasts, so screens follow playerState rather
 * than the player itself. Audio focus, the title poll and the two notifications are handled in
 * startPlayback, pause and stopPlayback. releasePlayer must run before a player is replaced, so
 * that no old title task or poll acts on the new one.
 */
package com.mivorio.dev128364.app230881;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the tracks of a playlist through MediaPlayer, as a bound and started service. Its actions
 * (PLAY with TRACK_INDEX, PAUSE, STOP, NEXT, PREV, SKIP, REWIND) come as intents; it reports
 * through the STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED, POSITION_CHANGED, TRACK_CHANGED and ERROR
 * broadcasts and shows a notification while it plays. A live stream's current title is read
 * from its Icy metadata every 15 seconds.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, StreamInfoListener {
	private static final String ACTION = "com.mivorio.dev128364.app230881.audio.action.";
	private static final String BROADCAST = "com.mivorio.dev128364.app230881.broadcast.";
	private static final String EXTRA = "com.mivorio.dev128364.app230881.extra.";
	/**
	 * Counted from each reply in onStreamInfo, not from the request, so a slow reply stretches the
	 * gap.
	 */
	private static final long TITLE_INTERVAL = 15000;

	/**
	 * Assigned only in setPlayerState, which also tells the playlist and broadcasts the change.
	 */
	PlayerState playerState = PlayerState.Stopped;
	/**
	 * Null whenever nothing is lined up. releasePlayer releases and clears it, and playCurrent
	 * makes a fresh one for each track.
	 */
	StreamPlayer player;
	/**
	 * Becomes Focused through requestAudioFocus and afterwards follows what AudioFocusHelper
	 * reports through onFocusChanged.
	 */
	AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
	AudioFocusHelper audioFocusHelper;
	private Playlist playlist;
	/**
	 * Read only in onFocusChanged, where a regained focus resumes a paused track only while this
	 * is true.
	 */
	private boolean autoPlay = true;
	private boolean notificationsEnabled = true;
	/**
	 * Set from the item's title in playCurrent and extended with the stream title in onStreamInfo;
	 * the error message also names it.
	 */
	private String trackName = "";
	/**
	 * Holds the item's name: a URL for streams and files, or a file name inside the playlist
	 * folder for assets.
	 */
	private String mediaUrl = "";
	private IcyMetadataTask titleTask;
	/**
	 * Created with the service on the main thread, so titlePoll runs there.
	 */
	private final Handler handler = new Handler();
	private final Runnable titlePoll = new Runnable() {
		@Override
		public void run() {
			readStreamTitle();
		}
	};

	public String getPlayAction() {
		return ACTION + "PLAY";
	}

	public String getPauseAction() {
		return ACTION + "PAUSE";
	}

	public String getStopAction() {
		return ACTION + "STOP";
	}

	public String getNextAction() {
		return ACTION + "NEXT";
	}

	public String getPrevAction() {
		return ACTION + "PREV";
	}

	public String getSkipAction() {
		return ACTION + "SKIP";
	}

	public String getRewindAction() {
		return ACTION + "REWIND";
	}

	/**
	 * The notification shown while paused. Its id is kept apart from the ongoing id 4, so
	 * cancelling it never touches the foreground notification.
	 */
	int getNotificationId() {
		return 3;
	}

	int getOngoingNotificationId() {
		return 4;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Made once per service; requestAudioFocus and stopPlayback still guard against it being
		// null.
		audioFocusHelper = new AudioFocusHelper(this, this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder that wraps this service, so screens call its public methods
		// directly.
		return new ServiceBinder<AudioService>(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent falls through every branch and does nothing.
		String action = (intent != null) ? intent.getAction() : null;
		if (getPlayAction().equals(action)) {
			processPlayRequest(intent);
		} else if (getPauseAction().equals(action)) {
			pause(true);
		} else if (getStopAction().equals(action)) {
			stopPlayback();
		} else if (getNextAction().equals(action) || getSkipAction().equals(action)) {
			skip();
		} else if (getPrevAction().equals(action)) {
			// PREV plays wherever the playlist lands; playCurrent stops if there is no current
			// item.
			if (playlist != null) {
				playlist.previous();
				playCurrent();
			}
		} else if (getRewindAction().equals(action)) {
			rewind();
		}
		// Not sticky: a service killed by the system is not restarted until a new intent comes.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Releases the player, gives back audio focus and removes both notifications before the
		// service goes.
		stopPlayback();
		super.onDestroy();
	}

	// The playlist and the screens' questions.

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public PlaylistOrder getPlaylistOrder() {
		return (playlist != null) ? playlist.getOrder() : PlaylistOrder.SEQUENTIAL;
	}

	public void setRepeatMode(RepeatMode mode) {
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
	}

	/** Back to the defaults before a request: playback resumes when audio focus comes back. */
	public void reset() {
		autoPlay = true;
	}

	/** Whether playback paused by a loss of audio focus resumes when the focus comes back. */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/** Drops the track that is lined up, so that playing it again starts from its beginning. */
	public void clearQueue() {
		// Unlike stopPlayback, this keeps audio focus and the notifications and skips
		// onPlaybackStopped. Because player becomes null, the next PLAY request starts the track
		// afresh instead of resuming it.
		releasePlayer();
		setPlayerState(PlayerState.Stopped);
	}

	/** Gives the playlist the player's state again. */
	public void reloadPlaylist() {
		if (playlist != null) {
			// Outside this method, only setPlayerState pushes the state into the playlist.
			playlist.setState(playerState);
		}
	}

	/** Whether the service shows its notification. */
	public void applySettings(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public PlayerState getState() {
		return playerState;
	}

	public boolean isPreparing() {
		return playerState == PlayerState.Preparing;
	}

	public boolean isPlaying() {
		return playerState == PlayerState.Playing;
	}

	public boolean isActive() {
		return playerState != PlayerState.Stopped;
	}

	public boolean hasTrack() {
		// An empty trackName counts as no track, even when there is a current item.
		return getCurrentItem() != null && trackName.length() > 0;
	}

	/** What plays: the track's title, and a live stream's current title after a dash. */
	public String getTrackName() {
		return trackName;
	}

	String getTrackTitle() {
		AudioItem item = getCurrentItem();
		return (item != null) ? item.getTitle() : "";
	}

	public AudioItem getCurrentItem() {
		return (playlist != null) ? playlist.getCurrentItem() : null;
	}

	/** The prepared track's duration in milliseconds; 0 for a live stream or when unknown. */
	public int getDuration() {
		// Read only in Playing or Paused, the states in which the player is prepared. MediaPlayer
		// reports -1 when it does not know the duration, and Math.max turns that into 0.
		return (player != null && !player.live && (playerState == PlayerState.Playing || playerState == PlayerState.Paused))
				? Math.max(player.getDuration(), 0) : 0;
	}

	/** The position in milliseconds, or -1 when nothing is prepared. */
	public int getCurrentPosition() {
		return (player != null && (playerState == PlayerState.Playing || playerState == PlayerState.Paused))
				? player.getCurrentPosition() : -1;
	}

	// Playback.

	/** Resumes a paused track asked for without an index or by its own, or plays the track at TRACK_INDEX. */
	void processPlayRequest(Intent playIntent) {
		// -1 means no index was given. Example: paused at index 2, a PLAY with index 2 or without
		// an index resumes, while a PLAY with index 3 starts track 3 from its beginning.
		int index = playIntent.getIntExtra(EXTRA + "TRACK_INDEX", -1);
		if ((index == -1 || (playlist != null && index == playlist.getCurrentIndex()))
				&& playerState == PlayerState.Paused && player != null) {
			startPlayback();
		} else if (playlist != null) {
			playlist.setIndex(index);
			playCurrent();
		}
	}

	/** Plays the URL given with the URL action (or in the intent's data), outside any playlist. */
	void processUrlRequest(Intent urlIntent) {
		// The URL extra takes precedence over the intent's data URI.
		String url = urlIntent.getStringExtra(EXTRA + "URL");
		if (url == null) {
			url = urlIntent.getDataString();
		}
		if (url != null) {
			// The URL serves as both the item's name and its title, so the URL is what trackName
			// and the error message show.
			setPlaylist(new Playlist(url, url, "", "", "", "", java.util.Collections.singletonList(
					new AudioItem(url, url, "", "", "", "", AudioItemType.FILE))));
			playCurrent();
		}
	}

	private void playCurrent() {
		AudioItem item = getCurrentItem();
		// The old player, any title read and any pending poll go first, so their callbacks can't
		// act on the new track.
		releasePlayer();
		if (item == null) {
			setPlayerState(PlayerState.Stopped);
			return;
		}
		// trackName is set before any broadcast, so a receiver that asks getTrackName on Preparing
		// sees the new title.
		mediaUrl = item.getName();
		trackName = item.getTitle();
		onMediaSelected(mediaUrl);
		// playlist is not null here, because getCurrentItem returns an item only through it.
		broadcast(new Intent(BROADCAST + "TRACK_CHANGED").putExtra(EXTRA + "TRACK_INDEX", playlist.getCurrentIndex()));
		broadcastNowPlaying();
		player = new StreamPlayer();
		// live makes getDuration report 0 and makes startPlayback begin reading stream titles.
		player.live = item.getType().isLive();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			if (item.isAsset()) {
				// An asset is opened as folder/name. The descriptor is closed once setDataSource
				// has taken its offset and length.
				AssetFileDescriptor file = getAssets().openFd(playlist.getFolder() + "/" + item.getName());
				player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
			} else {
				player.setDataSource(mediaUrl);
			}
			onPlaybackStarting();
			// Preparing is broadcast before prepareAsync, so it always precedes the Playing that
			// onPrepared sends.
			setPlayerState(PlayerState.Preparing);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// Any failure while setting the source goes through onError, which stops playback and
			// broadcasts ERROR naming trackName.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// The state is set first, so the check in startPlayback does not broadcast Playing a
		// second time.
		setPlayerState(PlayerState.Playing);
		startPlayback();
	}

	void startPlayback() {
		// Focus is asked for on every start; a refused request still plays, and audioFocus stays
		// as it was.
		requestAudioFocus();
		player.start();
		if (playerState != PlayerState.Playing) {
			setPlayerState(PlayerState.Playing);
		}
		// Starting hides the paused notification and shows the foreground one in its place.
		cancelPausedNotification();
		updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		// The hook gets the player's raw duration, not the clamped value of getDuration.
		onMediaProgress(mediaUrl, player.getDuration());
		// The first title read starts here; onStreamInfo schedules the later ones.
		if (player.live) {
			readStreamTitle();
		}
	}

	void requestAudioFocus() {
		// When focus is already held the request is skipped, so repeated resumes ask only once.
		if (audioFocus != AudioFocus.Focused && audioFocusHelper != null
				&& audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
			audioFocus = AudioFocus.Focused;
		}
	}

	/**
	 * Called by AudioFocusHelper: a lost focus pauses, a regained one resumes with autoplay, and
	 * the volume follows a ducking focus.
	 */
	void onFocusChanged(AudioFocus focus) {
		audioFocus = focus;
		if (focus == AudioFocus.NoFocusNoDuck) {
			// Losing focus outright pauses and updates the notification; whether a regained focus
			// resumes depends on autoPlay.
			pause(true);
		} else if (focus == AudioFocus.Focused && autoPlay && playerState == PlayerState.Paused) {
			startPlayback();
		} else if (player != null) {
			// Reached when ducking, or when a regained focus does not resume: NoFocusCanDuck plays
			// at 0.1 volume, and any other focus plays at full 1.0.
			float volume = (focus == AudioFocus.NoFocusCanDuck) ? 0.1f : 1f;
			player.setVolume(volume, volume);
		}
	}

	/** Pauses a playing track; with updateNotification the notification says so. */
	void pause(boolean updateNotification) {
		// Only a playing track pauses; calls made while Preparing, Paused or Stopped do nothing.
		if (playerState == PlayerState.Playing && player != null) {
			player.pause();
			// No title read is scheduled while paused, and onStreamInfo ignores replies unless the
			// state is Playing.
			handler.removeCallbacks(titlePoll);
			setPlayerState(PlayerState.Paused);
			onPlaybackPaused();
			if (updateNotification && notificationsEnabled) {
				// The foreground notification is dropped and a plain one with id 3 shows the
				// title, so the service no longer runs in the foreground while paused.
				stopForeground(true);
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(getNotificationId(),
						buildNotification(getTrackTitle()));
			}
		}
	}

	/** Moves on to the next track as the user asked. */
	void skip() {
		// playCurrent runs only when the playlist reports that it moved; otherwise the current
		// track keeps playing.
		if (playlist != null && playlist.advance(AdvanceMode.MANUAL)) {
			playCurrent();
		}
	}

	void rewind() {
		// Seeking needs a prepared player that supports it.
		if (player != null && player.supports(PlayerOperation.SEEK_TO)
				&& (playerState == PlayerState.Playing || playerState == PlayerState.Paused)) {
			player.seekTo(0);
			// The broadcast lets screens reset the bar and the time at once.
			broadcast(new Intent(BROADCAST + "POSITION_CHANGED").putExtra(EXTRA + "SEEK_POSITION", 0));
		}
	}

	void stopPlayback() {
		releasePlayer();
		// onPlaybackStopped fires only on a real transition, so repeated stops, such as onDestroy
		// after an error, call it once.
		if (playerState != PlayerState.Stopped) {
			setPlayerState(PlayerState.Stopped);
			onPlaybackStopped();
		}
		// Focus is given back only when it is held.
		if (audioFocusHelper != null && audioFocus == AudioFocus.Focused) {
			audioFocusHelper.abandonFocus();
			audioFocus = AudioFocus.NoFocusNoDuck;
		}
		// Both notifications go: the foreground one and the paused one.
		stopForeground(true);
		cancelPausedNotification();
	}

	private void releasePlayer() {
		// The pending poll is removed before the task is cancelled, so no new read starts for a
		// released player.
		handler.removeCallbacks(titlePoll);
		if (titleTask != null) {
			titleTask.cancel(true);
			titleTask = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** A finished track is followed by the one the playlist's order and repeat mode give, if any. */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The hook runs before the playlist advances.
		onPlaybackCompleted();
		if (playlist != null && playlist.advance(AdvanceMode.AUTOMATIC)) {
			playCurrent();
		} else {
			stopPlayback();
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// stopPlayback runs first, so STATE_CHANGED with Stopped is sent before ERROR, and the
		// message replaces the title that Stopped cleared.
		stopPlayback();
		broadcast(new Intent(BROADCAST + "ERROR").putExtra(EXTRA + "ERROR_MESSAGE",
				getString(R.string.unable_to_play_track, trackName)));
		// Returning true tells MediaPlayer that the error is handled, so it does not also call
		// onCompletion.
		return true;
	}

	void setPlayerState(PlayerState state) {
		playerState = state;
		if (playlist != null) {
			// The playlist gets the state before the broadcast goes out, so a receiver that
			// redraws rows sees the new state.
			playlist.setState(state);
		}
		broadcast(new Intent(BROADCAST + "STATE_CHANGED").putExtra(EXTRA + "STATE", state.name())
				.putExtra(EXTRA + "PLAYER_TYPE", 3));
	}

	// A live stream's title.

	private void readStreamTitle() {
		// Each read uses a new task, and the service is handed to it as its StreamInfoListener.
		titleTask = new IcyMetadataTask(this, 10000);
		titleTask.execute(mediaUrl);
	}

	@Override
	public void onStreamInfo(String title, String stationName) {
		// A reply that arrives after a pause, a stop or a change to a non-live track is dropped,
		// and with it the next poll, which ends the cycle.
		if (playerState == PlayerState.Playing && player != null && player.live) {
			// Example: an item titled Jazz FM with stream title Blue Song gives "Jazz FM - Blue
			// Song"; an empty stream title gives just "Jazz FM".
			trackName = getTrackTitle() + ((title.length() > 0) ? " - " + title : "");
			broadcastNowPlaying();
			updateNotification(trackName);
			handler.postDelayed(titlePoll, TITLE_INTERVAL);
		}
	}

	private void broadcastNowPlaying() {
		broadcast(new Intent(BROADCAST + "NOW_PLAYING_TEXT_CHANGED").putExtra(EXTRA + "NOW_PLAYING_TEXT", trackName));
	}

	private void broadcast(Intent intent) {
		// DEFAULT is added to every broadcast, so a receiver's filter must list CATEGORY_DEFAULT
		// to match.
		sendBroadcast(intent.addCategory(Intent.CATEGORY_DEFAULT));
	}

	// The notification.

	/** Shows the text in the ongoing notification of a playing service. */
	void updateNotification(String text) {
		if (notificationsEnabled) {
			// Calling startForeground again with the same id only replaces the notification's
			// text, so every title update goes through here.
			startForeground(getOngoingNotificationId(), buildNotification(text));
		}
	}

	private void cancelPausedNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getNotificationId());
	}

	@SuppressWarnings("deprecation")
	private Notification buildNotification(String text) {
		Notification.Builder builder;
		// From Android O a notification needs a channel; creating the low-importance playback
		// channel again while it exists leaves it in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("playback",
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "playback");
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// Tapping the notification opens the app's launch screen; recent Android versions require
		// the FLAG_IMMUTABLE mutability flag.
		return builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(getString(R.string.app_name))
				.setContentText(text).setContentIntent(PendingIntent.getActivity(this, 0, open,
						PendingIntent.FLAG_IMMUTABLE)).build();
	}

	// Hooks for subclasses.

	protected void onMediaSelected(String strMediaUrl) {
	}

	/**
	 * Runs after the data source is set and before the Preparing state.
	 */
	protected void onPlaybackStarting() {
	}

	protected void onMediaProgress(String strMediaUrl, long duration) {
	}

	protected void onPlaybackPaused() {
	}

	protected void onPlaybackStopped() {
	}

	protected void onPlaybackCompleted() {
	}
}
