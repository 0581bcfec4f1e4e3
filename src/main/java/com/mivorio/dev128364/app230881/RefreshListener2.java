package com.mivorio.dev128364.app230881;

/** Loads the tweets newer than the first one shown when the Twitter list is pulled down. */
final class RefreshListener2 implements RefreshListener {
	final Twitter13601 owner;

	RefreshListener2(Twitter13601 owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		owner.loadNewer();
	}
}
