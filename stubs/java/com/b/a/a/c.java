// Stand-in for the outside XML rule parser's rule kinds (com.b.a.a.c), written from its callers.
package com.b.a.a;

/** What a rule reacts to at its path. */
public enum c {
	/** Each requested attribute of the element: a(position, value, userObject), in the order given. */
	ATTRIBUTE,
	/** The element's text, once it ends: a(0, text, userObject). */
	TEXT,
	/** The element's end: a(0, null, userObject). */
	END
}
