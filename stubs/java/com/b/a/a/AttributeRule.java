// Stand-in for the outside XML rule parser's attribute rule, written from its callers.
package com.b.a.a;

/** A rule that is handed the attributes it names, one call per name, in the order given. */
public abstract class AttributeRule<T> extends Rule<T> {
	protected AttributeRule(RuleType kind, String path, String... attributeNames) {
		super(kind, path, attributeNames);
	}
}
