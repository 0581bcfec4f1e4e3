/*
 * Reports offline when the connectivity service or the active network is missing, or the network
 * is not connected. Only an active, connected network counts as online.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class OfflineChecker {
    public static boolean isOffline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = (connectivity != null) ? connectivity.getActiveNetworkInfo() : null;
        return network == null || !network.isConnected();
    }
}
