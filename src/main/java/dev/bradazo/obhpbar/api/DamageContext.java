/*
 * Per-number data passed with a HudCanvas to each DamageRenderer by ObHpBarApi.renderDamage.
 */
package dev.bradazo.obhpbar.api;

import java.util.UUID;

public record DamageContext(
		UUID entityId, float amount, String text, DamageStyle style,
		float ageSeconds, float screenX, float screenY, float opacity,
		boolean atEdge
) {
}
