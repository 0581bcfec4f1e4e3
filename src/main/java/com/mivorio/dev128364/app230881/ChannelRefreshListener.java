/*
 * Turns a refresh request into a call of refresh(true) on the channel feed object it was given.
 */
package com.mivorio.dev128364.app230881;

final class ChannelRefreshListener implements RefreshListener {
    final Youtube37893 channelFeed;

    ChannelRefreshListener(Youtube37893 channelFeed) {
        this.channelFeed = channelFeed;
    }

    @Override
    public final void onRefresh() {
        channelFeed.refresh(true);
    }
}
