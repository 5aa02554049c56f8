// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** Hits harder the farther its wielder has fallen. */
public class MaceItem extends Item {
    public MaceItem(ItemAttributeModifiers modifiers) {
        super(modifiers);
    }

    public static boolean canSmashAttack(LivingEntity attacker) {
        // Tests ground contact in this stub; Minecraft's test rules out elytra flight instead.
        return attacker.fallDistance > 1.5 && !attacker.onGround();
    }

    /** 4 a block for the first 3 blocks, 2 a block up to 8, then 1 a block. */
    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        if (!(source.getEntity() instanceof LivingEntity attacker) || !canSmashAttack(attacker)) return 0.0F;
        double fall = attacker.fallDistance;
        return (float) (fall <= 3 ? 4 * fall : fall <= 8 ? 12 + 2 * (fall - 3) : 22 + fall - 8);
    }
}
