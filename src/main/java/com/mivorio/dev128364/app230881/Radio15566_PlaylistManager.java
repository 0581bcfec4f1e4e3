/*
 * Runs playlist work on the IntentService's single worker thread. A load request reads a saved
 * playlist file and keeps it only if its timestamp is within the allowed age. An expand request
 * builds a new playlist from the one in memory plus tracks listed in string-array resources. A
 * save request writes the in-memory playlist to a private file. The playlist in memory is a static
 * field shared by the three actions, so expand and save act on whatever the last load or expand
 * stored there. Each step records its status in a field and in a private SharedPreferences file
 * that the static query methods read, and each outcome is announced by a broadcast.
 */
package com.mivorio.dev128364.app230881;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads, expands and saves the playlist on the service's worker thread and
 * reports the results as broadcasts.
 */
public class Radio15566_PlaylistManager extends IntentService {
    
    /**
     * Name of the preferences file read by getStatus; PREF_STATUS is the key under which setStatus
     * stores a PlaylistStatus name.
     */
    static final String PREF_FILE_PM = "com.mivorio.dev128364.app230881.Radio15566.PlaylistManager";
    static final String PREF_STATUS = "STATUS";
    
    /**
     * Actions dispatched on in onHandleIntent; CANCEL is acted on in onStartCommand, and its
     * branch there does nothing.
     */
    private static final String ACTION_LOAD = "com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.action.EXPAND"; 
    private static final String ACTION_SAVE = "com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.action.CANCEL";
    
    /**
     * Extra keys for incoming requests; FILENAME, STATUS and PLAYLIST_ID are also put on the
     * outgoing broadcasts.
     */
    private static final String EXTRA_FILENAME = "com.mivorio.dev128364.app230881.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev128364.app230881.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev128364.app230881.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev128364.app230881.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev128364.app230881.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev128364.app230881.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev128364.app230881.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev128364.app230881.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.mivorio.dev128364.app230881.PlaylistManager.extra.STATUS";
    
    /**
     * Static, so the playlist outlives this service instance, which an IntentService stops once
     * its queue is empty. Loads and expansions replace it; expand and save read it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written on the worker thread by loadPlaylist and savePlaylist, and read on the main thread
     * by onStartCommand and onDestroy; volatile makes the latest wrapper visible across those
     * threads.
     */
    private volatile PlaylistData playlistData;
    private volatile PlaylistExpander expander;
    /**
     * Mirrors the persisted status for this instance; broadcasts copy its name into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel request and never reset, so every later request handled by this
     * instance sees it.
     */
    private volatile boolean cancelled;
    
    static Playlist getPlaylist() {
        return currentPlaylist;
    }
    
    /**
     * Reads the persisted value, so it reflects the last setStatus of any instance. Returns
     * UNKNOWN when the preferences or the key are absent. valueOf throws IllegalArgumentException
     * if the stored string is not a constant name.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus res = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences = contextWrapper.getSharedPreferences(
                PREF_FILE_PM, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(PREF_STATUS)) {
            res = PlaylistStatus.valueOf(preferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return res;
    }
    
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * Replaces the shared playlist without changing the status; called after a successful load or
     * expand.
     */
    static void setPlaylist(final Playlist playlist) {
        Radio15566_PlaylistManager.currentPlaylist = playlist;
    }
    
