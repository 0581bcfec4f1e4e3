/*
 * Refreshes the seek bar and current-time text from the player position, then reposts itself one
 * second later while the service reports playing, so updates stop once playback stops and need a
 * fresh post to resume. Nothing happens while owner.audioService is null.
 */
package com.mivorio.dev128364.app230881;

final class ProgressUpdater implements Runnable {
    final Radio15566 owner;

    ProgressUpdater(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.audioService != null) {
            if (this.owner.seekBar != null) {
                int progress = this.owner.audioService.getCurrentPosition();
                // A position of -1 is passed to the seek bar as is, and the time shows 0:00.
                if (progress != -1) {
                    this.owner.seekBar.setProgress(progress);
                    this.owner.setCurrentTime(TimeFormat.format(progress));
                } else {
                    this.owner.seekBar.setProgress(progress);
                    this.owner.setCurrentTime("0:00");
                }
                if (this.owner.audioService.isPlaying()) {
                    // Reposting owner.progressUpdater rather than this keeps the loop tied to
                    // whichever updater the owner holds.
                    this.owner.seekBar.postDelayed(this.owner.progressUpdater, 1000);
                    return;
                }
                return;
            }
            // Without a progress bar, only the time text is updated, and the repeat is posted on
            // timeCurrentView instead.
            int progress = this.owner.audioService.getCurrentPosition();
            if (progress != -1) {
                this.owner.setCurrentTime(TimeFormat.format(progress));
            } else {
                this.owner.setCurrentTime("0:00");
            }
            if (this.owner.audioService.isPlaying()) {
                this.owner.timeCurrentView.postDelayed(this.owner.progressUpdater, 1000);
            }
        }
    }
}
