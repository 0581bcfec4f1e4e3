/*
 * Picks a BitmapFactory inSampleSize from bounds already read into options' outWidth and
 * outHeight.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.BitmapFactory;

final class BitmapSampler {
	private BitmapSampler() {
	}

	/** The largest power of two that keeps the decoded image at least the requested size. */
	static int calculateSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
		int sampleSize = 1;
		// Example: a 1000x800 image with 200x200 requested gives 2 (500x400 fits), then 4 (250x200
		// fits), then stops because 125 is below 200, so the result is 4.
		while (options.outWidth / (sampleSize * 2) >= requestedWidth && options.outHeight / (sampleSize * 2) >= requestedHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
