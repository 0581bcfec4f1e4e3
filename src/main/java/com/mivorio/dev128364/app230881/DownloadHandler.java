/*
 * Hands each WebView download to another app: the URL becomes a view intent started from the given
 * activity, and nothing is downloaded inside this app.
 */
package com.mivorio.dev128364.app230881;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download started in a WebView opens the file's URL in the app that views it. */
final class DownloadHandler implements DownloadListener {
	private final Activity activity;

	DownloadHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// Only the URL is used; the user agent, content disposition, MIME type and length play no
		// part.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// No app takes the file.
		}
	}
}
