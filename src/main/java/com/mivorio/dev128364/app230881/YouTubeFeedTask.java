/*
 * Runs the network fetch and parse in the background and writes through the ContentResolver as it
 * goes, so entries are stored one by one. The parser walks the events once, and a non-null entry
 * marks that the parser is inside an entry element. The result tells the screen whether the fetch
 * and parse ran to the end.
 */
package com.mivorio.dev128364.app230881;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches a video feed (Atom: the channel's title, and per entry yt:videoId, title, published,
 * media:description and media:thumbnail) and stores the channel and its entries; an entry
 * already stored for the channel is updated, not added again. Ends by calling back its screen.
 */
final class YouTubeFeedTask extends AsyncTask<String, Void, Boolean> {
	/**
	 * The namespace of the media: elements; thumbnail is matched only in this namespace.
	 */
	private static final String MEDIA = "http://search.yahoo.com/mrss/";

	private final YouTubeFeedActivity owner;
	private final ContentResolver resolver;
	private final long channelId;

	YouTubeFeedTask(YouTubeFeedActivity owner, long channelId) {
		this.owner = owner;
		this.resolver = owner.getContentResolver();
		this.channelId = channelId;
	}

	@Override
	protected Boolean doInBackground(String... feedUrls) {
		try {
			InputStream in = ConnectionChecker.openConnection(feedUrls[0], "application/atom+xml, application/xml",
					null, 10000, 30000).getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// With namespaces on, getName gives local names, so yt:videoId reads as videoId
				// and media:description as description.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(in, null);
				ContentValues entry = null;
				String now = DateFormatter.getCurrentDateString();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					// This is null for text events, so name is used only after the event type has
					// been checked.
					String name = parser.getName();
					if (event == XmlPullParser.START_TAG) {
						if (name.equals("entry")) {
							entry = new ContentValues();
							// Set to null at the start so that an entry without a thumbnail also
							// clears an old one on update.
							entry.putNull("thumb");
						} else if (name.equals("thumbnail") && MEDIA.equals(parser.getNamespace()) && entry != null) {
							entry.put("thumb", parser.getAttributeValue(null, "url"));
						} else if (name.equals("title") && entry == null && parser.getDepth() == 2) {
							ContentValues channel = new ContentValues();
							// nextText moves the parser to the end tag, which the loop then steps
							// past.
							channel.put("title", parser.nextText());
							channel.put("last_update", now);
							resolver.update(ChannelColumns.CONTENT_URI, channel, ChannelColumns._ID + " = ?",
									new String[] { String.valueOf(channelId) });
						} else if (entry != null && (name.equals("videoId") || name.equals("title")
								|| name.equals("published") || name.equals("description"))) {
							// Column names: videoId becomes video_id, published becomes pubdate,
							// and title and description keep their names.
							entry.put(name.equals("videoId") ? "video_id" : name.equals("published") ? "pubdate" : name,
									parser.nextText());
						}
					} else if (event == XmlPullParser.END_TAG && name.equals("entry") && entry != null) {
						entry.put("last_update", now);
						// Every entry in one run gets the same last_update, taken once before
						// parsing starts.
						store(entry);
						entry = null;
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException | XmlPullParserException e) {
			return false;
		}
	}

	private void store(ContentValues entry) {
		// The pair of channel_id and video_id identifies an entry, so a refetch updates the row
		// instead of duplicating it.
		entry.put("channel_id", channelId);
		String selection = "channel_id = ? AND video_id = ?";
		String[] selectionArgs = { String.valueOf(channelId), entry.getAsString("video_id") };
		Cursor cursor = resolver.query(EntryColumns.CONTENT_URI, new String[] { EntryColumns._ID }, selection,
				selectionArgs, null);
		boolean stored = cursor.moveToFirst();
		cursor.close();
		if (stored) {
			resolver.update(EntryColumns.CONTENT_URI, entry, selection, selectionArgs);
		} else {
			// Set only on insert, so an update leaves the read flag alone.
			entry.put("has_been_read", false);
			resolver.insert(EntryColumns.CONTENT_URI, entry);
		}
	}

	@Override
	protected void onPostExecute(Boolean fetched) {
		// Runs on the UI thread; a cancelled task never reaches this call.
		owner.onFeedFetched(fetched);
	}
}
