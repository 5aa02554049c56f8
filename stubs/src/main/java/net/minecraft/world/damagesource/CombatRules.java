// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

/** Minecraft's armour and protection formulas. */
public final class CombatRules {
    private CombatRules() {}

    /** Armour blocks 4% a point, less against big hits, at least a fifth of its points and at most 20 points. */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor,
            float toughness) {
        // Entity and source go unused; Minecraft lets weapon enchantments change armour
        // effectiveness.
        float breakdown = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / breakdown));
        return damage * (1.0F - effective / 25.0F);
    }

    /** Protection points, capped at 20, each block 4%. */
    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        return damage * (1.0F - Math.max(0.0F, Math.min(20.0F, protection)) / 25.0F);
    }
}
