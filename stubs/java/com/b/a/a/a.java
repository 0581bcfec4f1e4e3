// Stand-in for the outside XML rule parser's attribute rule (com.b.a.a.a), written from its callers.
package com.b.a.a;

/** A rule that is handed the attributes it names, one call per name, in the order given. */
public abstract class a<T> extends b<T> {
	protected a(c kind, String path, String... attributeNames) {
		super(kind, path, attributeNames);
	}
}
