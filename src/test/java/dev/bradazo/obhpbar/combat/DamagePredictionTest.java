/*
 * Checks the damage prediction drawn at the right of each mob's bar, read from a rendered frame as
 * the text two entries after the mob's name. Each test starts from a fresh world and reset config
 * and spawns mobs. It then sets the player's held item, use state, fall distance or sprinting, and
 * the target's armour, effects or pose. Ticks are run so that attack strength, bow draw or shield
 * raise reach a known point. The expected strings follow the predictor's rules for attack
 * strength, crits, enchantments against mob tags, armour and toughness, resistance, protection,
 * absorption and shields.
 */
package dev.bradazo.obhpbar.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.bradazo.obhpbar.config.BarConfig;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 3: the prediction at each bar's right, as HudMixin joins VanillaDamagePredictor to the HUD.
 * Expected values are worked out from the predictor's formulas; the player's fist deals 1.
 */
class DamagePredictionTest {
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void world() {
        mc.startWorld();
        BarConfig.get().reset();
    }

    /** The prediction on the bar of the mob with this name, in the next frame. */
    private String prediction(String name) {
        // Texts are stripped of padding before matching, and the first text that contains the name
        // wins, so one mob's name must not appear inside another's.
        mc.renderFrame(0F);
        List<String> texts = mc.frameTexts().stream().map(t -> t.text().strip()).toList();
        // Taking the entry two places after the name relies on the order the bar draws its texts;
        // a name drawn among the last two texts throws IndexOutOfBoundsException instead of the
        // AssertionError below.
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).contains(name)) return texts.get(i + 2);
        throw new AssertionError(texts.toString());
    }

    /**
     * Enchantments come as alternating key and level pairs; an odd count throws
     * ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
     */
    private static ItemStack item(Item item, Object... enchantments) {
        ItemStack stack = new ItemStack(item);
        for (int i = 0; i < enchantments.length; i += 2)
            stack.enchant((ResourceKey<Enchantment>) enchantments[i], (Integer) enchantments[i + 1]);
        return stack;
    }

    private void hold(ItemStack stack) {
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    private void fall(double distance) {
        mc.player.fallDistance = distance;
        // Any nonzero distance also takes the player off the ground, which a crit needs; zero puts
        // the player back on it.
        mc.player.setOnGround(distance == 0);
    }

    @Test
    void theBarShowsWhatTheNextHitWouldDoAndACritWhileFalling() {
        mc.spawn(EntityType.ZOMBIE, 0, 0, 3);
        hold(new ItemStack(Items.IRON_SWORD));
        // Twenty ticks fill the attack strength, so the plain hit is the iron sword's full 6 and
        // the crit is 6 x 1.5 = 9.
        mc.runTicks(20);
        assertEquals("HIT ~6.0", prediction("Zombie"));
        fall(2);
        assertEquals("CRIT ~9.0", prediction("Zombie"));
    }

    @Test
    void meleeFromStrengthWeaponModifiersAndEnchantmentsAgainstTheirTags() {
        mc.spawn(EntityType.ZOMBIE, 0, 0, 5);
        mc.spawn(EntityType.COW, 3, 0, 6);
        mc.spawn(EntityType.SPIDER, -3, 0, 6);
        mc.spawn(EntityType.SQUID, 0, 0, 9);
        mc.runTicks(5);
        // Add 4, base x 0.5 and total x 2, not yet on the player: (1 + 4 + 1 x 0.5) x 2.
        double[] amounts = {4, 0.5, 1};
        ItemStack odd = new ItemStack(Items.STICK);
        // Operation.values() runs ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL, so entry i
        // pairs amounts[i] with the i-th operation.
        odd.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(IntStream.range(0, 3).mapToObj(i ->
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(Identifier.withDefaultNamespace("odd" + i),
                        amounts[i], AttributeModifier.Operation.values()[i]), EquipmentSlot.MAINHAND)).toList()));
        hold(odd);
        assertEquals("HIT ~11.0", prediction("Cow"));

        hold(item(Items.DIAMOND_SWORD, Enchantments.SHARPNESS, 5, Enchantments.SMITE, 5,
                Enchantments.BANE_OF_ARTHROPODS, 5, Enchantments.IMPALING, 2));
        mc.runTick();
        // Resetting the ticker one tick after switching to the sword restarts the charge from
        // zero.
        mc.player.resetAttackStrengthTicker();
        mc.runTicks(5);
        // Strength 5 / 12.5 = 0.4: 7 x (0.2 + 0.8 x 0.16) + 3 x 0.4.
        assertEquals("HIT ~3.5", prediction("Cow"));
        // Fifteen ticks in all pass the 12.5 the sword needs, so the hit is at full strength.
        mc.runTicks(10);
        // Sharpness V gives 3; smite and bane 12.5 against their tags, instead; impaling 5 on top.
        assertEquals("HIT ~10.0", prediction("Cow"));
        assertEquals("HIT ~19.5", prediction("Zombie"));
        assertEquals("HIT ~19.5", prediction("Spider"));
        assertEquals("HIT ~15.0", prediction("Squid"));
        fall(2);
        // The crit multiplies only the base: 7 x 1.5 + 3 = 13.5, not (7 + 3) x 1.5 = 15.
        assertEquals("CRIT ~13.5", prediction("Cow"));
        mc.player.setSprinting(true);
        // Sprinting cancels the crit even though the player is still falling, so the plain 10
        // comes back.
        assertEquals("HIT ~10.0", prediction("Cow"));
    }

    @Test
    void armourToughnessResistanceProtectionAbsorptionAndAScaredArmadillo() {
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0, 0, 4);
        Armadillo armadillo = mc.spawn(EntityType.ARMADILLO, 3, 0, 5);
        hold(new ItemStack(Items.DIAMOND_SWORD));
        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        mc.runTicks(20);
        // Armour 6 against 7: max(1.2, 6 - 7 / 2) = 2.5 points take 10%.
        assertEquals("HIT ~6.3", prediction("Zombie"));
        ItemStack diamond = item(Items.DIAMOND_CHESTPLATE, Enchantments.PROTECTION, 4);
        zombie.setItemSlot(EquipmentSlot.CHEST, diamond);
        mc.runTick();
        // Armour 8 and toughness 2, 8 - 7 / 2.5 = 5.2 points: 7 x 0.792 = 5.544, then protection IV takes 16%.
        assertEquals("HIT ~4.7", prediction("Zombie"));
        zombie.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 0));
        zombie.setAbsorptionAmount(2);
        mc.runTick();
        // 5.544 x 0.8 x 0.84 - 2
        assertEquals("HIT ~1.7", prediction("Zombie"));

        // Unscared, the armadillo takes the diamond sword's full 7.
        assertEquals("HIT ~7.0", prediction("Armadillo"));
        armadillo.setScared(true);
        mc.runTick();
        // Scared, it takes (7 - 1) / 2 = 3.
        assertEquals("HIT ~3.0", prediction("Armadillo"));
    }

    @Test
    void aRaisedShieldFacingThePlayerBlocksUnlessPiercing() {
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0, 0, 3);
        // Yaw 180 turns the zombie toward the player.
        zombie.setYRot(180);
        mc.runTicks(5);
        zombie.startUsingItem(new ItemStack(Items.SHIELD));
        // Four ticks into raising the shield it still lets the fist's 1 through; one more tick and
        // it blocks.
        mc.runTicks(4);
        assertEquals("HIT ~1.0", prediction("Zombie"));
        mc.runTick();
        assertEquals("BLOCKED", prediction("Zombie"));
        ItemStack bolt = item(Items.CROSSBOW);
        bolt.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.ARROW)));
        hold(bolt);
        // A plain bolt is blocked as well; only the piercing copy gets past the shield.
        assertEquals("BLOCKED", prediction("Zombie"));
        ItemStack piercing = bolt.copy();
        piercing.enchant(Enchantments.PIERCING, 1);
        hold(piercing);
        assertEquals("BOLT ~7.0", prediction("Zombie"));
        hold(ItemStack.EMPTY);
        // Turned away, the raised shield no longer blocks the bare fist.
        zombie.setYRot(0);
        mc.runTick();
        assertEquals("HIT ~1.0", prediction("Zombie"));
    }

    @Test
    void bowByDrawPowerAndCrossbowLoadingBoltAndRocket() {
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0, 0, 4);
        mc.spawn(EntityType.COW, 3, 0, 5);
        zombie.setItemSlot(EquipmentSlot.CHEST, item(Items.IRON_CHESTPLATE,
                Enchantments.PROJECTILE_PROTECTION, 2, Enchantments.BLAST_PROTECTION, 4));
        mc.player.startUsingItem(item(Items.BOW, Enchantments.POWER, 3));
        mc.runTick();
        // One tick into the draw, the label carries no number.
        assertEquals("DRAW", prediction("Cow"));
        mc.runTicks(7);
        // 8 ticks: power (0.16 + 0.8) / 3 = 0.32, Power III base 4, ceil(3 x 0.32 x 4) = 4.
        assertEquals("SHOT ~4.0", prediction("Cow"));
        mc.runTicks(12);
        // Full: ceil(3 x 4) = 12, plus (12 / 2 + 1) / 2.
        assertEquals("SHOT ~15.5", prediction("Cow"));
        // Armour 6 keeps its floor of 1.2 points, then projectile protection II counts 4: 15.5 x 0.952 x 0.84.
        assertEquals("SHOT ~12.4", prediction("Zombie"));

        mc.player.startUsingItem(new ItemStack(Items.CROSSBOW));
        // A crossbow still being loaded shows LOADING, not a number.
        assertEquals("LOADING", prediction("Cow"));
        mc.player.stopUsingItem();
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.ARROW)));
        hold(crossbow);
        assertEquals("BOLT ~7.0", prediction("Cow"));
        // 6 - 7 / 2 = 2.5 points, then projectile protection: 7 x 0.9 x 0.84.
        assertEquals("BOLT ~5.3", prediction("Zombie"));
        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(rocket));
        // A rocket with no explosions shows no number; two explosions give 5 + 2 x 2 = 9.
        assertEquals("ROCKET", prediction("Cow"));
        FireworkExplosion burst = new FireworkExplosion(FireworkExplosion.Shape.BURST, 0xFF0000);
        rocket.set(DataComponents.FIREWORKS, new Fireworks(1, List.of(burst, burst)));
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(rocket));
        assertEquals("ROCKET ~9.0", prediction("Cow"));
        // 6 - 9 / 2 = 1.5 points, then blast protection IV counts 8: 9 x 0.94 x 0.68.
        assertEquals("ROCKET ~5.8", prediction("Zombie"));
    }

    @Test
    void tridentChargingRiptideAndThrowThenMaceDensityAndBreach() {
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0, 0, 4);
        mc.spawn(EntityType.SQUID, 3, 0, 5);
        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        mc.player.startUsingItem(item(Items.TRIDENT, Enchantments.IMPALING, 2));
        // Nine ticks of use is still CHARGING; the tenth gives a throw of 8 plus 5 from impaling
        // II against the squid, 13.
        mc.runTicks(9);
        assertEquals("CHARGING", prediction("Squid"));
        mc.runTick();
        assertEquals("THROW ~13.0", prediction("Squid"));
        mc.player.startUsingItem(item(Items.TRIDENT, Enchantments.RIPTIDE, 1));
        mc.runTicks(10);
        // A riptide trident shows RIPTIDE with no number.
        assertEquals("RIPTIDE", prediction("Squid"));
        mc.player.stopUsingItem();

        hold(item(Items.MACE, Enchantments.DENSITY, 2, Enchantments.BREACH, 4));
        // 34 ticks fill the mace's attack strength before the plain 6 is read.
        mc.runTicks(34);
        assertEquals("HIT ~6.0", prediction("Squid"));
        fall(5);
        // 6 + smash 12 + 2 x 2 = 22, crit 33, density 2 x 0.5 x 5 more.
        assertEquals("CRIT ~38.0", prediction("Squid"));
        // Breach IV leaves 40% of armour 6: 2.4 x 0.2 = 0.48 points.
        assertEquals("CRIT ~37.3", prediction("Zombie"));
    }
}
