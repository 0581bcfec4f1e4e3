// Stand-in for the outside XML rule parser, written from its callers; the XML
// reading itself is the platform's SAX parser.
package com.b.a;

import com.b.a.a.Rule;
import com.b.a.a.RuleType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a document and hands each element that a rule's path names to that rule. A path is the
 * element names from the root, each step written "name", or "[namespace]name" for a namespaced
 * element, e.g. "/rss/channel/item/title".
 */
public class XmlRuleParser<T> {
	private final Rule<T>[] rules;
	private volatile boolean stopped;

	public XmlRuleParser(Rule<T>[] rules) {
		this.rules = rules;
	}

	/** Parses the stream, calling the rules with userObject; stops early once stop() is called. */
	public void parse(InputStream stream, final T userObject) throws XmlParseException {
		stopped = false;
		DefaultHandler handler = new DefaultHandler() {
			private final StringBuilder path = new StringBuilder();
			private final List<Integer> stepStarts = new ArrayList<Integer>();
			private final List<StringBuilder> texts = new ArrayList<StringBuilder>();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				checkStopped();
				stepStarts.add(path.length());
				path.append('/');
				if (uri != null && uri.length() > 0) {
					path.append('[').append(uri).append(']');
				}
				path.append(localName);
				texts.add(new StringBuilder());
				String current = path.toString();
				for (Rule<T> rule : rules) {
					if (rule.kind == RuleType.ATTRIBUTE && rule.path.equals(current)) {
						for (int i = 0; i < rule.attributeNames.length; i++) {
							rule.handleParsedValue(i, attribute(attributes, rule.attributeNames[i]), userObject);
						}
					}
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				texts.get(texts.size() - 1).append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				checkStopped();
				String current = path.toString();
				String text = texts.remove(texts.size() - 1).toString().trim();
				for (Rule<T> rule : rules) {
					if (rule.path.equals(current)) {
						if (rule.kind == RuleType.TEXT) {
							rule.handleParsedValue(0, text, userObject);
						} else if (rule.kind == RuleType.END) {
							rule.handleParsedValue(0, null, userObject);
						}
					}
				}
				path.setLength(stepStarts.remove(stepStarts.size() - 1));
			}

			private void checkStopped() throws SAXException {
				if (stopped) {
					throw new SAXException("stopped");
				}
			}
		};
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(stream), handler);
		} catch (SAXException e) {
			if (!stopped) {
				throw new XmlParseException(e.getMessage(), e);
			}
		} catch (IOException e) {
			throw new XmlParseException(e.getMessage(), e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new XmlParseException(e.getMessage(), e);
		}
	}

	/** Stops a parse that is running. */
	public void stop() {
		stopped = true;
	}

	/** An attribute named "name" or "[namespace]name", or null when the element lacks it. */
	private static String attribute(Attributes attributes, String name) {
		if (name.startsWith("[")) {
			int end = name.indexOf(']');
			return attributes.getValue(name.substring(1, end), name.substring(end + 1));
		}
		return attributes.getValue("", name);
	}
}
