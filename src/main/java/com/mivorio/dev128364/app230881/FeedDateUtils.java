/*
 * Turns feed date strings into Dates by trying each pattern in turn, and reports a date's age in
 * words. Both methods are static and keep no state.
 */
package com.mivorio.dev128364.app230881;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reads the dates that feeds carry, and tells how long ago a date was. */
public final class FeedDateUtils {
	/** RFC 822 (RSS 2.0), then ISO 8601 (Atom, RDF's dc:date) with and without fractions. */
	private static final String[] PATTERNS = { "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z",
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd" };

	private FeedDateUtils() {
	}

	/** The date, or null when no known format reads it. */
	public static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		// ISO 8601's "Z" and "+01:00" offsets become "+0000" and "+0100", which Z reads.
		String normalized = text.trim().replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		// The first pattern that parses wins; a text that holds only a day can match only the last
		// pattern.
		for (String pattern : PATTERNS) {
			try {
				// A new formatter is made for each try, because SimpleDateFormat is not
				// thread-safe. Locale.US lets English day and month names parse on any device.
				return new SimpleDateFormat(pattern, Locale.US).parse(normalized);
			} catch (ParseException e) {
				// Try the next format.
			}
		}
		return null;
	}

	/** E.g. "5 minutes ago". */
	public static String getTimeAgo(Date date, Date now) {
		// Both dates must be non-null; the span is given at minute resolution.
		return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
