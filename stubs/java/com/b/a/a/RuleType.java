// Stand-in for the outside XML rule parser's rule kinds, written from its callers.
package com.b.a.a;

/** What a rule reacts to at its path. */
public enum RuleType {
	/**
	 * Each requested attribute of the element, in the order given: handleParsedValue(position,
	 * value, userObject).
	 */
	ATTRIBUTE,
	/** The element's text, once it ends: handleParsedValue(0, text, userObject). */
	TEXT,
	/** The element's end: handleParsedValue(0, null, userObject). */
	END
}
