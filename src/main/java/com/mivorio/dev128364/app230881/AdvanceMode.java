/*
 * The declaration order gives MANUAL ordinal 0 and AUTOMATIC ordinal 1.
 */
package com.mivorio.dev128364.app230881;

/** Why a playlist moves on: the user asked (MANUAL), or a track ended (AUTOMATIC). */
public enum AdvanceMode {
	MANUAL, AUTOMATIC
}
