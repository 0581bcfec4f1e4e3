/*
 * An Android list screen for one radio playlist. It offers transport buttons, shuffle and repeat
 * toggles, and a per-row context menu for ringtones, sharing, track info, downloads and deletion.
 * onCreate builds the views and either asks Radio15566_PlaylistManager to load a saved playlist or
 * builds one from a bundled path. onStart binds AudioService and AudioCacheService and registers
 * three broadcast receivers; onStop saves the playlist and undoes all of this. Commands reach the
 * services as direct calls on the bound references (playlist, audioService, cacheService) when
 * those are set, and otherwise as startService intents. Track info moves from the context menu
 * through trackInfoItem and showDialog to a load task started in onPrepareDialog, and its fields
 * survive recreation through the saved instance state.
 */
package com.mivorio.dev128364.app230881;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself as the click listener for the play, pause and stop buttons; onClick also routes
 * prev, next, shuffle and repeat by view id.
 */
public class Radio15566 extends SherlockListActivity implements View.OnClickListener {
	static boolean enabled = true;
	/**
	 * Static, so all instances share it; onCreate asks it once per creation for the flag passed to
	 * ActionBarUtil.applyActionBar.
	 */
	private static PageLoader pageLoader = new PageLoader();

	/**
	 * The group id of a context menu item selects the action in onContextItemSelected, and the
	 * item id carries the row position. The values only need to be distinct from each other.
	 */
	private static final int CONTEXT_GROUP_RINGTONE = 1;
	private static final int CONTEXT_GROUP_NOTIFICATION = 2;
	private static final int CONTEXT_GROUP_ALARM = 3;
	private static final int CONTEXT_GROUP_SHARE_TRACK = 4;
	private static final int CONTEXT_GROUP_TRACK_INFO = 6;
	private static final int CONTEXT_GROUP_DOWNLOAD_AND_PLAY = 11;
	private static final int CONTEXT_GROUP_DOWNLOAD = 12;
	private static final int CONTEXT_GROUP_CANCEL_DOWNLOAD = 13;
	private static final int CONTEXT_GROUP_PLAY_TRACK = 14;
	private static final int CONTEXT_GROUP_QUEUE_TRACK = 15;
	private static final int CONTEXT_GROUP_PAUSE_TRACK = 16;
	private static final int CONTEXT_GROUP_STOP_TRACK = 17;
	private static final int CONTEXT_GROUP_RESET_TRACK = 18;
	private static final int CONTEXT_GROUP_DELETE_TRACK = 19;

	/**
	 * Ids passed to showDialog. onCreateDialog builds each dialog, and onPrepareDialog refreshes
	 * it before every display.
	 */
	private static final int DIALOG_THEME_CHOOSER = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * This is 24 * 60 * 60 * 1000 = 86,400,000 ms. The product is computed in int and fits below
	 * 2^31 - 1 before it widens to long, so nothing overflows. It is the maximum age passed to
	 * loadPlaylist.
	 */
	private static final long DAY_IN_MILLISECS = 24 * 60 * 60 * 1000;

	/**
	 * The row whose info is being fetched. It is set from the context menu, read in
	 * onPrepareDialog, and saved as "GettingTrackInfo" only while non-null.
	 */
	AudioItem trackInfoItem;
	/**
	 * The scroll offset of the track info description, captured in onSaveInstanceState only while
	 * that dialog is showing, and read back in onCreate with a default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * Shown by onPrepareDialog. A null or empty value hides that field's heading, rule and text
	 * together.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear,
			trackInfoShoutcast, trackInfoDescription;

	/**
	 * True when Playlist.exists reports a saved playlist. It gates saving in onStop, reloading in
	 * onRestart, and the refresh action.
	 */
	private boolean playlistExpandable;
	/**
	 * Cleared in onCreate. When it is true, updateList may start track 0 once both the playlist
	 * and the service are present.
	 */
	boolean pendingAutoScroll;
	/**
	 * startProgressWhenReady records a spinner request made before the refresh menu item exists.
	 * needRefreshAction decides whether the options menu keeps that item. Both flags are saved in
	 * and restored from the instance state.
	 */
	private boolean retainingInstance, startProgressWhenReady, needRefreshAction;
	private Parcelable listState;
	/**
	 * Set only when the menu keeps the refresh entry. While it is null, showRefreshing defers
	 * through startProgressWhenReady.
	 */
	private MenuItem refreshItem;

	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarUtil only while it is still -1.
	 */
	int themeId = -1;
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * A single Toast reused by showMessage, so each message replaces the text of the previous one
	 * instead of creating another toast.
	 */
	private Toast toast = null;

	/**
	 * binding blocks a second bindService while one is pending. onStop clears both flags after
	 * unbinding the player.
	 */
	boolean bound = false;
	private boolean binding = false;

	/**
	 * Per-feature switches checked both when the context menu is built and again when an item is
	 * chosen. shareInMenu picks between the share action provider and removing the share entry.
	 */
	private boolean ringtoneEnabled = false, notificationEnabled = false,
			alarmEnabled = false, shareEnabled = true, shareInMenu = false;

	/**
	 * Each receiver is created and registered in onStart only while null, and unregistered and
	 * nulled in onStop, so at most one of each is registered.
	 */
	private PlaylistManagerReceiver playlistReceiver;
	private PlaylistLoadTask playlistLoadTask;
	private SetRingtoneReceiver ringtoneReceiver;
	private AudioServiceReceiver audioReceiver;

