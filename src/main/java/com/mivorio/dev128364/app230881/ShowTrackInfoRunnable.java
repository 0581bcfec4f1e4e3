package com.mivorio.dev128364.app230881;

/**
 * Shows the info dialog with only title and description. Every other field is cleared so nothing
 * from an earlier lookup appears.
 */
final class ShowTrackInfoRunnable implements Runnable {
    final Radio15566 owner;
    final AudioItem track;

    ShowTrackInfoRunnable(Radio15566 owner, AudioItem audioItem) {
        this.owner = owner;
        this.track = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Radio15566.access$4200(this.owner);
        Radio15566.access$5000(this.owner);
        this.owner.infoTitle = this.track.getTitle();
        this.owner.infoArtist = "";
        this.owner.infoAlbum = "";
        this.owner.infoGenre = "";
        this.owner.infoStats = "";
        this.owner.infoDescription = this.track.getDescription();
        Radio15566.access$4600(this.owner);
        this.owner.trackInfoShowing = true;
        this.owner.showDialog(2);
    }
}
