/*
 * TweetLoader calls getRetryTime from its background thread, and calls setRetryTime and the result
 * methods from the UI thread.
 */
package com.mivorio.dev128364.app230881;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import twitter4j.Paging;

/** How a TweetLoader reports back to its screen. */
public interface TwitterCallbacks {
	/** The tweets of a page, newest first, with the page's paging entries. */
	void onTweetsLoaded(List<Tweet> tweets, HashMap<String, String> paging, boolean toTop, Paging pagingData);

	/** The API refuses calls until the given time. */
	void onRateLimited(Date resetTime);

	/**
	 * Receives the API's error message, or the exception's own; an onTweetsLoaded call with null
	 * arguments follows.
	 */
	void onError(String message);

	/** The stored end of a rate limit, in milliseconds as text, or "". */
	String getRetryTime();

	/**
	 * Takes milliseconds as text, the same form getRetryTime returns.
	 */
	void setRetryTime(String time);
}
