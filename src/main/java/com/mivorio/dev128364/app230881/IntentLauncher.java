/*
 * Starts view intents for URLs with FLAG_ACTIVITY_NEW_TASK, so any Context may call them, and
 * answers store questions from the STORE constant. With STORE set to "google", isAmazon and
 * isAlternateStore always return false.
 */
package com.mivorio.dev128364.app230881;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in other apps, and knows which store this build is for.
 */
public final class IntentLauncher {
	/** The store this build is for: "google", "amazon" or "alternate". */
	static final String STORE = "google";

	private IntentLauncher() {
	}

	/** Opens the uri; when no app takes it, opens the fallback uri instead. */
	public static void launch(Context context, String uri, String fallbackUri) {
		try {
			openUrl(context, uri);
		} catch (ActivityNotFoundException e) {
			// If no app takes the fallback either, its ActivityNotFoundException reaches the
			// caller.
			openUrl(context, fallbackUri);
		}
	}

	/** Opens the url in any app that views it; throws ActivityNotFoundException when none does. */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// BROWSABLE limits the choice to apps that accept links opened from a browser.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the url in the browser app. */
	public static void openUrlInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The selector is used to find the default browser app, which then receives this intent
		// with the url.
		intent.setSelector(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isAmazon() {
		return "amazon".equals(STORE);
	}

	/** The app id that a store sublink ("details?id=...") names, or "" when it names none. */
	public static String amazonAppId(String sublink) {
		String id = Uri.parse("market://" + sublink).getQueryParameter("id");
		return (id == null) ? "" : id;
	}

	public static boolean isAlternateStore() {
		return "alternate".equals(STORE);
	}

	/** The alternate store's link for the app that the sublink names, or "" when it names none. */
	public static String alternateStoreId(Context context, String sublink) {
		String id = amazonAppId(sublink);
		// The id is put into the format string R.string.alternate_store_link.
		return (id.length() == 0) ? "" : context.getString(R.string.alternate_store_link, id);
	}
}
