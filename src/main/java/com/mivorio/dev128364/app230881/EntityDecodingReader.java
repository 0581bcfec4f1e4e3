/*
 * Filters a character stream through the EntityState machine: each character read from the wrapped
 * reader goes to the current state, which may hold it back or queue output in the pending buffer.
 * read() drains pending characters first and returns a character only once the state neither holds
 * output nor is flushing; the array read is built on it.
 */
package com.mivorio.dev128364.app230881;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

// Passes every character through EntityState; '&' sequences are held back and flushed later
public final class EntityDecodingReader extends FilterReader
{
	private EntityState state;
	private CharQueue holdBuffer;
	private CharQueue pendingBuffer;

	public EntityDecodingReader(Reader in)
	{
		super(in);
		state = EntityState.NORMAL;
		holdBuffer = new CharQueue(32);
		pendingBuffer = new CharQueue(32);
	}

	@Override
	public final int read() throws IOException
	{
		int ret;

		do
		{
			if (state == EntityState.FLUSHING_WITHIN_AMP)
			{
				// When the last pending character is '&', it is not returned but reopens an entity
				// in the IN_AMP state, and reading continues.
				if (pendingBuffer.count == 1)
				{
					if (pendingBuffer.peek() == '&')
					{
						state = EntityState.IN_AMP;
					}
					else
					{
						return pendingBuffer.remove();
					}
				}
				else if (pendingBuffer.count > 0)
				{
					return pendingBuffer.remove();
				}
				else
				{
					state = EntityState.NORMAL;
				}
			}
			else if (state == EntityState.FLUSHING)
			{
				if (pendingBuffer.count > 0)
				{
					return pendingBuffer.remove();
				}
				else
				{
					state = EntityState.NORMAL;
				}
			}

			ret = super.read();
			EntityState newState;

			if (ret != -1)
			{
				newState = state.process((char)ret, holdBuffer, pendingBuffer);
			}
			else
			{
				// Ending input mid-entity calls EntityState.flush on the pending buffer; whatever
				// is then pending is drained in the FLUSHING state, and the next pass reads -1
				// again and returns it.
				if (state.isInEntity())
				{
					EntityState.flush(pendingBuffer);
				}

				newState = pendingBuffer.count > 0 ? EntityState.FLUSHING : EntityState.NORMAL;
			}

			state = newState;
		}
		while ((state == EntityState.FLUSHING) || (state  == EntityState.FLUSHING_WITHIN_AMP) || (state.holdsOutput()));

		return ret;
	}

	@Override
	public final int read(char[] cbuf, int off, int len) throws IOException
	{
		int max = off + len;
		int i = off;
		
		while (i < max)
		{
		    int c = read();

		    if (c == -1)
		    {
		    	break;
		    }

		    cbuf[i] = (char)c;
		    ++i;
		}

		int ret = i - off;
		// Gives -1 only when nothing was read and len is positive; a len of 0 gives 0.
		return (ret > 0 || len == 0) ? ret : -1;
	}
}
