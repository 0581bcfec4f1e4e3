/*
 * A callback that receives a stream's metadata once a load has finished.
 */
package com.mivorio.dev128364.app230881;

public interface StreamMetadataListener {
	void onMetadataLoaded(StreamMetadata metadata);
}
