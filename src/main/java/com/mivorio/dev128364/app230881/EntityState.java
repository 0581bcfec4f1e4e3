/*
 * A four-state machine that a reader feeds one char at a time. process returns the next state and
 * rewrites the pending buffer, which the reader then returns in place of the raw text. holdBuffer
 * only collects the entity name for the lookup, while pendingBuffer owns what is output. The
 * lookup map is filled once from the two Commons Text unescape tables.
 */
package com.mivorio.dev128364.app230881;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.translate.EntityArrays;

// The states of EntityDecodingReader. HTML entities that XML does not know become numeric
// references, XML's own entities and numeric references pass unchanged, and any other '&' is
// escaped, so an XML parser accepts the text whatever its encoding.
public enum EntityState
{
	/** Chars pass straight through. */
	NORMAL,
	/** After '&': the chars of a possible entity are held in both buffers. */
	IN_AMP,
	/** The pending buffer is being returned. */
	FLUSHING,
	/** The pending buffer is being returned; its last char, '&', starts a new entity. */
	FLUSHING_WITHIN_AMP;

	/**
	 * A name with more letters and digits than this is not treated as an entity, and its '&' is
	 * escaped.
	 */
	private static final int LONGEST_NAME = 10;

	/** The HTML entities by their text ("&eacute;"), each with its character. */
	private static final Map<CharSequence, CharSequence> HTML_ENTITIES = new HashMap<CharSequence, CharSequence>();

	static
	{
		HTML_ENTITIES.putAll(EntityArrays.ISO8859_1_UNESCAPE);
		HTML_ENTITIES.putAll(EntityArrays.HTML40_EXTENDED_UNESCAPE);
	}

	public final boolean isInEntity()
	{
		return this == IN_AMP;
	}

	public final boolean holdsOutput()
	{
		return this == IN_AMP;
	}

	/**
	 * Takes the next input char. In IN_AMP, holdBuffer holds the entity's name so far and
	 * pendingBuffer its raw text, '&' included.
	 */
	public final EntityState process(char c, CharQueue holdBuffer, CharQueue pendingBuffer)
	{
		if (this != IN_AMP)
		{
			if (c != '&')
			{
				return NORMAL;
			}
			holdBuffer.clear();
			pendingBuffer.add('&');
			return IN_AMP;
		}
		if (c == '&')
		{
			flush(pendingBuffer);
			pendingBuffer.add('&');
			holdBuffer.clear();
			return FLUSHING_WITHIN_AMP;
		}
		// "&;" has an empty name, so it skips this branch and falls to the flush below, giving
		// "&amp;;".
		if (c == ';' && holdBuffer.count > 0)
		{
			String name = holdBuffer.toString();
			// Example: "&eacute;" leaves "eacute" in holdBuffer; the map gives é, so the pending
			// text becomes "&#233;".
			CharSequence character = HTML_ENTITIES.get("&" + name + ";");
			pendingBuffer.add(';');
			if (character != null)
			{
				pendingBuffer.clear();
				pendingBuffer.add("&#" + Character.codePointAt(character, 0) + ";");
			}
			else if (!name.matches("amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+"))
			{
				// A name that neither HTML nor XML knows, as in "&foo;", leaves as "&amp;foo;".
				flush(pendingBuffer);
			}
			return FLUSHING;
		}
		pendingBuffer.add(c);
		// '#' counts only as the first char of a name, so "&#65;" and "&#x41;" collect. Any other
		// char, or a letter past the tenth, ends the entity and escapes its '&'.
		if ((Character.isLetterOrDigit(c) || (c == '#' && holdBuffer.count == 0)) && holdBuffer.count < LONGEST_NAME)
		{
			holdBuffer.add(c);
			return IN_AMP;
		}
		flush(pendingBuffer);
		return FLUSHING;
	}

	/** Escapes the '&' that starts the pending text of an entity that did not complete. */
	public static void flush(CharQueue pendingBuffer)
	{
		String text = pendingBuffer.toString();
		pendingBuffer.clear();
		pendingBuffer.add(text.startsWith("&") ? "&amp;" + text.substring(1) : text);
	}
}
