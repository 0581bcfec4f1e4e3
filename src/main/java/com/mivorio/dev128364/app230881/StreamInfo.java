package com.mivorio.dev128364.app230881;

// Stream title and station name read from an Icy stream
final class StreamInfo
{
	String title;
	String stationName;

	/**
	 * Fields start as "" so a missing value reaches the listener as an empty string.
	 */
	StreamInfo()
	{
		title = "";
		stationName = "";
	}
}
