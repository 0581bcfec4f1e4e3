/*
 * Implemented by the Rss screens' listeners, each of which calls its own screen's refresh().
 */
package com.mivorio.dev128364.app230881;

/** Told when the user pulls a PullToRefreshListView down to refresh it. */
public interface RefreshListener {
	void onRefresh();
}
