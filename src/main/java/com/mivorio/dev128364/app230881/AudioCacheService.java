/*
 * Keeps an in-memory cache of audio downloads for bound clients and start commands, and forwards
 * the CacheStorage calls to the current map. The work runs in other services: AudioCacheSaver and
 * AudioCacheLoader persist and restore the map under a file name, and FileDownloader fetches
 * items. Their result broadcasts reach the three receivers registered in onCreate. Those receivers
 * write this service's package-private fields (cache, loading and saving state, pending file) and
 * call the broadcast methods here to announce outcomes. Switching files runs in order: save the
 * loaded file, then, on the save result, load the pending one.
 */
package com.mivorio.dev128364.app230881;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStorage {
    /**
     * Name the current map was loaded from. It stays empty until the loader receiver reports a
     * load, and it is the save target in selectFile and onDestroy.
     */
    String loadedFileName;
    /**
     * File requested from the loader and not yet answered, or empty. Receivers drop loader results
     * whose name differs.
     */
    String loadingFileName;
    /**
     * File picked by selectFile that waits for the save of the loaded file to end before it is
     * loaded; empty when none.
     */
    String pendingFileName;
    boolean loading;
    boolean saving;
    /**
     * File being saved, or empty. startSaver will not start a second save of the same name while
     * it is set.
     */
    String savingFileName;
    /**
     * Delegate for the CacheStorage methods. The loader receiver replaces it after a load, and
     * onDestroy sets it to null.
     */
    CacheStorage cache;
    /**
     * Only stored by setListener; this class does not hand it to cache.
     */
    CacheListener listener;

    private final Handler handler;
    private AudioCacheLoaderReceiver loaderReceiver;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;

    /**
     * The CacheStorage methods from here on, apart from setListener, forward to cache. When cache
     * is null, as after onDestroy, reads return false, an empty string, CacheItem.empty() or
     * CacheStatus.NONE, and writes do nothing.
     */
    @Override
    public final String getCacheDirectory() {
        return cache != null ? cache.getCacheDirectory() : "";
    }

    // Cache implementation
    @Override
    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean contains(String id) {
        return cache != null && cache.contains(id);
    }

    @Override
    public final boolean isCached(String id) {
        return cache != null && cache.isCached(id);
    }

    @Override
    public final void setProgress(String id, int progress) {
        if (null != cache)
            cache.setProgress(id, progress);
    }

    @Override
    public final void setProgressStatus(String id, int progress, CacheStatus status) {
        if (null != cache)
            cache.setProgressStatus(id, progress, status);
    }

    @Override
    public final void setStatus(String id, CacheStatus status) {
        if (null != cache)
            cache.setStatus(id, status);
    }

    @Override
    public final CacheItem getItem(String id) {
        return cache != null ? cache.getItem(id) : CacheItem.empty();
    }

    @Override
    public final CacheStatus getStatus(String id) {
        return cache != null ? cache.getStatus(id) : CacheStatus.NONE;
    }

    @Override
    public final void setPath(String id, String path) {
        if (null != cache)
            cache.setPath(id, path);
    }

    @Override
    public final String getFilePath(String id) {
        return cache != null ? cache.getFilePath(id) : "";
    }

    @Override
    public final String getDownloadPath(String id) {
        return cache != null ? cache.getDownloadPath(id) : "";
    }

    @Override
    public final void setDownloaded(String id, boolean value) {
        if (null != cache)
            cache.setDownloaded(id, value);
    }

    @Override
    public final String createFilePath(String id) {
        return cache != null ? cache.createFilePath(id) : "";
    }

    // End Cache implementation

    final void loadCache(String fileName) {
        // Needs a non-empty name and a cache, and skips a name already being loaded so a repeated
        // request does not start a second loader. loadingFileName is set here so
        // AudioCacheLoaderReceiver accepts the reply for this name.
        if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(loadingFileName)) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.mivorio.dev128364.app230881.extra.FILENAME", fileName);
            loading = true;
            loadingFileName = fileName;
            startService(intent);

            // Clears the selection if it is this file, so the saver receiver does not load it
            // again after a later save.
            if (fileName.equals(pendingFileName)) {
                pendingFileName = "";
            }
        }
    }

    private void startSaver(String fileName) {
        // Skips empty names, a missing cache and a save of the same name already running. The map
        // travels in the intent as a parcelable, which the cast to AudioCacheMap relies on.
        if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(savingFileName)) {

            Intent intent = new Intent(this, AudioCacheSaver.class);
            intent.putExtra("com.mivorio.dev128364.app230881.extra.AUDIO_CACHE", (AudioCacheMap) cache);
            intent.putExtra("com.mivorio.dev128364.app230881.extra.FILENAME", fileName);
            saving = true;
            savingFileName = fileName;
            startService(intent);

        }
    }

    public AudioCacheService() {
        super();
        // The no-argument Handler binds to the looper of the thread constructing the service.
        handler = new Handler();
        loadedFileName = "";
        pendingFileName = "";
        // Starts with an empty map so the delegate methods work before any file is loaded.
        cache = new AudioCacheMap();
    }

    public final void selectFile(String fileName) {
        // Example: with "a.dat" loaded, selecting "b.dat" sets pendingFileName to "b.dat" and
        // saves "a.dat", and AudioCacheSaverReceiver loads "b.dat" when that save ends. Selecting
        // "a.dat" again only clears the pending file. With nothing loaded yet, the file is loaded
        // at once without a save.
        if (fileName != null && fileName.length() > 0) {
            if (loadedFileName != null && loadedFileName.length() != 0) {
                if (!fileName.equals(loadedFileName)) {
                    pendingFileName = fileName;
                    startSaver(loadedFileName);
                } else {
                    pendingFileName = "";
                }
            } else {
                loadCache(fileName);
            }
        }
    }

    public final void cancelDownload(String id) {
        // Sends a cancel to FileDownloader only for an item whose status is DOWNLOADING; an item
        // that is only QUEUED gets no request from here. FROM_URI names the item by the same URI
        // used to start it.
        if (cache != null && id != null && id.length() > 0) {
            CacheStatus status = cache.getStatus(id);
            if (status != CacheStatus.QUEUED && status == CacheStatus.DOWNLOADING) {
                Intent intent = new Intent("com.mivorio.dev128364.app230881.FileDownloader.action.CANCEL").setClass(this, FileDownloader.class);
                intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI", id);
                startService(intent);
            }
        }
    }

    public final boolean deleteItem(String id) {
        // Acts only on a cached item while external storage is mounted. The result is true once
        // these checks pass, even when the path is empty or the delete is still running on its
        // task, so it reports that the request was taken, not that the file is gone.
        if (cache != null && id != null && id.length() > 0 && FileUtils.isExternalStorageMounted() && cache.isCached(id)) {
            String fileName = cache.getFilePath(id);
            if (fileName != null && fileName.length() > 0) {
                if ((new File(fileName)).exists()) {
                    // The delete runs on an async task whose callback is given the service, the id
                    // and the path.
                    DeleteFileTask task = new DeleteFileTask(new DeleteCallback(this, id, fileName));
                    task.execute(fileName);
                } else {
                    // With no file on disk, only the entry is reset: marked not downloaded and
                    // READY.
                    cache.setDownloaded(id, false);
                    cache.setStatus(id, CacheStatus.READY);
                }
            }
            return true;
        }
        return false;
    }

    public final boolean download(final String id, final boolean overwrite, boolean autoPlay) {
        // Returns true when a download was requested or a cached copy was reported. It returns
        // false for an empty id, for no cache, or when a download is needed but storage is not
        // mounted.
        boolean started = false;
        if (cache != null && id != null && id.length() > 0) {
            // A download is needed when overwrite is set, the item is not cached, or its recorded
            // file no longer exists; otherwise the cached file is reported as ready.
            if (overwrite || !cache.isCached(id) || !(new File(cache.getFilePath(id))).exists()) {
                if (FileUtils.isExternalStorageMounted()) {
                    // Marked QUEUED before the request. FileDownloaderReceiver later moves it to
                    // DOWNLOADING and then to DOWNLOADED, CANCELLED or ERROR.
                    cache.setStatus(id, CacheStatus.QUEUED);
                    File cacheDirectory = new File(cache.getCacheDirectory());
                    // Makes sure the cache directory exists before the downloader writes into it;
                    // the result of mkdirs is not checked.
                    cacheDirectory.mkdirs();
                    String downloadPath = cache.createFilePath(id);
                    // The new path is stored first so TO_PATH, read back through getFilePath,
                    // names the same file.
                    cache.setPath(id, downloadPath);
                    Intent intent = new Intent(this, FileDownloader.class);
                    intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI", id);
                    intent.putExtra("com.mivorio.dev128364.app230881.extra.TO_PATH", cache.getFilePath(id));
                    intent.putExtra("com.mivorio.dev128364.app230881.extra.ACCEPT_HEADER", "audio/*");
                    intent.putExtra("com.mivorio.dev128364.app230881.extra.AUTOPLAY", autoPlay);
                    intent.putExtra("com.mivorio.dev128364.app230881.extra.OVERWRITE", false);
                    // The downloader is told that text/html responses are not acceptable for this
                    // audio request.
                    ArrayList<String> array = new ArrayList<String>();
                    array.add("text/html");
                    intent.putStringArrayListExtra("com.mivorio.dev128364.app230881.extra.UNACCEPTABLE_MIME_TYPES", array);
                    startService(intent);
                    started = true;
                }
            } else {
                // The file already exists, so no download runs. The status becomes READY, and
                // ALREADY_IN_CACHE carries the URI, path and autoplay flag in the same extras a
                // finished download uses.
                cache.setStatus(id, CacheStatus.READY);
                String fileName = cache.getFilePath(id);
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI", id);
                intent.putExtra("com.mivorio.dev128364.app230881.extra.TO_PATH", fileName);
                intent.putExtra("com.mivorio.dev128364.app230881.extra.AUTOPLAY", autoPlay);
                sendBroadcast(intent);
                started = true;
            }
        }
        return started;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new ServiceBinder wrapping this service.
        return new ServiceBinder<>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    @Override
    public void onCreate() {
        // A null map, or the shared EMPTY one, is replaced so writes go to a map owned by this
        // service.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }

        cache.setListener(new ServiceCacheListener(this));

        // Each receiver is created and registered only once, guarded by its null field.
        // Registering the saver and loader receivers also resets their in-flight state, so a fresh
        // service does not wait on an old reply.
        if (null == downloaderReceiver) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app230881.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev128364.app230881.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev128364.app230881.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev128364.app230881.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver(this);

            if (null != downloaderReceiver)
                registerAppReceiver(downloaderReceiver, filter);
        }

        if (null == saverReceiver) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app230881.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev128364.app230881.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev128364.app230881.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver(this);

            if (null != saverReceiver) {
                registerAppReceiver(saverReceiver, filter);
                saving = false;
                savingFileName = "";
            }
        }

        if (null == loaderReceiver) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver(this);

            if (null != loaderReceiver) {
                registerAppReceiver(loaderReceiver, filter);
                loading = false;
                loadingFileName = "";
            }
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and up the receivers are registered as not exported, so broadcasts from other
        // apps do not reach them; older releases use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the final save, so its result is not delivered to this
        // service. Resetting the saving state lets startSaver accept the loaded file name.
        if (null != downloaderReceiver) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (null != saverReceiver) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFileName = "";
        }

        if (null != loaderReceiver) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }

        // Must run before cache is set to null, because startSaver returns without doing anything
        // when there is no cache.
        startSaver(loadedFileName);

        if(null != cache)
            cache.setListener(null);

        // From here on, the delegate methods fall back to their defaults.
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // START only brings the service up; no cache work follows.
        if (action.equals("com.mivorio.dev128364.app230881.AudioCache.action.START")) {
            return START_NOT_STICKY;
        } else if (action.equals("com.mivorio.dev128364.app230881.AudioCache.action.SAVE_CACHE")) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            // A missing or empty FILENAME falls back to one fixed default name, the same for
            // SAVE_CACHE and LOAD_CACHE.
            if (fileName == null || fileName.length() == 0)
                fileName = "com.mivorio.dev128364.app230881_cache.dat";
            startSaver(fileName);
        } else if (action.equals("com.mivorio.dev128364.app230881.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            if (fileName == null || fileName.length() == 0)
                fileName = "com.mivorio.dev128364.app230881_cache.dat";
            loadCache(fileName);
        } else if (action.equals("com.mivorio.dev128364.app230881.AudioCache.action.SET_ITEM")) {
            // ignored
        } else if (action.equals("com.mivorio.dev128364.app230881.AudioCache.action.DOWNLOAD")) {
            String downloadUri = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev128364.app230881.extra.OVERWRITE", false);
            boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev128364.app230881.extra.AUTOPLAY", false);
            // OVERWRITE and AUTOPLAY default to false when the extras are absent.
            download(downloadUri, overwrite, autoPlay);
        } else if (action.equals("com.mivorio.dev128364.app230881.AudioCache.action.DELETE")) {
            String uri = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FROM_URI");
            deleteItem(uri);
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redeliver these commands.
        return START_NOT_STICKY;
    }

    /**
     * The broadcasts below are implicit and carry CATEGORY_DEFAULT. This one sends ERROR with an
     * empty FILE extra.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * Same ERROR action, but with the given text in FILE. FileDownloaderReceiver passes the
     * downloader's error message here.
     */
    final void broadcastFileError(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FILE", fileName);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(String fileName, CacheStatus status) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is sent as its enum name string.
        intent.putExtra("com.mivorio.dev128364.app230881.extra.STATUS", status.name());
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FILE", fileName);
        sendBroadcast(intent);
    }

    final void broadcastDownloaded(String id, String fileName, boolean autoPlay) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI", id);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.TO_PATH", fileName);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.AUTOPLAY", autoPlay);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String id, String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI", id);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.TO_PATH", fileName);
        sendBroadcast(intent);
    }

    /**
     * Puts fileName into ERROR_MESSAGE and uri into FILE, while broadcastFileError sends only
     * FILE.
     */
    final void broadcastDownloadError(String uri, String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.ERROR_MESSAGE", fileName);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FILE", uri);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String id, String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app230881.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.FROM_URI", id);
        intent.putExtra("com.mivorio.dev128364.app230881.extra.TO_PATH", fileName);
        sendBroadcast(intent);
    }
}
