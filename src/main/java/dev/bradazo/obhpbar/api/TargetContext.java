/*
 * Data for one target box render, passed with a HudCanvas to each TargetRenderer by
 * ObHpBarApi.renderTarget.
 */
package dev.bradazo.obhpbar.api;

import dev.bradazo.obhpbar.client.TargetGeometry;

import java.util.Objects;

import net.minecraft.world.entity.LivingEntity;

public record TargetContext(
		LivingEntity entity,
		TargetGeometry.Rect bounds,
		TargetGeometry.Pulse pulse,
		float partialTick,
		TargetBoxStyle style
) {
	/**
	 * Convenience form that supplies TargetBoxStyle.defaults() in place of a resolved style.
	 */
	public TargetContext(LivingEntity entity, TargetGeometry.Rect bounds,
			TargetGeometry.Pulse pulse, float partialTick) {
		this(entity, bounds, pulse, partialTick, TargetBoxStyle.defaults());
	}

	public TargetContext {
		Objects.requireNonNull(bounds, "bounds"); Objects.requireNonNull(pulse, "pulse");
		Objects.requireNonNull(style, "style");
		// Rejects NaN or infinite partial ticks; null bounds, pulse or style fail above, while
		// entity is left unchecked.
		if (!Float.isFinite(partialTick))
			throw new IllegalArgumentException("Invalid partial tick");
	}
}
