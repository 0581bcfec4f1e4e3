/*
 * Holds per-track cache entries keyed by track id and stores them through Parcel. The setters
 * create an entry on demand through item, while the getters fall back to CacheItem.empty() without
 * adding one; only setStatus notifies the listener. writeToParcel and CREATOR must agree field for
 * field, since the saver and loader services rely on them.
 */
package com.mivorio.dev128364.app230881;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache as a map from track id (the track's URL) to its entry, kept in memory; it
 * travels between the cache services as a Parcelable. Files go under a folder of the external
 * storage.
 */
public class AudioCacheMap implements CacheStorage, Parcelable {
    /** A shared empty map, to be replaced before use. */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * A LinkedHashMap keeps insertion order, so a parcelled map is restored in the same order.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Creates and stores an entry for an unknown id, so any setter makes contains true for that
     * id.
     */
    private CacheItem item(String id) {
        CacheItem item = items.get(id);
        if (item == null) {
            item = new CacheItem();
            items.put(id, item);
        }
        return item;
    }

    @Override
    public String getCacheDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.mivorio.dev128364.app230881/cache/audio").getPath();
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean contains(String id) {
        return items.containsKey(id);
    }

    @Override
    public boolean isCached(String id) {
        // True only when the id is known and marked downloaded; a known id that is still
        // downloading gives false.
        return contains(id) && items.get(id).downloaded;
    }

    @Override
    public void setProgress(String id, int progress) {
        item(id).progress = progress;
    }

    @Override
    public void setProgressStatus(String id, int progress, CacheStatus status) {
        setProgress(id, progress);
        setStatus(id, status);
    }

    @Override
    public void setStatus(String id, CacheStatus status) {
        CacheItem item = item(id);
        // The listener hears only real changes; setting the same status twice notifies once.
        if (item.status != status) {
            item.status = status;
            if (listener != null) {
                listener.onStatusChanged(id, status);
            }
        }
    }

    @Override
    public CacheItem getItem(String id) {
        // Unknown ids get an empty entry that is not stored.
        return contains(id) ? items.get(id) : CacheItem.empty();
    }

    @Override
    public CacheStatus getStatus(String id) {
        return getItem(id).status;
    }

    @Override
    public void setPath(String id, String path) {
        item(id).path = path;
    }

    @Override
    public String getFilePath(String id) {
        return getItem(id).path;
    }

    @Override
    public String getDownloadPath(String id) {
        String path = getFilePath(id);
        // With an empty stored path, the path comes from createFilePath instead.
        return (path.length() > 0) ? path : createFilePath(id);
    }

    @Override
    public void setDownloaded(String id, boolean value) {
        item(id).downloaded = value;
    }

    /** The id's hash names the file; the URL's extension, if any, stays. */
    @Override
    public String createFilePath(String id) {
        // With no slash, lastIndexOf gives -1, so the whole id becomes the name.
        String name = id.substring(id.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only a dot within the last five characters counts: track.mp3 keeps .mp3 (length 9, dot
        // at 5, 9 − 5 = 4), while notes.backup keeps nothing (12 − 5 = 7).
        String extension = (dot >= 0 && name.length() - dot <= 5) ? name.substring(dot) : "";
        return new File(getCacheDirectory(), Integer.toHexString(id.hashCode()) + extension).getPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The count goes first so CREATOR knows how many entries follow. Each entry then writes
        // its id, path, status name, progress and downloaded as 1 or 0, and CREATOR reads them
        // back in that order.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            out.writeString(entry.getKey());
            out.writeString(entry.getValue().path);
            out.writeString(entry.getValue().status.name());
            out.writeInt(entry.getValue().progress);
            out.writeInt(entry.getValue().downloaded ? 1 : 0);
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            for (int count = in.readInt(); count > 0; count--) {
                CacheItem item = map.item(in.readString());
                item.path = in.readString();
                // valueOf throws for a name that is not a CacheStatus constant.
                item.status = CacheStatus.valueOf(in.readString());
                item.progress = in.readInt();
                item.downloaded = in.readInt() != 0;
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
