// Stand-in for the outside XML rule parser's parse error, written from its callers.
package com.b.a;

/** Thrown when the input is not well-formed XML. */
public class XmlParseException extends Exception {
	public XmlParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
