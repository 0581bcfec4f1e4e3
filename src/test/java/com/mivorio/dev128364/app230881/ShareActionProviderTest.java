/*
 * Checks ShareActionProvider and its ActivityChooserView with three fake share targets registered
 * for one ACTION_SEND intent in Robolectric's package manager. showChooser builds a new provider
 * and view each time but keeps a fixed history file name. That way the second showing reads the
 * choice the first recorded, which moves the chosen target into the default slot.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
	private static ActivityChooserView showChooser(Activity host, Intent share) {
		ShareActionProvider provider = new ShareActionProvider(host);
		// Both showings must name the same history file, or the second would not see the first
		// choice.
		provider.setShareHistoryFileName("test_share_history.xml");
		provider.setShareIntent(share);
		ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
		host.setContentView(view);
		// Idling runs the work the view posted while attaching, so the adapter has its targets
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void chosenTargetIsStartedRecordedAndRankedFirst() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi");
		for (String name : new String[] { "one", "two", "three" }) {
			ResolveInfo target = new ResolveInfo();
			target.activityInfo = new ActivityInfo();
			target.activityInfo.packageName = "app." + name;
			target.activityInfo.name = "app." + name + ".Share";
			target.activityInfo.applicationInfo = new ApplicationInfo();
			target.activityInfo.applicationInfo.packageName = "app." + name;
			// All three targets resolve the same intent. With no history yet, the first registered
			// target, app.one, becomes the default.
			shadowOf(host.getPackageManager()).addResolveInfoForIntent(share, target);
		}
		ActivityChooserView view = showChooser(host, share);
		assertEquals("app.one", view.adapter.getDefaultActivity().activityInfo.packageName);

		view.expandActivitiesButton.performClick();
		assertTrue(view.isShowingPopup());
		// The default target is on its own button, so the list's second row is the third target.
		view.getListPopupWindow().performItemClick(1);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals("app.three/app.three.Share", started.getComponent().flattenToString());
		assertEquals("hi", started.getStringExtra(Intent.EXTRA_TEXT));

		ActivityChooserView next = showChooser(host, share);
		// The one recorded choice is enough to rank app.three first.
		assertEquals("app.three", next.adapter.getDefaultActivity().activityInfo.packageName);
		// The default button starts its target directly, without opening the list.
		next.defaultActivityButton.performClick();
		assertEquals("app.three/app.three.Share", shadowOf(host).getNextStartedActivity().getComponent().flattenToString());
	}
}
