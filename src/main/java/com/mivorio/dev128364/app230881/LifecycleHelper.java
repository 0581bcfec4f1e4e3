/*
 * Gives the screens one static hook per lifecycle step, plus session, tracking and banner calls,
 * and every hook has an empty body. The calls may therefore come in any order or be left out. The
 * layout passed to attachBanner gains no child.
 */
package com.mivorio.dev128364.app230881;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad and analytics services, which are not part of this build: the screens call
 * these hooks at each step of their life, and they do nothing. No banner is attached.
 */
public final class LifecycleHelper {
	private LifecycleHelper() {
	}

	public static void onCreated(Activity activity) {
	}

	public static void onRestarted() {
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityResumed(Activity activity) {
	}

	public static void onActivityPaused(Activity activity) {
	}

	public static void onActivityStopped() {
	}

	public static void onActivityDestroyed(Activity activity) {
	}

	public static void onActivityBackPressed(Activity activity) {
	}

	public static void pauseSession() {
	}

	public static void stopTracking() {
	}

	public static void attachBanner(Activity activity, LinearLayout layout, BannerPosition position,
			boolean onTop) {
	}
}
