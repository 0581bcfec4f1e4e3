/*
 * Hooks the owner into the player service once it binds: stores the service, marks it bound,
 * refreshes now-playing, then reconciles playlists. An empty service playlist is replaced with the
 * owner's; a matching one is adopted by the owner and its list adapter; a different non-empty one
 * is left alone and the owner keeps its own.
 */
package com.mivorio.dev128364.app230881;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final Radio15566 owner;

    PlayerServiceConnection(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder localBinder) {
        this.owner.audioService = (AudioService) ((ServiceBinder) localBinder).getService();
        this.owner.bound = true;
        this.owner.updateNowPlaying();
        // Without an owner playlist there is nothing to reconcile.
        if (this.owner.playlist == null || this.owner.audioService == null) {
            return;
        }
        Playlist currentPlaylist = this.owner.audioService.getPlaylist();
        if (currentPlaylist == null || currentPlaylist.size() == 0) {
            this.owner.audioService.setPlaylist(this.owner.playlist);
            this.owner.audioService.reloadPlaylist();
            this.owner.audioService.applySettings(Radio15566.enabled);
        } else if (this.owner.playlist.matches(currentPlaylist)) {
            // Adopting the service's object keeps the owner and the adapter working on the same
            // playlist instance.
            this.owner.playlist = currentPlaylist;
            this.owner.audioService.reloadPlaylist();
            this.owner.audioService.applySettings(Radio15566.enabled);
            PlaylistAdapter adapter = (PlaylistAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(currentPlaylist);
            }
        }
        // pendingAutoScroll is checked only after the playlist is settled, and only when both
        // owner.playlist and the service are non-null.
        if (this.owner.pendingAutoScroll) {
            this.owner.updateList(this.owner.getListView());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; owner.audioService keeps its last reference.
        this.owner.bound = false;
    }
}
