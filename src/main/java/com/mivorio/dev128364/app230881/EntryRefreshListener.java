/*
 * Turns a refresh request into a call of refresh(true) on the entry feed object it was given.
 */
package com.mivorio.dev128364.app230881;

final class EntryRefreshListener implements RefreshListener {
    final Youtube37896 entryFeed;

    EntryRefreshListener(Youtube37896 entryFeed) {
        this.entryFeed = entryFeed;
    }

    @Override
    public final void onRefresh() {
        entryFeed.refresh(true);
    }
}
