/*
 * Counts downloaded bytes for one file and, each time isFinished is polled before the finished
 * flag is set, reports that count and the total to the downloader.
 */
package com.mivorio.dev128364.app230881;

final class FileDownloadListener implements ProgressListener
{
	private String fileName;
	private long bytesRead;
	boolean finished;
	final FileDownloader downloader;

	FileDownloadListener(FileDownloader downloader, String fileName)
	{
		this.downloader = downloader;
		this.fileName = fileName;
	}

	@Override
	public final boolean isFinished(long bytesTotal)
	{
		if (!finished)
		{
			downloader.broadcastProgress(fileName, bytesRead, bytesTotal);
		}

		return finished;
	}

	@Override
	public final void addBytes(long bytes)
	{
		bytesRead += bytes;
	}
}
