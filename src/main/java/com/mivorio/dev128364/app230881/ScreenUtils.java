package com.mivorio.dev128364.app230881;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /**
     *
     * @param context The activity or application context.
     * @return true if the screen height is taller than 500px, or if context or its display metrics are null.
     */
    public static boolean isTallDisplay(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        if (context != null) {
            // Activities measure their window's default display; other contexts use resource
            // metrics.
            if (context instanceof Activity) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            } else {
                Resources resources = context.getResources();
                // If resources is null these zeroed metrics stay, so heightPixels 0 makes the
                // result false.
                metrics = new DisplayMetrics();

                if (resources != null) {
                    metrics = resources.getDisplayMetrics();
                }
            }
        }

        // A null context returns true; exactly 500px counts as not tall.
        return (context != null) && (metrics != null) ? (metrics.heightPixels > 500) : true;
    }
}
