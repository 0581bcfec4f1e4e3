/*
 * An immutable value that TweetLoader builds from a twitter4j status and TweetAdapter shows in a
 * row.
 */
package com.mivorio.dev128364.app230881;

import java.util.Date;

/** One tweet as the list shows it. */
public final class Tweet {
	private final long id;
	private final String text;
	private final String userName;
	private final String screenName;
	private final String profileImageUrl;
	private final Date createdAt;

	public Tweet(long id, String text, String userName, String screenName, String profileImageUrl, Date createdAt) {
		this.id = id;
		this.text = text;
		this.userName = userName;
		this.screenName = screenName;
		this.profileImageUrl = profileImageUrl;
		this.createdAt = createdAt;
	}

	/** A tweet can be opened and shared once it has an id and a screen name. */
	public boolean isValid() {
		// An id of zero or less, or a null or empty screen name, makes the tweet invalid.
		return id > 0 && screenName != null && screenName.length() > 0;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getUserName() {
		return userName;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public Date getCreatedAt() {
		return createdAt;
	}
}
