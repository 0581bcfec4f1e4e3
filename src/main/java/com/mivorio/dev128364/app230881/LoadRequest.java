/*
 * Carries one queued image URL with its callback and owning loader.
 */
package com.mivorio.dev128364.app230881;

final class LoadRequest
{
	final ImageLoader loader;
	public String url;
	public DrawableCallback callback;

	LoadRequest(ImageLoader loader)
	{
		this.loader = loader;
	}
}
