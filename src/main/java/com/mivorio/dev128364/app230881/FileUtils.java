package com.mivorio.dev128364.app230881;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Helper class for reading and checking files
public final class FileUtils
{
	public static boolean fileExists(String path)
	{
		boolean ret = false;

		if (path != null && path.length() > 0)
		{
			// Strip off leading "file://" so that Java will treat it as a normal file path
			path = path.replaceFirst("file://", "/");

			File f = new File(path);

			if (f.exists())
			{
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Reads the whole file into memory, stopping once limit is reached (limit <= 0 reads all).
	 * Null gives null, and an IOException is rethrown unchecked.
	 */
	static ByteArrayInputStream openLimitedStream(String file, int limit) {
		try (FileInputStream in = (file != null) ? new FileInputStream(file) : null) {
			return in != null ? new ByteArrayInputStream(readLimited(in, limit)) : null;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	private static byte[] readLimited(InputStream data, int limit) throws IOException {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int i;

		while ((i = data.read(buffer)) != -1) {
			output.write(buffer, 0, i);

			// Checked after each whole chunk, so with limit 100 and a full first read all 8192
			// bytes are kept.
			if (limit > 0 && output.size() >= limit) {
				break;
			}
		}

		return output.toByteArray();
	}

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

	// Ensures the path ends with a separator
	public static String withTrailingSeparator(String path) {
		if (path == null) {
			return File.separator;
		}

		// "/a/b" gives "/a/b/", "/a/b/" is unchanged.
		final int i = path.lastIndexOf(File.separatorChar);
		return i == (path.length() - 1) ? path : path + File.separator;
	}

	public static boolean isFileUrl(String url) {
		// Needs five chars so substring(0, 5) is in range; "FILE:" matches too.
		return url != null && url.length() > 4 && "file:".equalsIgnoreCase(url.substring(0, 5));
	}

	// Resolves filePath against the folder of parentPath unless filePath is itself a file URL;
	// yields "" when there is no such folder
	public static String resolvePath(String filePath, String parentPath) {
		if (filePath != null) {
			if (isFileUrl(filePath)) {
				return filePath;
			}

			String result = "";

			if (parentPath != null) {
				final int i = parentPath.lastIndexOf(File.separator);

				// i > 0 means a root-level parent such as "/x" gives no folder, so the result is
				// "".
				if (i > 0) {
					result = parentPath.substring(0, i);
				}
			}

			if (result.length() > 0) {
				// filePath is relative to the parent's folder
				return result + File.separator + filePath;
			}
		}

		return "";
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
