/*
 * Holds the MIME types of M3U, HLS, PLS and XSPF playlists in a list that cannot be changed; the
 * class has no instances.
 */
package com.mivorio.dev128364.app230881;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Content types (prefixes) of playlist files. */
final class PlaylistTypes {
	static final List<String> TYPES = Collections.unmodifiableList(Arrays.asList("audio/x-mpegurl", "audio/mpegurl", "application/vnd.apple.mpegurl", "audio/x-scpls", "application/pls+xml", "application/xspf+xml"));

	private PlaylistTypes() {
	}
}
