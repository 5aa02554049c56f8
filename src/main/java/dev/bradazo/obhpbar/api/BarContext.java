/*
 * Immutable bundle of one entity's bar state, resolved style, texts and screen placement, handed
 * with a HudCanvas to each registered BarRenderer by ObHpBarApi.renderBar.
 */
package dev.bradazo.obhpbar.api;

import net.minecraft.world.entity.LivingEntity;

public record BarContext(
		LivingEntity entity,
		MobGroup group,
		BarStyle style,
		float health,
		float maxHealth,
		float ratio,
		float trailRatio,
		float flash,
		float predictedDamage,
		boolean ranged,
		boolean locked,
		String name,
		String healthText,
		String predictionText,
		int width,
		float screenX,
		float screenY,
		float projectedScale,
		float opacity,
		float partialTick,
		long timeNanos
) {
}
