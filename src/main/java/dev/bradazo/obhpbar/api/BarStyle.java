/*
 * Immutable per-group health bar appearance whose compact constructor validates every instance,
 * including those built by the with-methods, which copy all other fields and change only the named
 * ones.
 */
package dev.bradazo.obhpbar.api;

public record BarStyle(
		boolean enabled,
		float scaleX,
		float scaleY,
		float textScale,
		int offsetX,
		int offsetY,
		float backgroundOpacity,
		int backgroundColor,
		int healthyColor,
		int lowHealthColor,
		int borderColor,
		int predictionColor
) {
	public BarStyle {
		// Each scale must be finite and in (0,16]; zero, negative, NaN or 17 all throw, so
		// withScale(0f, 1f, 1f) fails.
		positive(scaleX); positive(scaleY); positive(textScale);
		if (!Float.isFinite(backgroundOpacity) || backgroundOpacity < 0f || backgroundOpacity > 1f)
			throw new IllegalArgumentException("opacity must be finite in [0,1]");
		// Colors keep only their low 24 RGB bits and lose any alpha byte, e.g. 0xff112233 is
		// stored as 0x112233; background transparency comes from backgroundOpacity instead.
		backgroundColor &= 0x00ffffff; healthyColor &= 0x00ffffff;
		lowHealthColor &= 0x00ffffff; borderColor &= 0x00ffffff;
		predictionColor &= 0x00ffffff;
	}

	private static void positive(float value) {
		if (!Float.isFinite(value) || value <= 0f || value > 16f)
			throw new IllegalArgumentException("scale must be finite in (0,16]");
	}

	public BarStyle withEnabled(boolean value) {
		return new BarStyle(value, scaleX, scaleY, textScale, offsetX, offsetY,
				backgroundOpacity, backgroundColor, healthyColor, lowHealthColor,
				borderColor, predictionColor);
	}

	/**
	 * Leaves backgroundColor and predictionColor unchanged; the given colors are masked to RGB by
	 * the constructor.
	 */
	public BarStyle withColors(int healthy, int low, int border) {
		return new BarStyle(enabled, scaleX, scaleY, textScale, offsetX, offsetY,
				backgroundOpacity, backgroundColor, healthy, low, border, predictionColor);
	}

	public BarStyle withScale(float x, float y, float text) {
		return new BarStyle(enabled, x, y, text, offsetX, offsetY,
				backgroundOpacity, backgroundColor, healthyColor, lowHealthColor,
				borderColor, predictionColor);
	}

	public BarStyle withOffset(int x, int y) {
		return new BarStyle(enabled, scaleX, scaleY, textScale, x, y,
				backgroundOpacity, backgroundColor, healthyColor, lowHealthColor,
				borderColor, predictionColor);
	}
}
