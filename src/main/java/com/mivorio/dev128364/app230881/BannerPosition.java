/*
 * Three plain values with no behaviour of their own.
 */
package com.mivorio.dev128364.app230881;

/** Where an ad banner goes in a screen's layout (the ad service is not part of this build). */
public enum BannerPosition {
	NONE, TOP, BOTTOM
}
