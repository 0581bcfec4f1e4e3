/*
 * Supplies YouTubeFeedActivity with its feed URL, read from a string resource, and with a
 * ChannelRefreshListener.
 */
package com.mivorio.dev128364.app230881;

/** A video feed screen: the feed of the setting Youtube37893_feed_url. */
public class Youtube37893 extends YouTubeFeedActivity {
	@Override
	protected String getFeedUrl() {
		return getString(R.string.Youtube37893_feed_url);
	}

	@Override
	protected RefreshListener createRefreshListener() {
		return new ChannelRefreshListener(this);
	}
}
