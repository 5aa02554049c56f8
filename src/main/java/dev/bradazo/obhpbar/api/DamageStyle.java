/*
 * Immutable appearance and timing settings for damage numbers, resolved per entity through
 * ObHpBarApi.resolveDamageStyle.
 */
package dev.bradazo.obhpbar.api;

public record DamageStyle(
		boolean enabled,
		float scale,
		float lifetimeSeconds,
		boolean stickToEdge,
		float edgeSeconds,
		int color
) {
	public DamageStyle {
		// Rejects non-finite values and anything outside scale [0.25,4], lifetime [0.2,10] or edge
		// time [0.1,5]; the color is then masked to its RGB bits.
		if (!Float.isFinite(scale) || scale < .25f || scale > 4f
				|| !Float.isFinite(lifetimeSeconds) || lifetimeSeconds < .2f || lifetimeSeconds > 10f
				|| !Float.isFinite(edgeSeconds) || edgeSeconds < .1f || edgeSeconds > 5f)
			throw new IllegalArgumentException("damage style: scale [0.25,4], lifetime [0.2,10], edge [0.1,5]");
		color &= 0x00ffffff;
	}
}
