/*
 * Receives page progress from the WebView and switches Website109993's progress display on or off.
 */
package com.mivorio.dev128364.app230881;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's loading progress in Website109993's action bar. */
final class WebChromeHandler extends WebChromeClient {
	private final Website109993 owner;

	WebChromeHandler(Website109993 owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// A menu made while the page loads shows the spinner from the start.
		owner.showProgressOnMenu = newProgress < 100;
		// Only a value of 100 hides the progress; each lower value calls showProgress again.
		if (newProgress < 100) {
			owner.showProgress();
		} else {
			owner.hideProgress();
		}
	}
}
