/*
 * The package-change receiver of an ActivityDataModel: each broadcast queues one RefreshRunnable
 * that holds this receiver, through which the owner can be reached.
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** Reloads its ActivityDataModel on the main thread when apps are installed, changed or removed. */
final class ChooserModel extends BroadcastReceiver {
    final ActivityDataModel owner;

    ChooserModel(ActivityDataModel owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Posted rather than run, so the reload happens on the main thread after onReceive
        // returns, whatever thread delivered the broadcast.
        new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
    }
}
