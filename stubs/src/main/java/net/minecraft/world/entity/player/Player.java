// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private int attackStrengthTicker;

    public Player(EntityType<?> type, Level level) {
        super(type, level);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    @Override
    public float getEyeHeight() {
        // Fixed in this stub; Minecraft's depends on pose, lower when crouching or swimming.
        return 1.62F;
    }

    public double entityInteractionRange() {
        return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
    }

    /** How far the attack cooldown has run, from 0 to 1. */
    public float getAttackStrengthScale(float partialTick) {
        float delay = (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
        return Math.max(0F, Math.min(1F, (attackStrengthTicker + partialTick) / delay));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /** A melee hit: attack damage scaled by the cooldown, half as much again when falling. */
    public void attack(Entity target) {
        float strength = getAttackStrengthScale(0.5F);
        // Only the attribute counts here; Minecraft also adds enchantment damage and the item's
        // attack damage bonus, such as the mace's.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + strength * strength * 0.8F);
        if (strength > 0.9F && fallDistance > 0 && !onGround() && !isInWater() && !isPassenger() && !isSprinting())
            damage *= 1.5F;
        if (target instanceof LivingEntity living) living.hurt(damageSources().playerAttack(this), damage);
        resetAttackStrengthTicker();
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
    }
}
