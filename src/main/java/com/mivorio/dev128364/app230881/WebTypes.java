/*
 * A read-only list of the HTML and XHTML content types, kept as prefixes.
 */
package com.mivorio.dev128364.app230881;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Content types (prefixes) of web pages. */
final class WebTypes {
	static final List<String> TYPES = Collections.unmodifiableList(Arrays.asList("text/html", "application/xhtml+xml"));

	private WebTypes() {
	}
}
