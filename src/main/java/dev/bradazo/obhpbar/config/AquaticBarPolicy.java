/*
 * Decides whether a health bar is drawn for a living entity. Entities out of water, or whose
 * category is not one of the four water categories, always pass, and so do those within ten
 * blocks. Farther aquatic mobs pass only when the player's look ray, up to 48 blocks long, hits
 * them.
 */
package dev.bradazo.obhpbar.config;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AquaticBarPolicy {
    private static final double NEARBY_DISTANCE_SQUARED = 10D * 10D;
    private static final double AIM_DISTANCE = 48D;

    private AquaticBarPolicy() {
    }

    public static boolean shouldShow(LivingEntity target, Player player, float partialTick) {
        if (!target.isInWater() || !isAquaticCrowd(target.getType().getCategory())) {
            return true;
        }
        if (target.distanceToSqr(player) <= NEARBY_DISTANCE_SQUARED) {
            return true;
        }

        Vec3 eye = player.getEyePosition(partialTick);
        Vec3 end = eye.add(player.getViewVector(partialTick).scale(AIM_DISTANCE));
        // Shifts the box to the interpolated render position and widens it by 0.18, so the ray
        // test matches where the mob is drawn between ticks.
        Vec3 targetPosition = target.getPosition(partialTick);
        AABB bounds = target.getBoundingBox()
                .move(targetPosition.x - target.getX(),
                        targetPosition.y - target.getY(),
                        targetPosition.z - target.getZ())
                .inflate(0.18D);
        return bounds.clip(eye, end).isPresent();
    }

    private static boolean isAquaticCrowd(MobCategory category) {
        return category == MobCategory.WATER_AMBIENT
                || category == MobCategory.WATER_CREATURE
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS;
    }
}
