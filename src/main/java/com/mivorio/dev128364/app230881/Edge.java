/*
 * Names the edge, if any, that a horizontal image scroll has reached.
 */
package com.mivorio.dev128364.app230881;

/** Which edge of an image stops a horizontal scroll. */
public enum Edge {
	NONE, LEFT, RIGHT
}
