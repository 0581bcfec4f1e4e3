/*
 * Shows a short toast with a fixed message when run. It keeps only the application context, not
 * the context passed in.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    public ToastRunnable(String message, Context context) {
		this.message = message;

		this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
    	if (context != null)
    		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private final String message;
    private final Context context;
}
