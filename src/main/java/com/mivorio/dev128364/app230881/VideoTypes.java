/*
 * Holds a read-only list of prefixes, so callers cannot add to it.
 */
package com.mivorio.dev128364.app230881;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Content types (prefixes) of video files. */
final class VideoTypes {
	static final List<String> TYPES = Collections.unmodifiableList(Arrays.asList("video/"));

	private VideoTypes() {
	}
}
