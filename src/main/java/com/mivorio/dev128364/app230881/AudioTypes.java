/*
 * One fixed list; the unmodifiable wrapper makes any add or remove throw
 * UnsupportedOperationException.
 */
package com.mivorio.dev128364.app230881;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Content types (prefixes) of audio files. */
final class AudioTypes {
	static final List<String> TYPES = Collections.unmodifiableList(Arrays.asList("audio/mpeg", "audio/mp4", "audio/aac", "audio/ogg", "audio/wav", "audio/x-wav", "audio/flac"));

	private AudioTypes() {
	}
}
