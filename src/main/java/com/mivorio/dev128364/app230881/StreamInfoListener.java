/*
 * Receives the stream title and station name read from an Icy stream.
 */
package com.mivorio.dev128364.app230881;

public interface StreamInfoListener
{
	void onStreamInfo(final String title, final String stationName);
}
