/*
 * Immutable settings for target box corners, split into stroke, shadow and motion records that
 * each validate their fields on construction, so every with-method rechecks the result.
 */
package dev.bradazo.obhpbar.api;

import java.util.Objects;

/** Visual settings for the target box corners. */
public record TargetBoxStyle(
		float scale,
		Stroke stroke,
		Shadow shadow,
		Motion motion
) {
	public record Stroke(
			float width,
			float opacity,
			float length,
			float radius,
			float bevel,
			float padding,
			int restColor,
			int activeColor
	) {
		public Stroke {
			// Each float passes range, which also rejects NaN and infinity; e.g. width must lie in
			// [0.5,8], opacity in [0,1] and length in [2,80].
			range(width, .5f, 8f); range(opacity, 0f, 1f);
			range(length, 2f, 80f); range(radius, 0f, 16f); range(bevel, 0f, 12f);
			range(padding, 0f, 24f); color(restColor); color(activeColor);
		}
	}

	public record Shadow(boolean enabled, float opacity, float offsetX, float offsetY,
			float blur, int color) {
		public Shadow {
			range(opacity, 0f, 1f); range(offsetX, -12f, 12f); range(offsetY, -12f, 12f);
			range(blur, 0f, 6f); TargetBoxStyle.color(color);
		}
	}

	public record Motion(float period, float breathing, float blink) {
		public Motion {
			range(period, .3f, 6f); range(breathing, 0f, .4f); range(blink, 0f, 1f);
		}
	}

	/**
	 * Scale must lie in [0.1,2.5] and all three parts must be non-null.
	 */
	public TargetBoxStyle { range(scale, .1f, 2.5f); Objects.requireNonNull(stroke);
		Objects.requireNonNull(shadow); Objects.requireNonNull(motion); }

	/**
	 * Style used by the four-argument TargetContext constructor; every value lies inside the
	 * ranges checked here.
	 */
	public static TargetBoxStyle defaults() {
		return new TargetBoxStyle(0.6146977f,
				new Stroke(2.0203679f, 0.40041578f, 17.479803f,
						3.205878f, 2.6914883f, 7.514098f,
						0xffffff, 0xff5252),
				new Shadow(true, 0.51548415f, 0.24834049f, 0.31525978f,
						1.6108145f, 0),
				new Motion(1.4f, 0.1f, 0.05f));
	}

	public TargetBoxStyle withScale(float value) { return new TargetBoxStyle(value, stroke, shadow, motion); }
	public TargetBoxStyle withStroke(Stroke value) { return new TargetBoxStyle(scale, value, shadow, motion); }
	public TargetBoxStyle withShadow(Shadow value) { return new TargetBoxStyle(scale, stroke, value, motion); }
	public TargetBoxStyle withMotion(Motion value) { return new TargetBoxStyle(scale, stroke, shadow, value); }

	private static void range(float value, float min, float max) {
		if (!Float.isFinite(value) || value < min || value > max)
			throw new IllegalArgumentException("Target style value outside range");
	}

	/**
	 * Unlike BarStyle, colors outside 0 to 0xffffff are rejected rather than masked, so a value
	 * carrying an alpha byte such as 0xff000000, negative as an int, throws.
	 */
	private static void color(int value) {
		if (value < 0 || value > 0xffffff) throw new IllegalArgumentException("Target style color must be RGB");
	}
}
