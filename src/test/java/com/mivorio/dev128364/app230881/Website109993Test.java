/*
 * Robolectric checks of the Website109993 activity: each builds the activity, optionally with a
 * page path in the NAVIGATION_PAGE extra, and then reads what its WebView did through the
 * ShadowWebView. They cover which URL is loaded for no path, an asset path and a path that climbs
 * out with "..". They also check that saved state keeps the view hierarchy, that refresh reloads,
 * that back walks the page history before finishing, that the refresh item's action view follows
 * page progress, and that a download goes out as a VIEW intent.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Website109993Test {
	/**
	 * The URL expected whenever no usable path is given: with no extra at all, and with a path
	 * that leaves the asset folder.
	 */
	private static final String CONFIGURED = "http://127.0.0.1:8765/index.html";

	/**
	 * A null path still puts the key, with a null value; after the full setup the options menu is
	 * built on a RoboMenu so later steps can click its refresh item.
	 */
	private Website109993 open(String pagePath) {
		Intent intent = new Intent().putExtra("com.mivorio.dev128364.app230881.NAVIGATION_PAGE", pagePath);
		Website109993 activity = Robolectric.buildActivity(Website109993.class, intent).setup().get();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity));
		return activity;
	}

	/**
	 * Robolectric's shadow records the last loaded URL and the reload and goBack calls instead of
	 * doing network work.
	 */
	private static ShadowWebView web(Website109993 activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1));
	}

	@Test
	public void loadsConfiguredPageOrSafeAssetPage() {
		assertEquals(CONFIGURED, web(open(null)).getLastLoadedUrl());
		assertEquals("file:///android_asset/Website109993/index.html",
				web(open("/index.html")).getLastLoadedUrl());
		// A path that climbs out of that folder with ".." is not loaded from the assets; the
		// configured URL is loaded instead.
		assertEquals(CONFIGURED, web(open("/../secret.html")).getLastLoadedUrl());

		// The platform's Activity.onSaveInstanceState writes the view hierarchy key, so its
		// presence shows the activity's own saving still reaches it.
		Bundle state = new Bundle();
		open(null).onSaveInstanceState(state);
		assertTrue(state.containsKey("android:viewHierarchyState"));
	}

	@Test
	public void refreshReloadsAndBackWalksHistoryBeforeLeaving() {
		Website109993 activity = open(null);
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertEquals(1, web(activity).getReloadInvocations());

		// With history present, a back press goes one page back and leaves the activity open.
		web(activity).setCanGoBack(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web(activity).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// Without history the key goes down and then up, since the platform's Activity acts on
		// back at key up; only then does the activity finish.
		web(activity).setCanGoBack(false);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void progressBeforeTheMenuShowsTheSpinnerOnIt() {
		// Built without the menu, so the progress below arrives before the refresh item exists and
		// must be remembered.
		Website109993 activity = Robolectric.buildActivity(Website109993.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.webView1);
		web(activity).getWebChromeClient().onProgressChanged(page, 30);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNotNull(menu.findItem(R.id.refresh).getActionView());
		// Reaching 100 must take the spinner off the refresh item again.
		web(activity).getWebChromeClient().onProgressChanged(page, 100);
		assertNull(menu.findItem(R.id.refresh).getActionView());
	}

	@Test
	public void downloadOpensFileUrl() {
		Website109993 activity = open(null);
		// The WebView does not handle the download; it is handed on as a VIEW intent on the file's
		// URL, which the shadow records instead of launching.
		web(activity).getDownloadListener().onDownloadStart("http://127.0.0.1:8765/file.mp3",
				"agent", "attachment", "audio/mpeg", 10);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1:8765/file.mp3", started.getDataString());
	}
}
