/*
 * A circular buffer of chars: head marks the oldest char and count the length, so add writes at
 * (head + count) mod length and remove reads at head without shifting anything. A full array
 * doubles and is unwrapped into order.
 */
package com.mivorio.dev128364.app230881;

// A growable first-in first-out queue of chars
public final class CharQueue
{
	private char[] chars;
	private int head;
	/** The number of chars in the queue. */
	public int count;

	public CharQueue(int capacity)
	{
		// At least one slot, so doubling never stays at zero.
		chars = new char[Math.max(capacity, 1)];
	}

	public final void add(char c)
	{
		if (count == chars.length)
		{
			// Example: length 4 and head 3, holding a b c d in slots 3, 0, 1 and 2; they are
			// copied into slots 0 to 3 of an 8-slot array, and head becomes 0.
			char[] larger = new char[chars.length * 2];
			for (int i = 0; i < count; ++i)
			{
				larger[i] = chars[(head + i) % chars.length];
			}
			chars = larger;
			head = 0;
		}
		chars[(head + count) % chars.length] = c;
		++count;
	}

	public final void add(String s)
	{
		for (int i = 0; i < s.length(); ++i)
		{
			add(s.charAt(i));
		}
	}

	/** Removes and returns the first char; the queue must not be empty. */
	public final char remove()
	{
		char c = chars[head];
		head = (head + 1) % chars.length;
		--count;
		return c;
	}

	public final char peek()
	{
		return chars[head];
	}

	public final void clear()
	{
		// The old chars stay in the array and are overwritten by later adds.
		head = 0;
		count = 0;
	}

	public final boolean endsWith(String s)
	{
		if (s.length() > count)
		{
			return false;
		}
		for (int i = 0; i < s.length(); ++i)
		{
			// Compares the last s.length() chars. Example: with count 5 and a three-char s, queue
			// positions 2, 3 and 4 are compared, each wrapped by the modulo.
			if (chars[(head + count - s.length() + i) % chars.length] != s.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; ++i)
		{
			sb.append(chars[(head + i) % chars.length]);
		}
		return sb.toString();
	}
}
