/*
 * A receiver whose onReceive returns without acting, so cache broadcasts delivered to it change
 * nothing.
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for cache events; onReceive ignores every intent.
 */
public class AudioCacheServiceReceiver
    extends BroadcastReceiver
{

    Radio15566 radio;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache broadcasts need no handling here.
    }
}
