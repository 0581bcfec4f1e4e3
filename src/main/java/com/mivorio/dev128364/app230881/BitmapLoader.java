/*
 * A single blocking static call, so it must run off the main thread, where Android refuses network
 * access.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapLoader {
	private BitmapLoader() {
	}

	/** Fetches and decodes the image at the URL; null when it can't be had. */
	static Bitmap loadBitmap(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds for connecting and ten for each read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream stream = connection.getInputStream();
			try {
				// decodeStream returns null for data it can't decode, so a non-image answer also
				// yields null.
				return BitmapFactory.decodeStream(stream);
			} finally {
				// The stream is closed and the connection dropped even when decoding throws.
				stream.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
