package com.mivorio.dev128364.app230881;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps owner.cacheService and cacheBound in step with the cache service binding.
 */
final class CacheServiceConnection implements ServiceConnection {
    final Radio15566 owner;

    CacheServiceConnection(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder localBinder) {
        this.owner.cacheService = (AudioCacheService) ((ServiceBinder) localBinder).getService();
        this.owner.cacheBound = true;
        // The cache file is selected right after binding.
        this.owner.cacheService.selectFile("Radio15566_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.owner.cacheBound = false;
    }
}
