/*
 * Null-safe comparisons: two nulls are equal, a null and a non-null are not.
 */
package com.mivorio.dev128364.app230881;

// Object equality helper class
public final class Equality
{
	public static boolean equalObjects(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalLongs(long a, long b)
	{
		return a == b;
	}
}