	/**
	 * positionOffset is added to list-view positions to get full-playlist indices: with offset 0,
	 * row 5 is index 5. rotation is read from the default display in onCreate and stays -1 if no
	 * display is returned.
	 */
	private int positionOffset, rotation = -1;
	/**
	 * Inflated in onCreateDialog and searched again in onPrepareDialog and onSaveInstanceState.
	 */
	private View trackInfoView;
	/**
	 * Looked up lazily by setCurrentTime. updateNowPlaying posts progressUpdater on this view.
	 */
	TextView timeCurrentView;
	SeekBar seekBar;
	/**
	 * A null value forces a fresh lookup. updateNowPlaying copies the service's track name only
	 * while this is null, so playTrack and onStop null it to get the title refreshed.
	 */
	private TextView trackTitleView;

	/**
	 * Created with the activity, so its runnables run on the thread that built the activity. It
	 * posts the track-info fallback and the not-found toast.
	 */
	private final Handler handler = new Handler();
	/**
	 * Each connection receives this activity. onStart binds with them and onStop unbinds them.
	 */
	private ServiceConnection playerConnection = new PlayerServiceConnection(
			this), cacheConnection = new CacheServiceConnection(this);
	/**
	 * The running track-info task. onDestroy cancels it.
	 */
	LoadTask infoLoadTask;
	boolean showingTrackInfo;
	boolean dirty = false;
	AudioCacheService cacheService;
	CacheStorage cacheStorage;
	Playlist playlist;
	boolean cacheBound;
	private ImageView backgroundImage;
	AudioService audioService;
	private ImageButton playButton, pauseButton, stopButton;
	String statusText;
	/**
	 * Wraps a BlinkRunnable with its own handler, delay and running flag, which startBlinking and
	 * stopBlinking drive.
	 */
	ProgressHider progressHider = new ProgressHider(new BlinkRunnable(
			this));
	/**
	 * Posted on timeCurrentView 1000 ms after updateNowPlaying finds the service playing.
	 */
	Runnable progressUpdater = new ProgressUpdater(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Notifies LifecycleHelper before super, because super.onBackPressed may finish the
		// activity.
		LifecycleHelper.onActivityBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Every branch matches on the view id; any other id, or a null view, is ignored.
		if (v != null) {
			int viewId = v.getId();
			// Hands this playlist to the service and resets it, then asks it to play from the
			// playlist's current index. With no playlist the index sent is 0. Nothing happens
			// while the service is unbound.
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.reset();
					Intent intent = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev128364.app230881.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex()
									: 0);
					intent.putExtra("com.mivorio.dev128364.app230881.extra.PLAYER_TYPE",
							3);
					startService(intent);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass()));
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null,
							this, audioService.getClass()));
				}
			} else if (viewId == R.id.prev) {
				// When the service is not playing this playlist, only the local cursor moves and
				// the list redraws. isPlayingThisPlaylist is false whenever audioService is null,
				// so the else branch always has a service.
				if (!isPlayingThisPlaylist()) {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				} else {
					startService(new Intent(audioService.getPrevAction(), null,
							this, audioService.getClass()));
				}
			} else if (viewId == R.id.next) {
				if (!isPlayingThisPlaylist()) {
					if (playlist != null) {
						playlist.advance(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				} else {
					startService(new Intent(audioService.getNextAction(), null,
							this, audioService.getClass()));
				}
			} else if (viewId == R.id.indicator_shuffle_box) {
				// Any order other than SEQUENTIAL, not just SHUFFLE, toggles back to SEQUENTIAL.
				if (getPlaylistOrder() == PlaylistOrder.SEQUENTIAL) {
					setPlaylistOrder(PlaylistOrder.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistOrder(PlaylistOrder.SEQUENTIAL,
							"Shuffle is off.");
				}
			} else if (viewId == R.id.indicator_repeat_box) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again. With no playlist the mode
				// reads as OFF, so the first tap selects ONE_TRACK.
				RepeatMode mode = (playlist != null) ? playlist.getRepeatMode() : RepeatMode.OFF;

				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;

				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;

				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		// onCreateContextMenu stores the visible row position as the item id. An id of -1 means
		// the item is not one of ours and goes to super.
		int posInFilteredList = item.getItemId();

		if (posInFilteredList != -1) {
			// This maps the visible row back to the full playlist: with positionOffset 0, row 3 is
			// playlist index 3.
			int posInFullList = posInFilteredList + positionOffset;

			switch (item.getGroupId()) {
			case CONTEXT_GROUP_RINGTONE:
				// The flag is checked again here because the menu was built when the user pressed
				// the row.
				if (ringtoneEnabled) {
					setAsRingtone(posInFullList, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case CONTEXT_GROUP_NOTIFICATION:
				if (notificationEnabled) {
					setAsRingtone(posInFullList,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case CONTEXT_GROUP_ALARM:
				if (alarmEnabled) {
					setAsRingtone(posInFullList, RingtoneManager.TYPE_ALARM);
				}
				break;

			case CONTEXT_GROUP_SHARE_TRACK:
				if (shareEnabled) {
					Intent intent = null;

					if (playlist != null) {
						AudioItem current = playlist.getItem(posInFullList);

						if (current != null) {
							// Builds a plain-text ACTION_SEND from the row's formatted now-playing
							// text, falling back to a themed "listening to" string when that text
							// is empty.
							String nowPlayingText = getNowPlayingText(current);
							String body = nowPlayingText;

							if (body.length() == 0) {
								body = getString(R.string.listening_to,
										ActionBarUtil.getTypeName(this, themeId));
							}
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(android.content.Intent.EXTRA_TEXT,
									body);
						} else {
							Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;

			case CONTEXT_GROUP_TRACK_INFO:
				if (playlist != null) {
					AudioItem current = playlist.getItem(posInFullList);
					if (current != null) {
						// Only the item is stored here. The fetch itself starts in onPrepareDialog
						// when the progress dialog is shown.
						trackInfoItem = current;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;

			case CONTEXT_GROUP_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem current = playlist.getItem(posInFullList);
					// Only downloadable, non-live items qualify. The request goes straight to the
					// bound cache service when there is one; otherwise a DOWNLOAD intent with
					// AUTOPLAY true starts the service.
					if (current != null && current.isDownloadable()
							&& !current.getType().isLive()) {
						if (cacheService != null) {
							cacheService.download(current.getName(), false,
									true);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev128364.app230881.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI",
									current.getName());
							intent.putExtra("com.mivorio.dev128364.app230881.extra.AUTOPLAY",
									true);
							startService(intent);
						}
					}
				}
				break;

			case CONTEXT_GROUP_DOWNLOAD:
				if (playlist != null) {
					AudioItem current = playlist.getItem(posInFullList);
					// This is the same path as download-and-play, except that AUTOPLAY is false in
					// the intent and the last argument of download is false.
					if (current != null && current.isDownloadable()
							&& !current.getType().isLive()) {
						if (cacheService != null) {
							cacheService.download(current.getName(), false,
									false);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev128364.app230881.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI",
									current.getName());
							intent.putExtra("com.mivorio.dev128364.app230881.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				break;

			case CONTEXT_GROUP_CANCEL_DOWNLOAD:
				// Cancelling needs the bound cache service; there is no intent fallback.
				if (playlist != null && cacheService != null) {
					AudioItem current = playlist.getItem(posInFullList);
					if (current != null) {
						cacheService.cancelDownload(current.getName());
					}
				}
				break;

			case CONTEXT_GROUP_PLAY_TRACK:
				// Both play and queue take the same playTrack path.
				playTrack(posInFullList);
				break;

			case CONTEXT_GROUP_QUEUE_TRACK:
				playTrack(posInFullList);
				break;

			case CONTEXT_GROUP_PAUSE_TRACK:
				if (audioService != null) {
					if (playlist != null) {
						// Acts only when the service is playing this playlist and the chosen row
						// is its current track; otherwise nothing happens.
						if (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrent(posInFullList)) {
							audioService.reset();
							audioService.setAutoPlay(false);
							startService(new Intent(
									audioService.getPauseAction(), null, this,
									audioService.getClass()));
						}
					}
				}
				break;

			case CONTEXT_GROUP_STOP_TRACK:
				if (audioService != null) {
					if (playlist != null) {
						if (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrent(posInFullList)) {
							audioService.reset();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getStopAction(),
									null, this, audioService.getClass()));
						}
					}
				}
				break;

			case CONTEXT_GROUP_RESET_TRACK:
				// Set only when a progress reset or queue clear actually happened, so the list
				// redraws only then.
				boolean listChanged = false;

				if (audioService != null) {
					if (playlist != null) {
						// On the current row of the active playlist, playback is stopped from
						// auto-advancing and the queue is cleared before the stored progress is
						// zeroed. Any other row only has its saved progress zeroed, which needs
						// the cache service.
						if (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrent(posInFullList)) {
							audioService.reset();
							audioService.setAutoPlay(false);
							audioService.clearQueue();
							listChanged = true;

							if (cacheService != null) {
								cacheService.setProgress(
										playlist.getItemKey(posInFullList), 0);
							}
						} else if (cacheService != null) {
							cacheService.setProgress(
									playlist.getItemKey(posInFullList), 0);
							listChanged = true;
						}
					}
				}

				if (listChanged) {
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;

			case CONTEXT_GROUP_DELETE_TRACK:
				if (playlist != null) {
					AudioItem current = playlist.getItem(posInFullList);
					if (current != null) {
						if (cacheService != null) {
							// Deletes through the bound cache service when there is one, and
							// otherwise sends a DELETE intent carrying the item name.
							cacheService.deleteItem(current.getName());
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev128364.app230881.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI",
									current.getName());
							startService(intent);
						}
					}
				}
				break;

			default:
				handled = super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The stub is inflated with the radio controls layout. Setting NO_ID keeps the inflated
		// view's own id.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			stub.setInflatedId(View.NO_ID);

			View v = stub.inflate();
			if (v == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) v
						.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						String trackColour = "#bebebe";
						String colourString;

						// Short forms such as #rgb are expanded to #rrggbb.
						if (trackColour.charAt(0) == '#') {
							// For lengths 4 and 5, every character after '#' is doubled: "#abc"
							// becomes "#aabbcc" and "#abcd" becomes "#aabbccdd". A seven-character
							// value such as the one here falls to the default branch unchanged.
							switch (trackColour.length()) {
							case 5:
							case 4:
								colourString = "#";
								for (int i = 1; i < trackColour.length(); ++i) {
									char colour = trackColour.charAt(i);
									colourString = colourString + colour
											+ colour;
								}
								break;

							default:
								colourString = trackColour;
							}
						} else {
							colourString = trackColour;
						}

						trackTitle.setTextColor(Color
								.parseColor(colourString));
					} catch (IllegalArgumentException e) {
						// Ignore errors like invalid colour specifiers.
					}
				}
			}
		}

		// Each button is looked up only if not already held, and it routes clicks to onClick.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}

		if (themeId == -1) {
			themeId = ActionBarUtil.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarUtil.applyActionBar(actionBar, false, pageLoader.shouldLoad(
					this, "list"));

			ActionBarUtil.applyActionBarTheme(actionBar, themeId);
		}
		ListView lv = getListView();

		// Makes a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(lv);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageView imageView = backgroundImage;
			Resources resources = getResources();

			if (imageView != null) {
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// The first decode only reads the image size into the options. The sample size is
				// then computed from that size and a 1024 by 1024 target, and the second decode
				// loads the scaled bitmap.
				bitmapOptions.inJustDecodeBounds = true;
				BitmapFactory
						.decodeResource(
								resources,
								R.drawable.radio15566_background_image,
								bitmapOptions);
				bitmapOptions.inSampleSize = BitmapSampler.calculateSampleSize(
						bitmapOptions, 1024, 1024);
				bitmapOptions.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeResource(resources,
						R.drawable.radio15566_background_image, bitmapOptions);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		View view = findViewById(R.id.background_frosting);
		if (view != null) {
			view.setBackgroundColor(0x7f333333);
		}

		boolean restoringTrackInfo;
		// After recreation the saved flags and track info fields are restored. The keys must match
		// those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			// True when a track-info fetch or its dialog was active before recreation.
			restoringTrackInfo = trackInfoItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState
					.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState
					.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState
					.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState
					.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt(
					"TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				// Puts back the status text that setTrackTitle recorded before the restart.
				setTrackTitle(statusText);
			}
			startProgressWhenReady = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		} else {
			restoringTrackInfo = false;
		}
		pendingAutoScroll = false;

		// Runs only while the playlist manager is neither loading nor expanding.
		if (!Radio15566_PlaylistManager.isLoadingOrExpanding(this)) {
			boolean newPlaylist = true;
			playlistExpandable = Playlist.exists(this);
			// A saved playlist is loaded with a one-day maximum age. A 0 age is used instead when
			// the track info dialog is being shown or restored. In this branch the list is not
			// filled here.
			if (playlistExpandable) {
				needRefreshAction = true;
				if (!showingTrackInfo && !restoringTrackInfo) {
					loadPlaylist(DAY_IN_MILLISECS);
				} else {
					loadPlaylist(0);
				}
				newPlaylist = false;
			} else {
				// With nothing saved, the playlist is built from the bundled path with automatic
				// expansion and shown at once through updateList.
				playlist = new PlaylistBuilder(this)
						.setPath(
								"Radio15566/radio_playlist_230881_128364_15566")
						.setContext(this).setExpandMode(ExpandMode.AUTOMATIC)
						.setOrder(getPlaylistOrder())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(this.getClass().getName()).build();
			}

			if (newPlaylist) {
				updateList(lv);
			}
		} else {
			// While the manager is busy, the flags are recomputed only on a fresh launch, keeping
			// the bundle values after recreation. The spinner is requested if expansion is under
			// way.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.exists(this);
				needRefreshAction = playlistExpandable;
			}
			if (Radio15566_PlaylistManager.isExpanding(this)) {
				showRefreshing();
			}
		}

		// Routes the volume keys to the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreated(this);
		AnalyticsTracker.trackLaunch(this);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		if (display != null) {
			rotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds because only the list view is registered for context menus.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int positionInList = info.position;
		int posInFullList = positionInList + positionOffset;

		if (playlist != null) {
			if (playlist.isValidIndex(posInFullList)) {
				AudioItem item = playlist.getItem(posInFullList);

				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
					// The item id is the visible row position; onContextItemSelected adds
					// positionOffset back to it.
					menu.add(CONTEXT_GROUP_TRACK_INFO, info.position, 0,
							R.string.audio_context_menu_track_info);
				} else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}

				// The ringtone entry also needs telephony. The notification and alarm entries need
				// only their flags.
				if (ringtoneEnabled && hasTelephony()) {
					menu.add(CONTEXT_GROUP_RINGTONE, info.position, 0,
							R.string.audio_context_menu_ringtone);
				}
				if (notificationEnabled) {
					menu.add(CONTEXT_GROUP_NOTIFICATION, info.position, 0,
							R.string.audio_context_menu_notification_sound);
				}
				if (alarmEnabled) {
					menu.add(CONTEXT_GROUP_ALARM, info.position, 0,
							R.string.audio_context_menu_alarm_sound);
				}
				if (shareEnabled) {
					menu.add(CONTEXT_GROUP_SHARE_TRACK, info.position, 0,
							R.string.audio_context_menu_share);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_THEME_CHOOSER:
			dialog = DialogFactory.createDialog(this);
			break;

		// Indeterminate progress shown while the info task runs. Cancelling it goes to
		// TaskCancelListener.
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);

			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TaskCancelListener(this));
			break;

		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);

			// The inflated view is kept so that onPrepareDialog can fill it on each display.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new DialogClickListener(this))
					.setOnCancelListener(new DialogCancelListener(this))
					.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.radio_list_options_menu, menu);

		// Either a ShareActionProvider with its own history file and a current share intent, or no
		// share entry at all.
		if (shareInMenu) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareItem
						.getActionProvider();
				provider.setShareHistoryFileName("share_history.xml");
				Intent shareIntent = createShareIntent();
				provider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}

		// The default menu is added after the screen menu, so its items follow.
		inflater.inflate(R.menu.default_options_menu, menu);

		// Keeps the refresh item and shows a spinner that was requested before the menu existed.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
				showRefreshing();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onActivityDestroyed(this);
		super.onDestroy();

		// Cancels the info task, then drops references to the service and the track. Clearing the
		// background drawables lets the decoded bitmap be released with the view.
		if (infoLoadTask != null) {
			infoLoadTask.cancel(true);
			infoLoadTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int posInFullList = position + positionOffset;

		// Only non-negative indices start playback.
		if (posInFullList >= 0) {
			playTrack(posInFullList);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();

		switch (id) {
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null,
						this, audioService.getClass()));
			}
			// Stop counts as handled even when the service is not bound.
			handled = true;
			break;

		case R.id.refresh:
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;

		// The shuffle items leave handled false, so after setting the order they are also passed
		// to ActionBarUtil and then super.
		case R.id.shuffle_mode_on:
			PlaylistOrder order = PlaylistOrder.SHUFFLE;
			setPlaylistOrder(order, null);
			break;

		case R.id.shuffle_mode_off:
			order = PlaylistOrder.SEQUENTIAL;
			setPlaylistOrder(order, null);
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				RepeatMode mode = RepeatMode.OFF;
				setRepeatMode(mode, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.goto_current_track:
			// Only when the service plays this playlist and has a track. The current index minus
			// positionOffset gives the visible row: current 7 with offset 0 selects row 7.
			if (isPlayingThisPlaylist() && audioService.hasTrack()) {
				getListView().setSelection(playlist.getCurrentIndex() - positionOffset);
			} else {
				Toast toast = Toast.makeText(this,
						R.string.no_current_track, Toast.LENGTH_LONG);
				toast.show();
			}
			handled = true;
			break;
		}

		// Unhandled items go first to ActionBarUtil, then to the superclass.
		if (!handled) {
			handled = ActionBarUtil.handleMenuItem(this, item);
			if (!handled) {
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.stopTracking();
		LifecycleHelper.onActivityPaused(this);
		super.onPause();
		// Records the scroll position after super, so updateList can restore it.
		saveListPosition();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			// The dialog is filled only after the info has arrived, when showingTrackInfo is set.
			// A missing title shows the no-title string.
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleTextView = (TextView) trackInfoView
						.findViewById(R.id.title_text);

				if (titleTextView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleTextView.setText(trackInfoTitle);
					} else {
						titleTextView
								.setText(getString(R.string.track_has_no_title));
					}
				}

				View horizontalRule = trackInfoView
						.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView) trackInfoView
						.findViewById(R.id.artist_text);

				// Artist, album, year, shoutcast and description each follow the same rule: a
				// non-empty value shows its heading, rule and text, and an empty or null value
				// hides all three.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (artistTextView != null) {
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (artistTextView != null) {
						artistTextView.setVisibility(View.GONE);
					}
				}

				horizontalRule = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView) trackInfoView
						.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (albumTextView != null) {
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (albumTextView != null) {
						albumTextView.setVisibility(View.GONE);
					}
				}

				horizontalRule = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView) trackInfoView
						.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (yearTextView != null) {
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (yearTextView != null) {
						yearTextView.setVisibility(View.GONE);
					}
				}

				horizontalRule = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0) {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setVisibility(View.GONE);
					}
				}

				horizontalRule = trackInfoView
						.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView) trackInfoView
						.findViewById(R.id.description_text);

				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// post runs the ScrollRunnable from the view's queue after the current
							// layout pass rather than immediately.
							scrollView.post(new ScrollRunnable(this,
									scrollView));
						}
					}
				} else {
					if (horizontalRule != null) {
						horizontalRule.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem item = trackInfoItem;

			if (item != null) {
				// Live items use RemoteLoadTask with a stream metadata callback. Other items use
				// TrackInfoCallback with either an asset or a name-based task. The chosen task is
				// stored in infoLoadTask so onDestroy can cancel it.
				if (item.getType().isLive()) {
					trackInfoItem = item;
					StreamMetadataCallback callback = new StreamMetadataCallback(
							this, item);
					RemoteLoadTask streamTask = new RemoteLoadTask(callback);

					infoLoadTask = streamTask;
					streamTask.execute(new String[] { item.getName() });
				} else {
					trackInfoItem = item;
					TrackInfoCallback callback = new TrackInfoCallback(this,
							item);

					if (item.isAsset()) {
						AssetLoadTask trackTask = new AssetLoadTask(callback);

						infoLoadTask = trackTask;

						try {
							String name = item.getName();
							String folder = playlist.getFolder();

							// A non-empty folder is prefixed to the asset name: folder "audio" and
							// name "a.mp3" open "audio/a.mp3".
							if (folder != null && !"".equals(folder)) {
								name = folder + "/" + name;
							}

							AssetFileDescriptor assetFd = getAssets().openFd(name);

							trackTask.execute(new AssetFileDescriptor[] { assetFd });
						} catch (IOException e) {
							e.printStackTrace();
							infoLoadTask = null;
							trackInfoItem = null;

							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable(this,
										item));
							}
						}
					} else {
						TrackLoadTask trackTask = new TrackLoadTask(callback);

						infoLoadTask = trackTask;
						trackTask.execute(new String[] { item.getName() });
					}
				}
			} else {
				// No item is stored, so a not-found toast is posted instead of starting a task.
				if (handler != null) {
					handler.post(new UnableToFindTrackToast(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only playlists that can expand act here. An EXPANDED status re-expands, SAVED reloads
		// with a one-day age limit, and any other status does nothing.
		if (playlistExpandable) {
			LifecycleHelper.onRestarted();

			PlaylistStatus status = Radio15566_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DAY_IN_MILLISECS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume, which applies it once and then clears it.
		listState = savedInstanceState
				.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onActivityResumed(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration change in progress; onPause clears the mark.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the list scroll state, read back in onRestoreInstanceState.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is captured only while it is showing; otherwise the last
		// saved value is not rewritten.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription",
				trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady",
				startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable",
				playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onActivityStarted(this);
		ActionBarUtil.applyThemeId(getSupportActionBar(), themeId);
		// The player type is refreshed from preferences on every start.
		playerType = PodcastPreferences.getPlayerType(this);

		// Binding starts only when the service is neither bound nor pending. The cache service is
		// bound whenever cacheBound is false.
		if (!bound && !binding) {
			binding = true;
			Intent bindIntent = new Intent("com.mivorio.dev128364.app230881.audio.action.START", null,
					this, AudioService.class);
			bindIntent.putExtra("com.mivorio.dev128364.app230881.extra.PLAYER_TYPE",
					3);
			bindService(bindIntent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheBound) {
			bindService(new Intent("com.mivorio.dev128364.app230881.AudioCache.action.START", null, this,
					AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioReceiver == null) {
			// Listens for state, now-playing text, position, track and error broadcasts from the
			// audio service.
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev128364.app230881.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev128364.app230881.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev128364.app230881.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev128364.app230881.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev128364.app230881.broadcast.ERROR");

			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			// Receives the ringtone service's success and error broadcasts, which follow
			// setAsRingtone requests.
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev128364.app230881.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev128364.app230881.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver(this);

			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}
		if (playlistReceiver == null) {
			// Receives the playlist manager's loaded, not-loaded, saved, expanded and error
			// broadcasts.
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}
		// Does nothing while audioService is still null, as on a first start before the connection
		// completes.
		updateNowPlaying();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saves an expandable playlist unless the manager is already saving or expanding it.
		if (playlistExpandable) {
			if (!Radio15566_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}
		// Cancels and drops the load task so it cannot run after the screen stops.
		if (playlistLoadTask != null) {
			playlistLoadTask.cancel(true);
			playlistLoadTask = null;
		}
		if (bound) {
			unbindService(playerConnection);
			bound = false;
			binding = false;
		}
		if (cacheBound) {
			unbindService(cacheConnection);
			cacheBound = false;
		}
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Drops the views so the next start looks them up again. hideRefreshing also clears any
		// pending spinner request.
		trackTitleView = null;
		seekBar = null;
		hideRefreshing();

		LifecycleHelper.onActivityStopped();
	}

	private String getNowPlayingText(AudioItem currentItem) {
		String nowPlayingText = "";

		// A present title gains a bracket of whichever of artist, album and year exist. Title
		// "Song", artist "A", no album and year "1999" gives "Song (A, 1999)". The name is
		// appended after a space when the item makes it visible.
		if (currentItem != null) {
			nowPlayingText = currentItem.getTitle();
			if (nowPlayingText != null && nowPlayingText.length() > 0) {
				String artist = currentItem.getArtist();
				String album = currentItem.getAlbum();
				String year = currentItem.getYear();

				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				if (hasArtist || hasAlbum || hasYear) {
					nowPlayingText += " (";

					if (hasArtist) {
						nowPlayingText += artist;
						if (hasAlbum) {
							nowPlayingText += ", " + album;
						}
						if (hasYear) {
							nowPlayingText += ", " + year;
						}
					} else if (hasAlbum) {
						nowPlayingText += album;
						if (hasYear) {
							nowPlayingText += ", " + year;
						}
					} else if (hasYear) {
						nowPlayingText += year;
					}

					nowPlayingText += ")";
				}
				if (currentItem.isNameVisible()) {
					if (nowPlayingText.length() > 0) {
						nowPlayingText += " ";
					}
					nowPlayingText += currentItem.getName();
				}
			} else {
				// Without a title the item's name is used, or an empty string. A null item also
				// formats as an empty string.
				String name = currentItem.getName();

				if (name != null && name.length() > 0) {
					nowPlayingText = currentItem.getName();
				} else {
					nowPlayingText = "";
				}
			}
		}
		// Every path passes through the listening_to format string.
		return getString(R.string.listening_to, nowPlayingText);
	}

	private void setAsRingtone(int posInFullList, int ringtoneType) {
		String state = Environment.getExternalStorageState();
		// External storage must be mounted; otherwise only a toast names the ringtone type.
		boolean externalStateIsOk = Environment.MEDIA_MOUNTED.equals(state);

		if (externalStateIsOk) {
			if (playlist != null) {
				AudioItem current = null;
				if (playlist.isValidIndex(posInFullList)) {
					current = playlist.getItem(posInFullList);
				}
				if (current != null) {
					AudioItemType trackType = current.getType();
					// Live streams are refused. The ringtone type also needs telephony;
					// notification and alarm do not.
					if (trackType.isLive()) {
						Toast toast = Toast.makeText(
								this,
								getString(
										R.string.unable_to_set_live_stream,
										getRingtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG);
						toast.show();
					}

					else {
						if (!hasTelephony()
								&& ringtoneType == RingtoneManager.TYPE_RINGTONE) {
							Toast toast = Toast
									.makeText(
											this,
											R.string.unable_to_set_ringtone_on_wifi,
											Toast.LENGTH_LONG);
							toast.show();
						} else {
							// SetRingtoneService receives the item, the playlist folder and the
							// type.
							Intent intent = new Intent(this,
									SetRingtoneService.class);

							intent.putExtra("com.mivorio.dev128364.app230881.SetRingtoneService.AUDIO_ITEM",
									current);
							intent.putExtra(
									"com.mivorio.dev128364.app230881.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							intent.putExtra(
									"com.mivorio.dev128364.app230881.SetRingtoneService.RINGTONE_TYPE",
									ringtoneType);
							startService(intent);
						}
					}
				} else {
					Toast toast = Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(this,
						R.string.error_no_playlist, Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Null or empty messages are ignored.
	 */
	private void showMessage(String msg) {
		if (msg != null && msg.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	void updatePlayPauseButtons(boolean playing) {
		// Exactly one of play and pause is visible. Pause shows only while the service plays this
		// playlist.
		boolean isPlayingThis = playing && isPlayingThisPlaylist();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlayingThis) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlayingThis) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	private void playTrack(int posInFullList) {
		if (playlist != null) {
			// The playlist index moves even when no service is bound, so the list still marks the
			// row.
			playlist.setIndex(posInFullList);
		}
		// The adapter is asked for the full-playlist index, not the visible row.
		AudioItem newItem = (AudioItem) getListAdapter().getItem(
				posInFullList);
		if (newItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.reset();
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null,
					this, audioService.getClass());
			intent.putExtra("com.mivorio.dev128364.app230881.extra.TRACK_INDEX", posInFullList);
			startService(intent);
			// Nulling the title view makes updateNowPlaying copy the new track name.
			trackTitleView = null;

			// When not yet bound, the same play intent is used to bind. Otherwise the display
			// refreshes immediately.
			if (!bound) {
				binding = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateNowPlaying();
			}
		}
	}

	void setCurrentTime(String timeNowString) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeNowString);
		}
	}

	private String getRingtoneTypeName(int ringtoneType) {
		String typeName = null;

		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;

		default:
			// Only the three RingtoneManager types are accepted; any other value throws.
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return typeName;
	}

	void setTrackTitle(String status) {
		// Kept so the text can be saved with the instance state.
		statusText = status;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(status);
		}
	}

	final void expandPlaylist() {
		// A fresh playlist is handed statically to Radio15566_PlaylistManager. The intent names
		// the resource arrays it reads and the file to save to, and asks it to save after
		// expanding.
		Intent intent = new Intent(
				"com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio15566_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistBuilder(this)
				.setPath("Radio15566/radio_playlist_230881_128364_15566")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setOrder(getPlaylistOrder()).setRepeatMode(RepeatMode.OFF)
				.setOwner(this.getClass().getName()).build();

		if (newPlaylist != null) {
			Radio15566_PlaylistManager.setPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio15566_track_files);
			intent.putExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio15566_track_titles);
			intent.putExtra(
					"com.mivorio.dev128364.app230881.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio15566_track_descriptions);
			intent.putExtra(
					"com.mivorio.dev128364.app230881.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio15566_track_types);
			intent.putExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.FILENAME",
					"Radio15566_playlist.json");
			intent.putExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			showRefreshing();
		} else {
			// If no playlist is built, the current one is shown again.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	final PlaylistOrder getPlaylistOrder() {
		// Takes the order from this playlist first, then from the service, and otherwise uses
		// SEQUENTIAL.
		PlaylistOrder order;
		if (playlist != null) {
			order = playlist.getOrder();
		} else if (audioService != null) {
			order = audioService.getPlaylistOrder();
		} else {
			order = PlaylistOrder.SEQUENTIAL;
		}
		return order;
	}

	void updateList(ListView listView) {
		if (listView != null) {
			PlaylistAdapter adapter;

			// The adapter is created once; later calls only swap its playlist.
			if (getListAdapter() == null) {
				adapter = new PlaylistAdapter(this, playlist);
				setListAdapter(adapter);
			} else {
				adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// Restores the scroll saved by saveListPosition. With nothing saved, both values
				// default to 0 and the list shows the top.
				int index = prefs.getInt("listIndex", 0);
				int offset = prefs.getInt("listTop", 0);

				getListView().setSelectionFromTop(index, offset);
			}

			if (pendingAutoScroll) {
				if (playlist != null && audioService != null) {
					boolean isSamePlaylist = playlist.matches(audioService
							.getPlaylist());

					// Starts track 0 when the service is preparing, or is active on another
					// playlist. The flag clears only once both the playlist and the service exist,
					// so a later call retries.
					if (audioService.isPreparing()
							|| (audioService.isActive() && !isSamePlaylist)) {
						playTrack(0);
					}
					pendingAutoScroll = false;
				}
			}
		}
	}

	private void setPlaylistOrder(PlaylistOrder order, String msg) {
		// The order goes to both this playlist and the service's, and is persisted by name. commit
		// writes synchronously.
		if (playlist != null) {
			playlist.setOrder(order);
		}
		Playlist aPlaylist = null;

		if (audioService != null) {
			aPlaylist = audioService.getPlaylist();
		}
		if (aPlaylist != null) {
			aPlaylist.setOrder(order);
		}
		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev128364.app230881.AudioActivity", MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString("PLAYLIST_MODE",
						order.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0) {
			showMessage(msg);
		}
	}

	private void setRepeatMode(RepeatMode mode, String msg) {
		// The mode goes to both the service and this playlist, and is persisted by name the same
		// way.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev128364.app230881.AudioActivity", MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0) {
			showMessage(msg);
		}
	}

	private void loadPlaylist(long maxAgeInMilliseconds) {
		// Asks the manager to load the saved file with the given maximum age. The result arrives
		// by broadcast.
		Intent intent = new Intent(
				"com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.action.LOAD", null,
				this, Radio15566_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.FILENAME",
				"Radio15566_playlist.json");
		intent.putExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeInMilliseconds);
		startService(intent);
	}

	private boolean hasTelephony() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Defaults to true when no telephony manager is returned. PHONE_TYPE_NONE means no
		// telephony.
		boolean hasTelephony = true;

		if (telephony != null) {
			hasTelephony = TelephonyManager.PHONE_TYPE_NONE != telephony
					.getPhoneType();
		}

		return hasTelephony;
	}

	private Intent createShareIntent() {
		Intent shareIntent;
		String track = "";

		// Prefers the service's track name, skipping the no-track placeholder, and adds the item
		// name when it is visible. Otherwise it uses the playlist's current item. An empty result
		// falls back to the themed "listening to" text.
		if (audioService != null && audioService.hasTrack()) {
			String name = audioService.getTrackName();
			if (name != null) {
				if (name.length() > 0
						&& !name.equals(getString(R.string.no_track))) {
					track = getString(R.string.listening_to, name);
				}
			}

			AudioItem currentItem = audioService.getCurrentItem();
			if(currentItem != null) {
				if(currentItem.isNameVisible()) {
					if (track.length() > 0) {
						track += " ";
					}
					track += currentItem.getName();
				}
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem currentItem = playlist.getCurrentItem();

			track = getNowPlayingText(currentItem);
		}
		if (track.length() == 0) {
			track = getString(R.string.listening_to,
					ActionBarUtil.getTypeName(this, themeId));
		}

		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, track);
		return shareIntent;
	}

	private void showRefreshing() {
		// Without the menu item the request is remembered, and onCreateOptionsMenu shows the
		// spinner later.
		if (refreshItem != null) {
			refreshItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	final void hideRefreshing() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	final boolean isPlayingThisPlaylist() {
		// True only when a bound service holds a playlist that matches this one.
		return audioService != null && playlist != null
				&& playlist.matches(audioService.getPlaylist());
	}

	final void updateNowPlaying() {
		if (audioService != null && isPlayingThisPlaylist()) {
			if (audioService.hasTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getTrackName());
				}
				// A position of -1 shows "0:00". Progress polling starts only while playing and
				// only if the time view was found.
				int pos = audioService.getCurrentPosition();
				if (pos != -1) {
					setCurrentTime(TimeFormat.format(pos));
				} else {
					setCurrentTime("0:00");
				}

				if (audioService.isPlaying()) {
					if (timeCurrentView != null) {
						timeCurrentView.postDelayed(progressUpdater, 1000);
					}
				}
			} else {
				setCurrentTime("0:00");
			}

			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.action.SAVE", null,
				this, Radio15566_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev128364.app230881.PlaylistManager.extra.FILENAME",
				"Radio15566_playlist.json");
		// The playlist is handed statically to the manager before the SAVE intent starts it.
		Radio15566_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	private void saveListPosition() {
		// Stores the first visible row and its pixel top. A row 12 scrolled 30 px up is restored
		// as setSelectionFromTop(12, -30). The playlist state and current index are stored too.
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = 0;

		if (view != null) {
			top = view.getTop();
		}
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				if (playlist != null) {
					editor.putString("playerState", playlist.getState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	boolean isCached(String name) {
		// Requires a bound cache service and a non-empty name, and then that the cache file
		// exists.
		return cacheService != null && name != null && name.length() > 0
				&& new File(cacheService.getFilePath(name)).exists();
	}

	// Stops the blinking of the time display and leaves it visible.
	void stopBlinking() {
		if (progressHider != null && timeCurrentView != null) {
			ProgressHider hider = progressHider;
			// Removing the callback stops pending blinks before the view is forced visible.
			hider.handler.removeCallbacks(hider.task);
			hider.running = false;
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	// Starts the blinking of the time display, unless already running.
	void startBlinking() {
		if (progressHider != null) {
			ProgressHider hider = progressHider;
			// The running flag prevents a second post of the same task.
			if (!hider.running) {
				hider.handler.postDelayed(hider.task, hider.delay);
				hider.running = true;
			}
		}
	}

	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			// The playlist checked here is the one used by the audio service,
			// not this activity's.
			Playlist currentPlaylist = audioService.getPlaylist();

			if (currentPlaylist != null) {
				// If the service's playlist neither contains this one nor matches the new one, it
				// is left alone. Otherwise the service's current item is located in the new
				// playlist before it is installed.
				Playlist.clearCache();

				if (!currentPlaylist.contains(playlist)) {
					if (!currentPlaylist.matches(newPlaylist)) {
						return;
					}
					int playing = currentPlaylist.getCurrentIndex();
					// The old index is kept only while it still points at the service's current
					// item. Otherwise the item is searched in the new list by identity and then by
					// its name as a key. If the service's list item at index 4 differs and the new
					// list holds that item at 2, the new index becomes 2.
					if (playing == -1
							|| !AudioItem.isSameItem(
									currentPlaylist.getItem(playing),
									audioService.getCurrentItem())) {
						AudioItem current = audioService.getCurrentItem();
						if (current != null) {
							playing = newPlaylist.indexOf(current);
							if (playing == -1) {
								playing = newPlaylist.indexOfKey(current
										.getName());
							}
						} else {
							playing = -1;
						}
					}
					if (newPlaylist.isValidIndex(playing)) {
						newPlaylist.setIndex(playing);
					}
				}
				// The play state is copied whenever the service had a playlist. The service then
				// takes the new playlist and is reset.
				newPlaylist.setState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.reset();
		}
	}
}
