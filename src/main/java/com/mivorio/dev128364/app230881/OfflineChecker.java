package com.mivorio.dev128364.app230881;

import android.content.Context;

public final class OfflineChecker {
    public static boolean isOffline(Context context) {
        return !ScreenUtils.isTallDisplay(context);
    }
}
