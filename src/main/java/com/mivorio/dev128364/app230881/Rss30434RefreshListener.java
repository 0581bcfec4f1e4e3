/*
 * Forwards each pull-to-refresh to its owning screen's refresh() and keeps a reference to that
 * screen.
 */
package com.mivorio.dev128364.app230881;

/** Fetches the feed of Rss30434 again when its list is pulled down. */
final class Rss30434RefreshListener implements RefreshListener {
	final Rss30434 owner;

	Rss30434RefreshListener(Rss30434 owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		owner.refresh();
	}
}
