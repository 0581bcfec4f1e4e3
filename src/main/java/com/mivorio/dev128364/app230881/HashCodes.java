/*
 * Folds values into a running hash, times 37 plus each hash code, with null counting as 0 and
 * arrays folded element by element.
 */
package com.mivorio.dev128364.app230881;

import java.lang.reflect.Array;

// Hash code helper class for rolling hashes incorporating arrays
public final class HashCodes
{
	public static int combineHash(int accumulate, Object value)
	{
		if (value == null)
		{
			accumulate = (accumulate * 37) + 0;
		}
		else
		{
			Class<?> cls = value.getClass();

			if (cls.isArray())
			{
				// Nested arrays recurse; e.g. accumulate 1 with {2, 3} gives 1*37+2 = 39, then
				// 39*37+3 = 1446, and an empty array changes nothing.
				int len = Array.getLength(value);

				for (int i = 0; i < len; ++i)
				{
					accumulate = combineHash(accumulate, Array.get(value, i));
				}
			}
			else
			{
				accumulate = (accumulate * 37) + value.hashCode();
			}
		}

		return accumulate;
	}

}
