package com.mivorio.dev128364.app230881;

/**
 * Shows looked-up track info. A null result clears artist, album and genre instead of keeping
 * values from an earlier dialog.
 */
final class TrackInfoCallback implements TrackInfoListener {
    final Radio15566 owner;
    final AudioItem track;

    TrackInfoCallback(Radio15566 owner, AudioItem audioItem) {
        this.owner = owner;
        this.track = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo info) {
        this.owner.removeDialog(3);
        Radio15566.access$4200(this.owner);
        this.owner.infoTitle = this.track.getTitle();
        if (info != null) {
            this.owner.infoArtist = info.getArtist();
            this.owner.infoAlbum = info.getAlbum();
            this.owner.infoGenre = info.getGenre();
        } else {
            this.owner.infoArtist = "";
            this.owner.infoAlbum = "";
            this.owner.infoGenre = "";
        }
        // Stats are always cleared because track info carries none.
        this.owner.infoStats = "";
        this.owner.infoDescription = this.track.getDescription();
        Radio15566.access$4600(this.owner);
        this.owner.trackInfoShowing = true;
        Radio15566.access$5000(this.owner);
        this.owner.showDialog(2);
    }
}
