/*
 * Fetches one timeline page off the UI thread and turns the outcome into one of three result types
 * for onPostExecute: a List of Tweet, a Date marking the end of a rate limit, or a String error
 * message. The retry time is read and written through the callbacks, so it outlives this task.
 * Every path ends in exactly one call to onTweetsLoaded or onRateLimited, which lets the screen
 * start its next load.
 */
package com.mivorio.dev128364.app230881;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Loads one page of a user's timeline through twitter4j, whose API address comes from its own
 * settings (twitter4j.properties). While a rate limit lasts, no call is made.
 */
final class TweetLoader extends AsyncTask<String, Void, Object> {
	/**
	 * Shared with the screen and only read here, to skip page entries that the screen already
	 * holds.
	 */
	private final ConcurrentHashMap<String, String> pagingCache;
	private final TwitterCallbacks callbacks;
	/**
	 * Holds the four OAuth values set in the constructor; a fresh Twitter instance is built from
	 * it on every run.
	 */
	private final ConfigurationBuilder configuration = new ConfigurationBuilder();
	/**
	 * When null, the first page is requested with default paging.
	 */
	private final Paging paging;
	/**
	 * Passed back unchanged so that the screen knows where to put the tweets.
	 */
	private final boolean toTop;

	TweetLoader(ConcurrentHashMap<String, String> pagingCache, TwitterCallbacks callbacks, String consumerKey,
			String consumerSecret, String accessToken, String accessTokenSecret, Paging paging, boolean toTop) {
		this.pagingCache = pagingCache;
		this.callbacks = callbacks;
		this.configuration.setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret)
				.setOAuthAccessToken(accessToken).setOAuthAccessTokenSecret(accessTokenSecret);
		this.paging = paging;
		this.toTop = toTop;
	}

	/** Returns the tweets, the end of a rate limit (a Date), or an error message. */
	@Override
	protected Object doInBackground(String... screenNames) {
		String retryTime = callbacks.getRetryTime();
		// The stored value is milliseconds as text. For example, "5000" with the clock at 4000
		// means the limit is still running, so no call is made. An empty string means no limit is
		// stored.
		if (retryTime.length() > 0 && Long.parseLong(retryTime) > System.currentTimeMillis()) {
			return new Date(Long.parseLong(retryTime));
		}
		Twitter twitter = new TwitterFactory(configuration.build()).getInstance();
		try {
			ResponseList<twitter4j.Status> statuses = twitter.getUserTimeline(screenNames[0], (paging != null) ? paging : new Paging());
			List<Tweet> tweets = new ArrayList<Tweet>(statuses.size());
			for (twitter4j.Status status : statuses) {
				tweets.add(new Tweet(status.getId(), status.getText(), status.getUser().getName(),
						status.getUser().getScreenName(), status.getUser().getProfileImageURL(), status.getCreatedAt()));
			}
			return tweets;
		} catch (TwitterException e) {
			if (e.exceededRateLimitation() && e.getRateLimitStatus() != null) {
				// The reset time arrives in seconds; for example, 1500 becomes 1500000 ms. The
				// long multiplier keeps large values from overflowing an int.
				return new Date(e.getRateLimitStatus().getResetTimeInSeconds() * 1000L);
			}
			// Prefers the API's own error message and falls back to the exception's message.
			return (e.getErrorMessage() != null) ? e.getErrorMessage() : e.getMessage();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object result) {
		if (result instanceof Date) {
			// Stored as milliseconds text, which is the form doInBackground parses on the next
			// run.
			callbacks.setRetryTime(String.valueOf(((Date) result).getTime()));
			callbacks.onRateLimited((Date) result);
		} else if (result instanceof String) {
			callbacks.onError((String) result);
			// The load ends with no tweets, so that the next one can start.
			callbacks.onTweetsLoaded(null, null, toTop, null);
		} else {
			List<Tweet> tweets = (List<Tweet>) result;
			// The page's entry: its newest id, keyed by its oldest, unless an earlier load has it.
			HashMap<String, String> pages = new HashMap<String, String>();
			if (!tweets.isEmpty()) {
				// Tweets come newest first, so the last one holds the oldest id. For example, ids
				// 105 down to 101 give the entry "101" mapped to "105".
				String oldest = String.valueOf(tweets.get(tweets.size() - 1).getId());
				if (!pagingCache.containsKey(oldest)) {
					pages.put(oldest, String.valueOf(tweets.get(0).getId()));
				}
			}
			// An empty page is still reported, with an empty map.
			callbacks.onTweetsLoaded(tweets, pages, toTop, paging);
		}
	}

	/** A cancelled load ends with no tweets, so that the next one can start. */
	@Override
	protected void onCancelled(Object result) {
		callbacks.onTweetsLoaded(null, null, toTop, null);
	}
}
