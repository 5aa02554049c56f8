/*
 * Checks the config rules through the one shared BarConfig from BarConfig.get(). Setting turns
 * text into numbers and back, checks ranges and writes fields. MobProfile overrides are laid over
 * the global values when BarConfig.resolved is called. Every test changes that single instance, so
 * it is reset after each test to keep results independent of test order.
 */
package dev.bradazo.obhpbar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.bradazo.obhpbar.api.MobGroup;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules under the studio: a setting's text forms and ranges, and per-mob values over the global ones. */
class SettingRulesTest {
    /**
     * The same object in every test instance, because get() hands out the shared config rather
     * than a fresh one.
     */
    final BarConfig config = BarConfig.get();

    @AfterEach
    void reset() {
        // Without this, values set here, such as offsetX at -1000, would leak into the next test.
        config.reset();
    }

    @Test
    void parseReadsEachKindAndClampsOrRejectsTheRest() {
        // Booleans are the words true and false in any case; a digit such as "1" is refused, not
        // read as on.
        assertEquals(1, Setting.ENABLED.parse("TRUE"));
        assertEquals(0, Setting.ENABLED.parse("false"));
        assertThrows(IllegalArgumentException.class, () -> Setting.ENABLED.parse("1"));
        // A colour is exactly six hex digits with no '#': a hash, a seventh digit, alpha digits or
        // nine digits are all refused.
        assertEquals(0x00FF7F, Setting.HEALTHY_COLOR.parse("00ff7f"));
        for (String bad : new String[] {"#00FF7F", "1000000", "FF000000", "123456789"}) {
            assertThrows(IllegalArgumentException.class, () -> Setting.HEALTHY_COLOR.parse(bad), bad);
        }
        // Whole-number settings clamp text that is out of range: 5000 gives 1000, and "-1e9" is
        // accepted as a whole number and gives -1000. A fraction such as 2.5 is refused instead of
        // rounded.
        assertEquals(1000, Setting.OFFSET_X.parse("5000"));
        assertEquals(-1000, Setting.OFFSET_X.parse("-1e9"));
        assertThrows(IllegalArgumentException.class, () -> Setting.OFFSET_X.parse("2.5"));
        // 0.01 is raised to the scale's lower bound of 0.25, but infinite and NaN values are
        // refused instead of clamped.
        assertEquals(0.25F, (float) Setting.SCALE_X.parse("0.01"));
        assertThrows(IllegalArgumentException.class, () -> Setting.SCALE_X.parse("Infinity"));
        assertThrows(IllegalArgumentException.class, () -> Setting.SCALE_X.parse("NaN"));
    }

    @Test
    void validateKeepsRangesAndWholeNumbersAndWriteLeavesTheFieldOnARefusal() {
        // Unlike parse, validate refuses every bad value and clamps none: half of a toggle, a
        // fraction on a whole-number offset, or a scale just past its top.
        assertThrows(IllegalArgumentException.class, () -> Setting.ENABLED.validate(0.5));
        assertThrows(IllegalArgumentException.class, () -> Setting.OFFSET_X.validate(3.5));
        assertThrows(IllegalArgumentException.class, () -> Setting.SCALE_X.validate(4.01));
        // Animation speed takes fractions and comes back unchanged.
        assertEquals(3.5, Setting.ANIMATION_SPEED.validate(3.5));
        // write validates before it stores, so the refused 2000 leaves offsetX at its reset value
        // of 0.
        assertThrows(IllegalArgumentException.class, () -> Setting.OFFSET_X.write(config, 2000));
        assertEquals(0, config.offsetX);
    }

    @Test
    void everySettingFormatsToTextThatParsesBackEvenAtItsBounds() {
        // Extremes and non-default values, so the round trip below also covers bounds, white and a
        // toggle that is off.
        config.targetBreathing = 0.4F;
        config.overlapBackOpacity = 0.05F;
        config.targetShadowX = -12F;
        config.healthyColor = 0xFFFFFF;
        config.offsetX = -1000;
        config.showTargetBox = false;
        for (Setting setting : Setting.values()) {
            double value = setting.read(config);
            // Compared as floats because the fields are floats; every setting must parse its own
            // formatted text back to the same value.
            assertEquals((float) value, (float) setting.parse(setting.format(value)), setting.key);
        }
        // format gives the text parse accepts, with no '#'. display is the screen form: a hash,
        // two decimals, or OFF.
        assertEquals("0A0B0C", Setting.BACKGROUND_COLOR.format(0x0A0B0C));
        assertEquals("#0A0B0C", Setting.BACKGROUND_COLOR.display(0x0A0B0C));
        assertEquals("1.50", Setting.SCALE_X.display(1.5));
        assertEquals("OFF", Setting.ENABLED.display(0));
    }

    @Test
    void aMobInheritsEveryValueItDoesNotOverrideUntilItDropsTheOverride() {
        // With no override, resolved returns the global object itself.
        assertSame(config, config.resolved("minecraft:zombie"));
        MobProfile zombie = config.profile("minecraft:zombie");
        // profile() hands out an empty profile, but hasProfile stays false until a value is set in
        // it.
        assertFalse(config.hasProfile("minecraft:zombie"));
        zombie.set(Setting.SCALE_X, 2);
        // Changed after the override was set and still inherited, because resolved reads the
        // globals at call time.
        config.healthPerSegment = 40F;
        BarConfig resolved = config.resolved("minecraft:zombie");
        assertEquals(2F, resolved.scaleX);
        assertEquals(40F, resolved.healthPerSegment);
        // The zombie's override stays out of the global config and out of other mobs.
        assertEquals(1F, config.scaleX);
        assertEquals(1F, config.resolved("minecraft:cow").scaleX);
        // A refused value keeps the earlier override of 2.
        assertThrows(IllegalArgumentException.class, () -> zombie.set(Setting.SCALE_X, 9));
        assertEquals(2, zombie.value(Setting.SCALE_X, config));
        zombie.inherit(Setting.SCALE_X);
        // Dropping the last override makes resolved return the global object again.
        assertSame(config, config.resolved("minecraft:zombie"));
        // Mob ids must be lowercase namespaced ids; "Zombie" is refused.
        assertThrows(IllegalArgumentException.class, () -> config.profile("Zombie"));
    }

    @Test
    void aMobsOwnHealthyColourWinsOverTheGroupPalette() {
        config.useMobColors = true;
        config.profile("minecraft:zombie").set(Setting.HEALTHY_COLOR, 0x123456);
        config.profile("minecraft:cow").set(Setting.SCALE_X, 2);
        // The zombie's own colour beats the monster palette. The cow's override of a different
        // setting still lets the palette colour for the group passed to style through.
        assertEquals(0x123456, config.resolved("minecraft:zombie").style(MobGroup.MONSTER).healthyColor());
        assertEquals(config.monsterColor, config.resolved("minecraft:cow").style(MobGroup.MONSTER).healthyColor());
        assertEquals(config.passiveColor, config.style(MobGroup.PASSIVE).healthyColor());
    }
}
