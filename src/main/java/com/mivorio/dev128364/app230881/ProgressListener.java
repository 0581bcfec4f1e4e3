/*
 * Callbacks a download loop uses to report the bytes it reads and to check whether it should stop.
 */
package com.mivorio.dev128364.app230881;

/** Follows a download: told of each chunk, and asked whether to stop. */
public interface ProgressListener {
    /** Whether the download is to stop; bytesTotal is the length, or -1 when unknown. */
    boolean isFinished(long bytesTotal);

    void addBytes(long bytes);
}
