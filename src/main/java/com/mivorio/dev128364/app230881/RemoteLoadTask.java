/*
 * Fetches a stream server's statistics page in the background and hands the parsed values to a
 * listener on the main thread; any failure yields StreamMetadata.empty() instead.
 */
package com.mivorio.dev128364.app230881;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream server's statistics from /7.html on the stream's host: "current listeners,
 * status, peak, max, unique listeners, bitrate, song title" inside the page's body.
 */
final class RemoteLoadTask extends LoadTask<String, StreamMetadata> {
	private final StreamMetadataListener listener;

	RemoteLoadTask(StreamMetadataListener listener) {
		this.listener = listener;
	}

	@Override
	protected StreamMetadata doInBackground(String... streamUrls) {
		try {
			HttpURLConnection connection = ConnectionChecker.openConnection(
					new URL(new URL(streamUrls[0]), "/7.html").toString(), "text/html", "Mozilla/5.0", 10000, 10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				for (int count; (count = in.read(buffer)) != -1;) {
					page.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			// Text up to the last "<body>" and from the first "</body>" onward is cut away.
			String body = page.toString("UTF-8").replaceAll("(?s).*<body>", "").replaceAll("(?s)</body>.*", "");
			// The split stops at 7 parts so that commas in the song title survive:
			// "3,1,9,100,5,128,A, B" gives the title "A, B".
			String[] fields = body.split(",", 7);
			return new StreamMetadata(Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[0].trim()),
					Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[2].trim()),
					Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
		} catch (IOException | RuntimeException e) {
			// Too few fields, a non-number or a network error all end here.
			return StreamMetadata.empty();
		}
	}

	@Override
	protected void onPostExecute(StreamMetadata metadata) {
		listener.onMetadataLoaded(metadata);
	}
}
