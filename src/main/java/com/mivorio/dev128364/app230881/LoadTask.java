/*
 * Base class for AsyncTasks that load track info. Its helper readTags streams to the end of the
 * input, keeps only the tail, and parses the tag block found there.
 */
package com.mivorio.dev128364.app230881;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A track-info load off the main thread. Tags are read from a file's ID3v1 block: its last 128
 * bytes, "TAG" then title (30), artist (30), album (30) and year (4).
 */
abstract class LoadTask<Params, Result> extends AsyncTask<Params, Void, Result> {
	/** The tags at the end of the stream, or null when it has none. */
	static TrackInfo readTags(InputStream in) throws IOException {
		byte[] last = new byte[128];
		int filled = 0;
		byte[] buffer = new byte[8192];
		try {
			for (int count; (count = in.read(buffer)) != -1;) {
				// Keep the last 128 bytes read so far.
				int keep = Math.min(filled, 128 - Math.min(count, 128));
				System.arraycopy(last, filled - keep, last, 0, keep);
				int take = Math.min(count, 128);
				System.arraycopy(buffer, count - take, last, keep, take);
				filled = keep + take;
			}
		} finally {
			in.close();
		}
		if (filled < 128 || last[0] != 'T' || last[1] != 'A' || last[2] != 'G') {
			return null;
		}
		// TrackInfo gets the 30 bytes from offset 33, the 30 bytes from offset 63 and the 4 bytes
		// from offset 93.
		return new TrackInfo(field(last, 33, 30), field(last, 63, 30), field(last, 93, 4));
	}

	private static String field(byte[] tag, int offset, int length) {
		// ISO-8859-1 maps each byte to one char. Padding NULs become spaces and are then trimmed.
		return new String(tag, offset, length, Charset.forName("ISO-8859-1")).replace('\0', ' ').trim();
	}
}
