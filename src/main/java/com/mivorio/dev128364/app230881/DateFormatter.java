/*
 * A single static call that gives the current local time as a fixed-width string.
 */
package com.mivorio.dev128364.app230881;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time of a feed refresh, in a form that sorts as text (items' last_update is compared in it). */
public final class DateFormatter {
	private DateFormatter() {
	}

	public static String getCurrentDateString() {
		// A new formatter per call, because SimpleDateFormat is not thread-safe; Locale.US keeps
		// the digits ASCII, so the strings compare in time order.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}
