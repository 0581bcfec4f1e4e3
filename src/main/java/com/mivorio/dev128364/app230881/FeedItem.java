/*
 * A plain holder for one item's text fields, filled by name through setValue. Every field starts
 * as "" and setValue skips null, so the fields are never null. Readers such as FeedSink can
 * therefore call length() on them.
 */
package com.mivorio.dev128364.app230881;

/**
 * One feed item as the parse rules fill it: each rule sets a field by its name.
 */
public class FeedItem {
	public String title = "";
	public String link = "";
	public String guid = "";
	public String description = "";
	public String pubdate = "";
	public String encoded = "";
	public String media_link = "";
	public String channel_image = "";
	public String updated = "";
	public String thumb = "";

	/** Sets the field of that name; an unknown name or a null value changes nothing. */
	public void setValue(String name, String value) {
		if (value == null) {
			return;
		}
		// Names must match exactly, including case, and they are the field names as written here.
		// A rule that uses any other spelling sets nothing.
		if (name.equals("title")) {
			title = value;
		} else if (name.equals("link")) {
			link = value;
		} else if (name.equals("guid")) {
			guid = value;
		} else if (name.equals("description")) {
			description = value;
		} else if (name.equals("pubdate")) {
			pubdate = value;
		} else if (name.equals("encoded")) {
			encoded = value;
		} else if (name.equals("media_link")) {
			media_link = value;
		} else if (name.equals("channel_image")) {
			channel_image = value;
		} else if (name.equals("updated")) {
			updated = value;
		} else if (name.equals("thumb")) {
			thumb = value;
		}
	}
}
