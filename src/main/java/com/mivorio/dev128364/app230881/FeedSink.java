/*
 * Receives every parsed field through the inherited setValue. endItem, called by the end rule that
 * FeedBuilder adds, writes the finished item to the items table through the ContentResolver. One
 * instance serves the whole parse of one channel, so its fields hold only the item in progress.
 */
package com.mivorio.dev128364.app230881;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The FeedItem that the parser hands to every rule. When an item ends it stores itself under its
 * channel, updating the item already stored with the same guid (or link), and starts afresh; the
 * channel's image carries over to the next item.
 */
final class FeedSink extends FeedItem {
	/**
	 * Captures the src of the first img tag whose src is quoted; for example, <img alt="x"
	 * src="a.jpg"> gives a.jpg.
	 */
	private static final Pattern IMAGE_SOURCE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']");

	private final ContentResolver resolver;
	private final long channelId;
	private final boolean media;
	private final boolean pinterest;

	FeedSink(ContentResolver resolver, long channelId, boolean media, boolean pinterest) {
		this.resolver = resolver;
		this.channelId = channelId;
		this.media = media;
		this.pinterest = pinterest;
	}

	/** Stores the item that has just ended, then clears the item's fields. */
	void endItem() {
		// The key is the guid, else the link, else the title. An item with all three empty is not
		// stored, but its fields are still cleared.
		String key = (guid.length() > 0) ? guid : (link.length() > 0) ? link : title;
		if (key.length() > 0) {
			store(key);
		}
		// Saved before the clear and restored after it, so an image seen once applies to every
		// later item of the channel.
		String channelImage = channel_image;
		title = link = guid = description = pubdate = encoded = media_link = updated = thumb = "";
		channel_image = channelImage;
	}

	private void store(String key) {
		// With media set, an item without its own thumb uses its media link; the description's
		// image is tried only after that.
		if (thumb.length() == 0 && media) {
			thumb = media_link;
		}
		if (thumb.length() == 0 && pinterest) {
			Matcher matcher = IMAGE_SOURCE.matcher(description);
			if (matcher.find()) {
				thumb = matcher.group(1);
			}
		}
		// The date comes from pubdate, else updated. When neither parses, the time of storing is
		// used, so the row can still be sorted.
		Date date = FeedDateUtils.parseDate(pubdate.length() > 0 ? pubdate : updated);
		ContentValues values = new ContentValues();
		values.put(ItemsContract.CHANNEL_ID, channelId);
		values.put(ItemsContract.TITLE, title);
		values.put(ItemsContract.LINK, link);
		// The GUID column holds the key, which is the link or the title when the feed gave no
		// guid.
		values.put(ItemsContract.GUID, key);
		values.put(ItemsContract.DESCRIPTION, description);
		values.put(ItemsContract.PUBDATE, pubdate);
		values.put(ItemsContract.ENCODED, encoded);
		values.put(ItemsContract.MEDIA_LINK, media_link);
		values.put(ItemsContract.CHANNEL_IMAGE, channel_image);
		values.put(ItemsContract.UPDATED, updated);
		values.put(ItemsContract.THUMB, thumb);
		values.put(ItemsContract.DATE, (date != null) ? date.getTime() : System.currentTimeMillis());
		values.put(ItemsContract.LAST_UPDATE, DateFormatter.getCurrentDateString());

		String selection = ItemsContract.CHANNEL_ID + " = ? AND " + ItemsContract.GUID + " = ?";
		String[] selectionArgs = { String.valueOf(channelId), key };
		Cursor cursor = resolver.query(ItemsContract.CONTENT_URI, new String[] { ItemsContract._ID },
				selection, selectionArgs, null);
		// The cursor only tells whether a row exists, and it is closed before any write.
		boolean stored = (cursor != null) && cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}
		// Matching on channel and key makes a refresh of the feed update its rows rather than add
		// duplicates.
		if (stored) {
			resolver.update(ItemsContract.CONTENT_URI, values, selection, selectionArgs);
		} else {
			resolver.insert(ItemsContract.CONTENT_URI, values);
		}
	}
}
