/*
 * Turns the entity-decoding Reader back into an InputStream that a parser can take.
 */
package com.mivorio.dev128364.app230881;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A feed's bytes with HTML entities made readable for an XML parser (see EntityState). Bytes are
 * read one char each (ISO-8859-1), so the feed's own encoding passes through unchanged.
 */
final class WrappedStream extends InputStream {
	private final EntityDecodingReader reader;

	WrappedStream(InputStream in) {
		this.reader = new EntityDecodingReader(new InputStreamReader(in, java.nio.charset.Charset.forName("ISO-8859-1")));
	}

	@Override
	public int read() throws IOException {
		// In ISO-8859-1 each byte b becomes the char with code b, so the char read here gives back
		// the byte value 0 to 255, and -1 at the end passes through.
		return reader.read();
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
