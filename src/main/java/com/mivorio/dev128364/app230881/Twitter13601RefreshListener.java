/*
 * Connects the pull-to-refresh callback to Twitter13601.loadNewer and does nothing else.
 */
package com.mivorio.dev128364.app230881;

/** Loads the tweets newer than the first one shown when the Twitter list is pulled down. */
final class Twitter13601RefreshListener implements RefreshListener {
	final Twitter13601 owner;

	Twitter13601RefreshListener(Twitter13601 owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		owner.loadNewer();
	}
}
