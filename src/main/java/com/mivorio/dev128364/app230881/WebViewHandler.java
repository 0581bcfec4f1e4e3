/*
 * Decides, link by link, whether the WebView loads the link itself or hands it to IntentLauncher.
 */
package com.mivorio.dev128364.app230881;

import android.content.ActivityNotFoundException;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside Website109993's WebView; other links (mailto:, tel:, market:) open in
 * the app that takes them.
 */
final class WebViewHandler extends WebViewClient {
	private final Website109993 owner;

	WebViewHandler(Website109993 owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
			// Returning false lets the WebView load the page as usual.
			return false;
		}
		try {
			IntentLauncher.openUrl(owner, url);
		} catch (ActivityNotFoundException e) {
			// No app takes the link: the page stays.
		}
		// Returning true tells the WebView the link was handled, so it stays on the current page.
		return true;
	}
}
