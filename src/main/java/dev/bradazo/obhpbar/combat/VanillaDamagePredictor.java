/*
 * Estimates how much health the local player's next bow shot, crossbow bolt or rocket, trident
 * throw or melee swing would take from a target. predict chooses a branch from the in-use or
 * main-hand item and computes raw damage. It then passes that to finish, which applies shield
 * blocking, the armadillo reduction, armor, Resistance, protection enchantments and absorption, in
 * that order. Weapons still charging return zero with a label such as DRAW or LOADING and skip
 * finish.
 */
package dev.bradazo.obhpbar.combat;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

/**
 * Predicts the damage of the player's next attack using the vanilla attack formula.
 */
public final class VanillaDamagePredictor {
    private VanillaDamagePredictor() {}

    /** Result of a local damage prediction. */
    public record Prediction(float damage, String label, boolean ranged) {}

    /**
     * Needs a non-null mc.player and, when a crossbow is charged, a non-null previewProjectile;
     * resistance may be null, meaning no Resistance effect.
     */
    public static Prediction predict(
            Minecraft mc, LivingEntity target, float delta, ItemStack previewProjectile,
            MobEffectInstance resistance, boolean critical) {
        // An item being used, such as a drawn bow, takes precedence over the main-hand item.
        ItemStack weapon = mc.player.isUsingItem() ? mc.player.getUseItem() : mc.player.getMainHandItem();
        if (weapon.getItem() instanceof BowItem && mc.player.isUsingItem()) {
            float power = BowItem.getPowerForTime(mc.player.getTicksUsingItem());
            // Below 0.1 power the draw is reported as DRAW with zero damage.
            if (power < 0.1F) {
                return new Prediction(0.0F, "DRAW", true);
            }
            float base = 2.0F;
            int powerLevel = enchantmentLevel(weapon, Enchantments.POWER);
            if (powerLevel > 0) {
                // Power raises the base linearly; for example, level 3 gives 2 + 1.5 + 0.5 = 4.
                base += powerLevel * 0.5F + 0.5F;
            }
            // Without Power at full draw, impact = ceil(3 * 1 * 2) = 6, and the full-power bonus
            // below adds (3 + 1) * 0.5 = 2, for 8 in total.
            int impact = (int) Math.ceil(3.0F * power * base);
            float damage = impact;
            if (power >= 1.0F) {
                damage += (impact / 2.0F + 1.0F) * 0.5F;
            }
            return finish(mc, target, damage, weapon, AttackType.PROJECTILE,
                    enchantmentLevel(weapon, Enchantments.PIERCING), resistance, "SHOT");
        }

        if (weapon.getItem() instanceof CrossbowItem) {
            if (CrossbowItem.isCharged(weapon)) {
                boolean rocket = previewProjectile.is(Items.FIREWORK_ROCKET);
                // A rocket's damage comes from its explosion count; any other loaded projectile is
                // treated as a fixed 7.
                float damage = rocket ? fireworkDamage(previewProjectile) : 7.0F;
                AttackType type = rocket ? AttackType.EXPLOSION : AttackType.PROJECTILE;
                String reason = rocket ? "ROCKET" : "BOLT";
                return finish(mc, target, damage, weapon, type, enchantmentLevel(weapon, Enchantments.PIERCING),
                        resistance, reason);
            }
            // An uncharged crossbow that is not in use falls through to the melee formula below.
            if (mc.player.isUsingItem()) {
                return new Prediction(0.0F, "LOADING", true);
            }
        }

        if (weapon.getItem() instanceof TridentItem && mc.player.isUsingItem()) {
            // A trident held for fewer than 10 ticks is reported as CHARGING.
            if (mc.player.getTicksUsingItem() < 10) {
                return new Prediction(0.0F, "CHARGING", true);
            }
            // Riptide tridents are reported with zero damage.
            if (enchantmentLevel(weapon, Enchantments.RIPTIDE) > 0) {
                return new Prediction(0.0F, "RIPTIDE", true);
            }
            float damage = 8.0F + impalingDamage(weapon, target);
            return finish(mc, target, damage, weapon, AttackType.PROJECTILE, 0, resistance, "THROW");
        }

        DamageSource source = mc.player.damageSources().playerAttack(mc.player);
        double base = mc.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Holds the summed ADD_VALUE amounts, the summed ADD_MULTIPLIED_BASE amounts and the
        // product of ADD_MULTIPLIED_TOTAL factors; an array is used so the lambda can update them.
        double[] modifiers = {0.0, 0.0, 1.0};
        weapon.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (!attribute.equals(Attributes.ATTACK_DAMAGE)) {
                return;
            }
            // Avoid counting the same modifier twice if it is already applied to the player.
            AttributeInstance playerInstance = mc.player.getAttribute(Attributes.ATTACK_DAMAGE);
            // getAttributeValue already includes modifiers present on the player, so they are
            // skipped here.
            if (playerInstance != null && playerInstance.hasModifier(modifier.id())) {
                return;
            }
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                modifiers[0] += modifier.amount();
            } else if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                modifiers[1] += modifier.amount();
            } else if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                modifiers[2] *= 1.0 + modifier.amount();
            }
        });

        // The attack strength scales both the base damage and the enchantment bonus.
        float attackStrength = mc.player.getAttackStrengthScale(delta);
        // For example, base 1 with a +6 weapon gives (1 + 6) * 1 = 7, and an attack strength of
        // 0.5 scales it by 0.2 + 0.25 * 0.8 = 0.4, giving 2.8.
        float damage = (float) ((base + modifiers[0] + base * modifiers[1]) * modifiers[2]);
        damage *= 0.2F + attackStrength * attackStrength * 0.8F;
        damage += weapon.getItem().getAttackDamageBonus(target, damage, source);
        if (critical) {
            damage *= 1.5F; // player crits are multiplied before enchantment bonuses
        }
        // The enchantment bonus scales linearly with attack strength, while the base damage above
        // scales quadratically.
        damage += meleeEnchantmentDamage(weapon, target) * attackStrength;

        if (weapon.getItem() instanceof MaceItem && MaceItem.canSmashAttack(mc.player)) {
            // Density adds half a point per level per block fallen; for example, level 2 after 10
            // blocks adds 10.
            damage += enchantmentLevel(weapon, Enchantments.DENSITY) * 0.5F * mc.player.fallDistance;
        }
        return finish(mc, target, damage, weapon, AttackType.MELEE, 0, resistance, critical ? "CRIT" : "HIT");
    }

    private static Prediction finish(
            Minecraft mc,
            LivingEntity target,
            float damage,
            ItemStack weapon,
            AttackType type,
            int piercing,
            MobEffectInstance resistance,
            String reason) {
        // Non-positive raw damage returns at once with the caller's label, so no blocking or armor
        // checks run.
        if (damage <= 0.0F) {
            return new Prediction(0.0F, reason, type != AttackType.MELEE);
        }
        // Any Piercing level bypasses the shield check.
        if (piercing <= 0 && isBlocked(mc, target)) {
            return new Prediction(0.0F, "BLOCKED", type != AttackType.MELEE);
        }
        if (target instanceof Armadillo armadillo && armadillo.isScared()) {
            // A scared armadillo takes reduced damage, applied before armor and other reductions.
            damage = (damage - 1.0F) / 2.0F;
        }
        // The armadillo formula turns damage below 1 negative (0.5 becomes -0.25), so the value is
        // floored at zero.
        damage = Math.max(0.0F, damage);

        float armor = target.getArmorValue();
        if (type == AttackType.MELEE && weapon.getItem() instanceof MaceItem) {
            // Breach removes 15% of armor per level; for example, level 2 leaves 20 armor at 14.
            float reduction = enchantmentLevel(weapon, Enchantments.BREACH) * 0.15F;
            armor *= Math.max(0.0F, 1.0F - reduction);
        }
        DamageSource source = mc.player.damageSources().playerAttack(mc.player);
        float toughness = (float) target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        damage = CombatRules.getDamageAfterAbsorb(target, damage, source, armor, toughness);

        if (resistance != null) {
            // Each Resistance level removes 20%, so amplifier 0 removes 20%, and amplifier 4 or
            // higher clamps the damage to zero.
            damage *= Math.max(0.0F, 1.0F - (resistance.getAmplifier() + 1) * 0.2F);
        }
        int protection = protectionPoints(target, type);
        // Protection points are capped at 20 before the magic reduction is applied.
        damage = CombatRules.getDamageAfterMagicAbsorb(damage, Math.min(20, protection));
        // Absorption is subtracted last, so the result is the health actually lost beyond the
        // target's absorption.
        damage = Math.max(0.0F, damage - target.getAbsorptionAmount());
        return new Prediction(damage, reason, type != AttackType.MELEE);
    }

    /**
     * Only the horizontal direction is compared, and the shield counts when the attacker lies in
     * the half-plane the target faces; an attacker in the same column counts as not blocked.
     */
    private static boolean isBlocked(Minecraft mc, LivingEntity target) {
        if (!target.isBlocking()) {
            return false;
        }
        Vec3 toAttacker = mc.player.position().subtract(target.position()).multiply(1.0, 0.0, 1.0);
        if (toAttacker.lengthSqr() < 1.0E-6) {
            return false;
        }
        return target.getViewVector(1.0F).dot(toAttacker.normalize()) > 0.0;
    }

    /**
     * Protection counts one point per level for every attack type, while Projectile or Blast
     * Protection counts two per level and only for the matching type; for example, Protection IV
     * on all four pieces gives 16.
     */
    private static int protectionPoints(LivingEntity target, AttackType type) {
        int points = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = target.getItemBySlot(slot);
            points += enchantmentLevel(stack, Enchantments.PROTECTION);
            if (type == AttackType.PROJECTILE) {
                points += enchantmentLevel(stack, Enchantments.PROJECTILE_PROTECTION) * 2;
            } else if (type == AttackType.EXPLOSION) {
                points += enchantmentLevel(stack, Enchantments.BLAST_PROTECTION) * 2;
            }
        }
        return points;
    }

    /**
     * Sharpness V gives 3; Smite or Bane replaces it only when larger against a matching target,
     * for example Smite V gives 12.5; Impaling is then added on top.
     */
    private static float meleeEnchantmentDamage(ItemStack weapon, LivingEntity target) {
        int sharpness = enchantmentLevel(weapon, Enchantments.SHARPNESS);
        int smite = enchantmentLevel(weapon, Enchantments.SMITE);
        int bane = enchantmentLevel(weapon, Enchantments.BANE_OF_ARTHROPODS);
        float bonus = sharpness > 0 ? sharpness * 0.5F + 0.5F : 0.0F;
        if (smite > 0 && target.getType().builtInRegistryHolder().is(EntityTypeTags.SENSITIVE_TO_SMITE)) {
            bonus = Math.max(bonus, smite * 2.5F);
        }
        if (bane > 0 && target.getType().builtInRegistryHolder()
                .is(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS)) {
            bonus = Math.max(bonus, bane * 2.5F);
        }
        return bonus + impalingDamage(weapon, target);
    }

    private static float impalingDamage(ItemStack weapon, LivingEntity target) {
        int impaling = enchantmentLevel(weapon, Enchantments.IMPALING);
        if (impaling > 0 && target.getType().builtInRegistryHolder().is(EntityTypeTags.SENSITIVE_TO_IMPALING)) {
            return impaling * 2.5F;
        }
        return 0.0F;
    }

    /**
     * A rocket with no explosions yields 0, so finish returns early with the label ROCKET; three
     * explosions give 5 + 6 = 11.
     */
    private static float fireworkDamage(ItemStack rocket) {
        Fireworks fireworks = rocket.get(DataComponents.FIREWORKS);
        if (fireworks == null || fireworks.explosions().isEmpty()) {
            return 0.0F;
        }
        return 5.0F + fireworks.explosions().size() * 2.0F;
    }

    /**
     * Returns the level of the first enchantment entry matching the key, or 0 when the stack has
     * none.
     */
    private static int enchantmentLevel(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            if (entry.getKey().is(enchantment)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    /**
     * Selects which protection enchantment counts, whether Breach applies (only for MELEE), and
     * sets the ranged flag for every type except MELEE.
     */
    private enum AttackType {
        MELEE,
        PROJECTILE,
        EXPLOSION
    }
}
