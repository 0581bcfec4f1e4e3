/*
 * Selects what opens when the user taps an entry in an RSS list.
 */
package com.mivorio.dev128364.app230881;

/** What a tapped RSS entry opens: the entry in the app, or its web page. */
public enum ListViewState {
	SHOW_RSS_CONTENT,
	SHOW_WEB_PAGE
}
