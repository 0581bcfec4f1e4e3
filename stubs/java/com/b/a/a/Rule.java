// Stand-in for the outside XML rule parser's rule, written from its callers.
package com.b.a.a;

/** A rule: its kind, the element path it matches, and the attributes it asks for. */
public abstract class Rule<T> {
	public final RuleType kind;
	public final String path;
	public final String[] attributeNames;

	protected Rule(RuleType kind, String path, String... attributeNames) {
		this.kind = kind;
		this.path = path;
		this.attributeNames = attributeNames;
	}

	/** Called as the kind says; value is null for an attribute that the element lacks. */
	public abstract void handleParsedValue(int position, String value, T userObject);
}
