/*
 * Fetches Icy stream metadata on an AsyncTask background thread: it connects with the Icy-MetaData
 * request header, takes the station name from the icy-name header, finds the metadata interval in
 * the icy-metaint header or else in raw header text read from the body, then skips that many
 * stream bytes and parses StreamTitle from the length-prefixed block that follows. onPostExecute
 * hands title and station name to the listener unless the task was cancelled or the listener
 * cleared; onCancelled resets url and metadataTime.
 */
package com.mivorio.dev128364.app230881;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Reads the Icy station name and current stream title from a stream URL
final class IcyMetadataTask extends AsyncTask<String, Void, StreamInfo>
{
	private StreamInfoListener listener;
	private long metadataTime;
	private long timeout;
	private String url;
	private long startTime;
	private boolean stopped = false;

	public IcyMetadataTask(StreamInfoListener listener, long timeout)
	{
		this.listener = listener;
		this.timeout = timeout;
	}

	/**
	 * Only urls[0] is used. Each early return, and each swallowed IOException or
	 * MalformedURLException, yields the StreamInfo filled so far, whose fields start as empty
	 * strings.
	 */
	private StreamInfo fetchStreamInfo(String... urls)
	{
		StreamInfo ret = new StreamInfo();
		BufferedInputStream is = null;

		try
		{
			url = urls[0];
			startTime = System.currentTimeMillis();
			URL uurl = new URL(url);
			URLConnection urlConnection = uurl.openConnection();
			// Asks the server to interleave metadata blocks into the audio data.
			urlConnection.setRequestProperty("Icy-MetaData", "1");
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.connect();
			Map<String, List<String>> headers = urlConnection.getHeaderFields();
			is = new BufferedInputStream(urlConnection.getInputStream());
			int metaint = -1;

			if (headers.containsKey("icy-name"))
			{
				ret.stationName = headers.get("icy-name").get(0);
			}

			if (!headers.containsKey("icy-metaint"))
			{
				// Sized to hold the playlist, audio, video and web type lists combined, which are
				// checked against the connection before any body is read.
				int count = PlaylistTypes.TYPES.size() + AudioTypes.TYPES.size() + VideoTypes.TYPES.size() + WebTypes.TYPES.size();
				List<String> toMatch = new ArrayList<String>(count);
				toMatch.addAll(PlaylistTypes.TYPES);
				toMatch.addAll(AudioTypes.TYPES);
				toMatch.addAll(VideoTypes.TYPES);
				toMatch.addAll(WebTypes.TYPES);

				if (ConnectionChecker.hasUnacceptableType(urlConnection, toMatch))
				{
					// The connection matches one of the excluded types
					stopped = true;
					return ret;
				}

				// Read the raw headers from the stream until the blank line that ends them
				CharQueue headerBytes = new CharQueue(4096);
				int b;
				int charsRead = 0;
				long startTime0 = System.currentTimeMillis();

				while ((b = is.read()) != -1)
				{
					headerBytes.add((char)b);

					if (headerBytes.endsWith("\r\n\r\n"))
					{
						break;
					}
					
					if (isCancelled())
					{
						return ret;
					}

					// The elapsed time is checked only about every 32K bytes; a negative duration
					// also stops the read.
					if (charsRead++ > 32768)
					{
						charsRead = 0;

						long timeTaken = System.currentTimeMillis() - startTime0;

						if (timeTaken < 0 || timeTaken >= timeout)
						{
							// Spending too long trying to read
							stopped = true;
							return ret;
						}
					}
				}

				// Try to find the metaint parameter somewhere in the stream 
				Matcher m = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n").matcher(headerBytes.toString());

				// The scan needs a CRLF before the header name, and the value is parsed as an int,
				// so a line icy-metaint: 16000 gives 16000.
				if (m.find())
				{
					metaint = Integer.parseInt(m.group(2));
				}
			}
			else
			{
				metaint = Integer.parseInt(headers.get("icy-metaint").get(0));
			}

			if (metaint == -1)
			{
				// Stream has failed to return metadata positioning byte
				stopped = true;
				return ret;
			}

			// Position the stream to read the title
			metadataTime = System.currentTimeMillis();
			int b;
			StringBuilder metaData = new StringBuilder(4080);
			int metadataLength = 4080; // will be set later...
			int count = 0;

			while ((b = is.read()) != -1)
			{
				count++;

				// First byte is related to metadataLength and can be used to calculate maximum number of bytes to get
				if (count == metaint + 1)
				{
					// The byte after metaint stream bytes gives the block length in units of 16;
					// until it arrives metadataLength stays 4080, so the break test cannot fire
					// early.
					metadataLength = b * 16;
				}

				// Write Metadata
				if ((count > metaint + 1) && (count <= (metaint + 1 + metadataLength)))
				{
					if (b != 0)
					{
						metaData.append((char)b);
					}
				}

				// Zero padding bytes are dropped above. With metaint 16000 and length byte 2,
				// counts 16002 to 16033 are kept and the loop stops at 16033; a length byte of 0
				// stops right after that byte.
				if ((count > metaint + metadataLength) || isCancelled())
				{
					break;
				}
			}

			// Set the ret and return
			Map<String, String> streamTitles = parseStreamTitles(metaData.toString());

			if (streamTitles.containsKey("StreamTitle"))
			{
				ret.title = streamTitles.get("StreamTitle");
				ret.title = ret.title.trim();
			}
		}
		catch (MalformedURLException e)
		{
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Splits on ';' and keeps each key='value' piece, e.g. StreamTitle='A - B';StreamUrl=''; maps
	 * StreamTitle to A - B and StreamUrl to an empty string.
	 */
	private static Map<String, String> parseStreamTitles(String streamTitlesString)
	{
		Map<String, String> ret = new HashMap<String, String>();
		String[] streamTitles = streamTitlesString.split(";");
		Pattern pat = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");

		for (int i = 0; i < streamTitles.length; ++i)
		{
			Matcher m = pat.matcher(streamTitles[i]);

			if (m.find())
			{
				ret.put(m.group(1), m.group(2));
			}
		}

		return ret;
	}

	/**
	 * Detaching the listener makes onPostExecute deliver nothing.
	 */
	public final void clearListener()
	{
		listener = null;
	}

	@Override
	protected final StreamInfo doInBackground(String... urls)
	{
		return fetchStreamInfo(urls);
	}

	@Override
	protected final void onCancelled()
	{
		listener = null;
		url = "";
		metadataTime = 0;
	}

	@Override
	protected final void onPostExecute(StreamInfo streamInfo)
	{
		// Results are dropped if the task was cancelled or no listener is set; a null result is
		// reported as two empty strings.
		if (!isCancelled() && listener != null)
		{
			if (streamInfo != null)
			{
				listener.onStreamInfo(streamInfo.title, streamInfo.stationName);
			}
			else
			{
				listener.onStreamInfo("", "");
			}
		}
	}

	/**
	 * Never null: gives an empty string before the fetch sets url.
	 */
	public final String getUrl() {
		return url != null ? url : "";
	}
}
