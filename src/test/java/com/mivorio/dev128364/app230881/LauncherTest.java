/*
 * Robolectric tests of the Launcher list. The first seven rows must open the screens in order. The
 * two last rows open store links, and the test checks which link is started for the viewers
 * registered so far.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private Launcher start() {
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	private void click(Launcher launcher, int row) {
		ListView list = launcher.getListView();
		// The row number serves as both position and id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void listsScreensAndOpensTheChosenOne() {
		Launcher launcher = start();
		Class<?>[] screens = { Radio15566.class, Website109993.class, Twitter13601.class, Rss30434.class, Rss30436.class,
				Youtube37893.class, Youtube37896.class };
		// Seven screens plus two more rows, 9 in all.
		assertEquals(screens.length + 2, launcher.getListAdapter().getCount());
		assertEquals("Radio", launcher.getListAdapter().getItem(0));
		for (int row = 0; row < screens.length; row++) {
			click(launcher, row);
			Intent started = shadowOf(launcher).getNextStartedActivity();
			assertEquals(screens[row].getName(), started.getComponent().getClassName());
		}
	}

	private static void installViewerFor(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Registers a resolve result only for an ACTION_VIEW intent with this URI and the
		// BROWSABLE category.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(intent, new ResolveInfo());
	}

	@Test
	public void storeRowOpensMarketLinkElseWebLink() {
		Launcher launcher = start();
		// From here an activity start fails unless some registered activity resolves the intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String webLink = "http://play.google.com/store/apps/details?id=com.mivorio.dev128364.app230881";
		installViewerFor(webLink);
		int storeRow = launcher.getListAdapter().getCount() - 2;
		click(launcher, storeRow);
		// Only the web link has a viewer at this point, so it is the link the first store row
		// starts.
		assertEquals(webLink, shadowOf(launcher).getNextStartedActivity().getDataString());

		installViewerFor("market://developer?id=mivorio");
		click(launcher, storeRow + 1);
		assertEquals("market://developer?id=mivorio",
				shadowOf(launcher).getNextStartedActivity().getDataString());
	}
}
