/*
 * Builds real screens under Robolectric and writes what they show to standard output, asserting
 * nothing. start makes AsyncTasks synchronous and registers two bindable services before show
 * builds any activity, because a screen may start loads or bind services as soon as it is created.
 * After a tap, show builds the activity that was started, lets runStartedServices run the intent
 * services it queued, and prints the result with the two print overloads.
 */
package com.mivorio.dev128364.app230881;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Starts the app at its launcher under Robolectric, with the stub server serving stubs/www, and
 * prints what the screen shows. With -Drow=N it then taps row N and prints the screen that opens
 * (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(new File("stubs/www"));
		// Background tasks run at once, so the screen shows what they load.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		bindable(AudioService.class, "com.mivorio.dev128364.app230881.audio.action.START");
		bindable(AudioCacheService.class, "com.mivorio.dev128364.app230881.AudioCache.action.START");
		try {
			show();
		} finally {
			server.stop();
		}
	}

	private void show() throws Exception {
		Activity screen = Robolectric.buildActivity(Launcher.class).setup().get();
		print(screen);
		String row = System.getProperty("row");
		// With no row property or an empty one, only the launcher is printed.
		if (row != null && row.length() > 0) {
			int position = Integer.parseInt(row);
			ListView list = ((Launcher) screen).getListView();
			// The tapped row's position doubles as its id. The child view comes from the list's
			// current children.
			list.performItemClick(list.getChildAt(position), position, position);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// An intent with no component, such as a link, cannot be built as an activity, so only
			// its action and data are printed.
			if (next != null && next.getComponent() != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) classFor(next);
				screen = Robolectric.buildActivity(type, next).setup().get();
				runStartedServices();
				print(screen);
			} else if (next != null) {
				System.out.println("opens: " + next.getAction() + " " + next.getDataString());
			}
		}
	}

	/** Has Robolectric hand a real instance of the service to the screens that bind it. */
	private static void bindable(Class<? extends Service> type, String action) {
		Context context = RuntimeEnvironment.getApplication();
		// Any bindService call matching this action and class gets the binder returned by a
		// freshly created instance. Binding then works without a real system service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(action, null, context, type), new ComponentName(context, type),
				Robolectric.buildService(type).create().get().onBind(null));
	}

	/** Runs the intent services that the screen started, as the system would. */
	private static void runStartedServices() throws Exception {
		Intent intent;
		// Drains the whole started-service queue. Services that are not IntentService subclasses
		// are taken off the queue without being run.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> type = classFor(intent);
			if (IntentService.class.isAssignableFrom(type)) {
				@SuppressWarnings("unchecked")
				IntentService service = Robolectric.buildIntentService((Class<? extends IntentService>) type, intent)
						.create().get();
				// onHandleIntent is protected in IntentService, so it is invoked through
				// reflection on the test thread, giving the same synchronous run that RssTest
				// uses.
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, intent);
			}
		}
		// Runs what the services posted to the main thread, so the screen shows their results
		// before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Class<?> classFor(Intent intent) {
		try {
			// Assumes the intent names an explicit component. classFor is only reached for such
			// intents here.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			// A WebView's content is not walked, so the URL it last loaded stands in for it.
			System.out.println("  [page] " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
