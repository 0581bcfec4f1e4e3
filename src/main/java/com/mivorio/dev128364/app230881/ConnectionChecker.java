/*
 * Static HTTP helpers used in order: openConnection sets up a request without sending it,
 * hasUnacceptableType reads the answer's content type (which sends the request), and download
 * streams the body into a file under the listener's control. Nothing is retried, and failures
 * surface as IOException.
 */
package com.mivorio.dev128364.app230881;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

/** Opens HTTP connections, checks what they answer with, and downloads them into files. */
final class ConnectionChecker {
    private ConnectionChecker() {
    }

    /** A connection to uri that accepts acceptHeader (and names userAgent when it is not null). */
    static HttpURLConnection openConnection(String uri, String acceptHeader, String userAgent,
            int connectTimeout, int readTimeout) throws IOException {
        // Only configures the connection; nothing is sent until a header or the body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (acceptHeader != null) {
            connection.setRequestProperty("Accept", acceptHeader);
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }

    /** Whether the answer's content type starts with one of the types. */
    static boolean hasUnacceptableType(URLConnection connection, Collection<String> types) throws IOException {
        String contentType = connection.getContentType();
        if (contentType != null) {
            for (String type : types) {
                // Both sides are lowercased, and the prefix match lets parameters follow:
                // "Audio/MPEG; charset=x" matches "audio/mpeg".
                if (contentType.toLowerCase().startsWith(type.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the answer into file, telling the listener of each chunk; when the listener says it
     * is finished before the end, the partial file is deleted.
     */
    static void download(HttpURLConnection connection, File file, ProgressListener listener) throws IOException {
        // Codes of 400 and above throw before the file is opened, so no empty file is left behind.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        // -1 when the server gives no length; the listener gets that value as it is.
        long total = connection.getContentLength();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        boolean stopped = false;
        try {
            byte[] buffer = new byte[8192];
            // isFinished is asked before every read, so a stop takes effect without reading more,
            // and stopped stays false when the stream simply ends.
            for (int count; !(stopped = listener.isFinished(total)) && (count = in.read(buffer)) != -1;) {
                out.write(buffer, 0, count);
                listener.addBytes(count);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
            // Only a stop by the listener deletes the file; a copy that finished is kept.
            if (stopped) {
                file.delete();
            }
        }
    }
}