    public Radio15566_PlaylistManager() {
        super("Radio15566_PlaylistManager");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    /**
     * Runs on the main thread before the intent is queued, so a cancel reaches work that is
     * already running. It flags this instance, marks any read or write in progress as CANCELLED,
     * tells the expander to cancel and stops the service. Every intent, cancel included, is still
     * passed to super and so queued for onHandleIntent.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.playlistData != null) {
                    this.playlistData.state = PlaylistDataState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // Stopping the service leads to onDestroy, which also cancels a read, write or
                // expansion still pending or running.
                this.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * @param intent {ACTION_LOAD: filename and maxAgeMilliSecs}
     *          {ACTION_EXPAND: resource ids, filename and whether to save afterwards}
     *               the stored playlist in memory is expanded
     *          {ACTION_SAVE: filename}
     *               the stored playlist in memory is saved
     *          {ACTION_CANCEL}
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is persisted before the read, so isLoadingOrExpanding reports true for
                // its whole duration.
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Default 24h
                final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24*60*60*1000);
                // The default is 24*60*60*1000 = 86,400,000 ms, computed in int range before
                // widening to long. A null or empty name skips the read and reports ERROR_LOADING.
                if (fileName != null && !"".equals(fileName)) {
                    final Playlist playlist = loadPlaylist(fileName, maxAgeMilliSecs);
                    
                    // Cancellation is checked only after the read returns. The instance flag, a
                    // read marked cancelled or a cancelled expander turns even a successful load
                    // into CANCELLED_LOADING and an error broadcast, and the shared playlist is
                    // left unchanged.
                    if (this.cancelled || 
                          (this.playlistData != null && this.playlistData.isCancelled()) ||
                          (this.expander != null && this.expander.isCancelled())
                        ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else {
                        // A non-null result means loadPlaylist found the file fresh and set FRESH.
                        // The shared playlist is replaced before the LOADED broadcast goes out.
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent localIntent = new Intent();
                                localIntent.setAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                setPlaylist(playlist);
                                localIntent.putExtra(EXTRA_FILENAME, fileName);
                                this.sendBroadcast(localIntent);
                            }
                        } else {
                            // A null result without a cancel covers stale, missing and unreadable
                            // files. The status loadPlaylist set (STALE, NOT_FOUND or
                            // ERROR_LOADING) travels in EXTRA_STATUS, so receivers can tell these
                            // cases apart.
                            final Intent localIntent = new Intent();
                            localIntent.setAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            localIntent.putExtra(EXTRA_STATUS, this.status.name());
                            localIntent.putExtra(EXTRA_FILENAME, fileName);
                            this.sendBroadcast(localIntent);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expansion starts from the shared playlist. With none in memory it fails at once
                // with ERROR_EXPANDING and an error broadcast carrying neither file name nor id.
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist tmpPlaylist = getPlaylist();
                if (tmpPlaylist != null) {
                    Playlist playlist = null;
                    Resources resources = null;

                    final String pId = tmpPlaylist.getId();
                    // A missing resource id defaults to 0, which is not a valid resource id, so
                    // getStringArray would throw Resources.NotFoundException for it.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving afterwards needs the flag and a name that is not the empty string. A
                    // null name passes this test and is rejected later inside savePlaylist.
                    final boolean savePlaylist = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false); 

                    // A cancel that arrived before this point skips building, so playlist stays
                    // null.
                    if (this.cancelled) {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tmpPlaylist.getId());
                    } else if (tmpPlaylist != null) {
                        resources = this.getResources();
                        if (resources != null) {
                            // The expander takes the id and title, then the description, tags,
                            // tracks and image of the current playlist. addTracks receives the
                            // four resource arrays of files, titles, descriptions and types.
                            this.expander = new PlaylistExpander(tmpPlaylist.getId(), tmpPlaylist.getTitle());
                            
                            if (this.expander != null) {
                                final String[] allPlayingTrackFiles = resources.getStringArray(filesResId);
                                final String[] allPlayingTrackTitles = resources.getStringArray(titlesResId);
                                final String[] allPlayingTrackDescriptions = resources.getStringArray(descriptionsResId);
                                final String[] allPlayingTrackTypes = resources.getStringArray(trackTypesResId);
                                playlist = this.expander
                                  .setDescription(tmpPlaylist.getDescription())
                                  .setTags(tmpPlaylist.getTags())
                                  .setTracks(tmpPlaylist.getTracks())
                                  .setImage(tmpPlaylist.getImage())
                                  .addTracks(allPlayingTrackFiles,
                                    allPlayingTrackTitles,
                                    allPlayingTrackDescriptions,
                                    allPlayingTrackTypes)
                                  .build();
                            }
                        }
                    }
                    // The expander's own cancel flag takes priority over a built result. A cancel
                    // during build therefore discards the new playlist and keeps the shared one as
                    // it was.
                    if (this.expander != null && this.expander.isCancelled()) {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pId);
                    } else if (playlist != null || !this.cancelled) {
                        if (playlist != null) {
                           // The expanded playlist replaces the shared one before any save, so the
                           // file written and later SAVE requests both get the expanded version.
                           setStatus(PlaylistStatus.EXPANDED);
                           if (playlist != null) {
                             final Intent localIntent = new Intent();
                             localIntent.setAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                             localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                             setPlaylist(playlist);
                             localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                             this.sendBroadcast(localIntent);
                           }
                           // The save runs inline on the same worker thread and moves the status
                           // on to SAVED or ERROR_SAVING.
                           if (savePlaylist) {
                             this.savePlaylist(playlist, fileName);
                           }
                        } else {
                            // Reached when getResources returned null or build produced no
                            // playlist.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, pId);
                        }
                     }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is shared at this moment. A null playlist, or a null or
                // empty name, ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = getPlaylist();
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                this.savePlaylist(playlist, fileName);
            } else if (ACTION_CANCEL.equals(action)) {
                // See onStartCommand instead
            }
        }
    }
    
    /**
     * Writes the playlist synchronously through a PlaylistData wrapper into a private app file,
     * replacing any existing content. The wrapper is stored in playlistData so onStartCommand and
     * onDestroy can see its state. saved becomes true only after writing, flushing and closing all
     * succeed. Any IOException from those steps is printed and leads to ERROR_SAVING plus an error
     * broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            boolean saved = false;
            this.playlistData = new PlaylistData(playlist);
            final PlaylistData tmpPlaylistData = this.playlistData;
            try {
                if (tmpPlaylistData != null) {
                    // Synchronous
                    tmpPlaylistData.state = PlaylistDataState.RUNNING;
                    DataOutputStream dout = null;
                    try {
                        dout = new DataOutputStream(new BufferedOutputStream(
                                this.openFileOutput(fileName, Context.MODE_PRIVATE)));
                        tmpPlaylistData.writeTo(dout);
                        tmpPlaylistData.state = PlaylistDataState.DONE;
                    } catch (final IOException ioe) {
                        saved = false;
                        tmpPlaylistData.state = PlaylistDataState.ERROR;
                        // Rethrown so the outer catch handles it; saved stays false and the
                        // failure is reported below.
                        throw ioe;
                    } finally {
                        // Flush is attempted before close, and close runs even if flush throws. An
                        // exception here replaces one already in flight and reaches the outer
                        // catch.
                        try {
                            if (dout != null) {
                                try {
                                    dout.flush();
                                } finally {
                                    dout.close();
                                }
                            }
                        } catch (final IOException ioe) {
                            throw ioe;
                        }
                    }
                    // Reached only when the stream was written and closed without an exception.
                    setStatus(PlaylistStatus.SAVED);
                    saved = true;
                    
                    final Intent localIntent = new Intent();
                    localIntent.setAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    localIntent.putExtra(EXTRA_FILENAME, fileName);
                    this.sendBroadcast(localIntent);
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
            if (!saved) {
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(fileName, null);
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
        
    }
    /**
     * Reads the file into a new PlaylistData and builds a Playlist only when the stored timestamp
     * is recent enough. Every failure path returns null, and the status records why.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMilliSecs) {
            this.playlistData = new PlaylistData();
            Playlist playlist = null;  
            if (this.playlistData != null) {
                try {
                    // now is taken before the read, so time spent reading does not count toward
                    // the file's age.
                    final long now = System.currentTimeMillis();
                    this.playlistData.readFromFile(this, fileName);
                    // A cancelled read returns null without setting a status here; one that ends in
                    // ERROR sets ERROR_LOADING.
                    if (!this.playlistData.isCancelled() && 
                        PlaylistDataState.ERROR != this.playlistData.state
                       ) {
                        // Age in ms. For a file stamped 25 h ago, diff is 90,000,000, which is
                        // above the 86,400,000 default, so no playlist is built and the status
                        // becomes STALE. A timestamp in the future gives a negative diff, which is
                        // also STALE unless the limit is zero or less.
                        final long diff = now - this.playlistData.timestamp;
                        // If maxAgeMilliSecs is zero or less, then always load file
                        if (maxAgeMilliSecs <= 0L || (diff >= 0L && diff <= maxAgeMilliSecs)) {
                            playlist = new Playlist(this.playlistData, this);
                        }
                        if (playlist != null) {
                            setStatus(PlaylistStatus.FRESH);
                        } else {
                            setStatus(PlaylistStatus.STALE);
                        }
                    } else if (PlaylistDataState.ERROR == this.playlistData.state) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } catch (final FileNotFoundException fnfe) {
                    playlist = null;
                    setStatus(PlaylistStatus.NOT_FOUND);
                } catch (final IOException ioe) {
                    playlist = null;
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            return playlist;
    }
    
    /**
     * When the service stops, unfinished work is marked cancelled so the worker's checks can see
     * it. A read or write wrapper is left alone while the status is SAVING, so a save in progress
     * is not marked cancelled here.
     */
    @Override
    public void onDestroy() {
        if (this.status != PlaylistStatus.SAVING &&
                this.playlistData != null && 
                (PlaylistDataState.PENDING == this.playlistData.state || 
                    PlaylistDataState.RUNNING == this.playlistData.state)
           ) {
            this.playlistData.state = PlaylistDataState.CANCELLED;
        }
        if (this.expander != null && 
                (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }
    
    /**
     * Updates the field and persists the name with commit(), which writes synchronously. getStatus
     * called from another component sees the new value once this returns.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        
        final SharedPreferences preferences = this.getSharedPreferences(
                PREF_FILE_PM, Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor preferencesEditor = preferences.edit();
            if (preferencesEditor != null) {
                preferencesEditor.putString(PREF_STATUS, status.name());
                preferencesEditor.commit();
            }
        }
    }
    
    /**
     * Sends the shared ERROR broadcast. EXTRA_STATUS carries the current status, so receivers can
     * tell a cancel from a failure. The file name and playlist id are added only when non-null.
     */
    private void broadcastError(final String fileName, final String playlistId) {
        final Intent localIntent = new Intent();
        localIntent.setAction("com.mivorio.dev128364.app230881.Radio15566.PlaylistManager.broadcast.ERROR");
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(EXTRA_STATUS, this.status.name());
        if (fileName != null) {
            localIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            localIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.sendBroadcast(localIntent);
    }
}
