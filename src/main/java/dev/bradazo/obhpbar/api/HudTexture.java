/*
 * Names a texture by namespace:path plus a sub-region of it, validated on construction so
 * renderers receive only regions inside the texture.
 */
package dev.bradazo.obhpbar.api;

/** Validated texture resource and its source region within the texture. */
public record HudTexture(
		String resource,
		int textureWidth,
		int textureHeight,
		int u,
		int v,
		int regionWidth,
		int regionHeight
) {
	public HudTexture {
		if (resource == null || !resource.matches("[a-z0-9_.-]+:[a-z0-9_./-]+"))
			throw new IllegalArgumentException("texture must be namespace:path");
		if (textureWidth <= 0 || textureHeight <= 0
				|| textureWidth > 8192 || textureHeight > 8192
				|| u < 0 || v < 0 || regionWidth <= 0 || regionHeight <= 0
				|| u + (long) regionWidth > textureWidth
				|| v + (long) regionHeight > textureHeight)
			throw new IllegalArgumentException("texture region must fit dimensions in [1,8192]");
	}

	/**
	 * Covers the full texture from (0,0), e.g. width 64 and height 32 yield a 64 by 32 region.
	 */
	public static HudTexture whole(String resource, int width, int height) {
		return new HudTexture(resource, width, height, 0, 0, width, height);
	}
}
