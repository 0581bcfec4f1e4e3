/*
 * Robolectric tests for the theme chooser and home navigation. A Website109993 screen picks a
 * theme from its options menu. The stored theme id and the action bar colour are then checked on
 * that screen and on a Launcher and a Youtube37893 screen opened before the change. A second test
 * checks that the home item starts Launcher.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActionBarUtilTest {
	private static int actionBarColor(Activity activity) {
		View container = activity.getWindow().getDecorView().findViewById(activity.getResources()
				.getIdentifier("action_bar_container", "id", "android"));
		// Reads the private mBackground field of the platform's action_bar_container by
		// reflection; a background that is not a ColorDrawable ends the test with a
		// ClassCastException.
		return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
	}

	@Test
	public void themeChooserStoresThemeAndActionBarShowsIt() {
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
		ActivityController<Youtube37893> videos = Robolectric.buildActivity(Youtube37893.class).setup();
		ActivityController<Website109993> controller = Robolectric.buildActivity(Website109993.class).setup();
		Website109993 activity = controller.get();
		// The options menu is built by hand so that clickMenuItem can find the theme_chooser item.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity));
		shadowOf(activity).clickMenuItem(R.id.theme_chooser);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the second chooser entry, which the assertion below expects to store theme id 1.
		shadowOf(chooser).clickOnItem(1);
		// Runs the main-looper work queued by the choice before the theme is read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ActionBarUtil.getThemeId(activity));
		assertEquals(0xFF212121, actionBarColor(controller.get()));
		// The screens below show the chosen theme on return.
		assertEquals(0xFF212121, actionBarColor(videos.pause().stop().restart().start().resume().get()));
		// The pause-to-resume chain takes the already-created screen through stop and restart
		// before its colour is read again.
		assertEquals(0xFF212121, actionBarColor(launcher.pause().stop().restart().start().resume().get()));
	}

	@Test
	public void homeLeadsBackToLauncher() {
		Website109993 activity = Robolectric.buildActivity(Website109993.class).setup().get();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
	}
}
