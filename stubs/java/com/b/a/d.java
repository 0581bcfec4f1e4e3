// Stand-in for the outside XML rule parser's parse error (com.b.a.d), written from its callers.
package com.b.a;

/** Thrown when the input is not well-formed XML. */
public class d extends Exception {
	public d(String message, Throwable cause) {
		super(message, cause);
	}
}
