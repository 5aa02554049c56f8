/*
 * Describes each editable BarConfig field as an enum constant carrying its key, label, menu group,
 * value kind, allowed range and a getter/setter pair, so callers can treat every field as a plain
 * double. Text enters through parse, which turns a string into a checked double. Text leaves
 * through format, plain text that parse reads back, or through display, the shown form. Values
 * reach the config only through write, which runs validate before the private setter. Toggles
 * travel as 1 or 0, and colors as 0xRRGGBB integers.
 */
package dev.bradazo.obhpbar.config;

import java.util.Locale;
import java.util.function.ObjDoubleConsumer;
import java.util.function.ToDoubleFunction;

/** Editable config settings with their ranges, validation and text forms. */
public enum Setting {
    /**
     * Each constant reads its BarConfig field as a double and writes it back with a cast. A toggle
     * reads as 1 or 0 and is set true only when the value is exactly 1. A COLOR range of 0 to
     * 0xFFFFFF holds 24-bit RGB with no alpha byte.
     */
    ENABLED("enabled", "HP bars", Group.BAR, Kind.TOGGLE, 0, 1, c -> c.enabled ? 1 : 0, (c, v) -> c.enabled = v == 1),
    OFFSET_X("offsetX", "X offset", Group.BAR, Kind.INTEGER, -1000, 1000, c -> c.offsetX, (c, v) -> c.offsetX = (int) v),
    OFFSET_Y("offsetY", "Y offset", Group.BAR, Kind.INTEGER, -1000, 1000, c -> c.offsetY, (c, v) -> c.offsetY = (int) v),
    /**
     * DECIMAL setters narrow to float, so the stored value can differ slightly from the double
     * passed in; 0.1 becomes the nearest float.
     */
    SCALE_X("scaleX", "Width", Group.BAR, Kind.DECIMAL, .25, 4, c -> c.scaleX, (c, v) -> c.scaleX = (float) v),
    SCALE_Y("scaleY", "Height", Group.BAR, Kind.DECIMAL, .25, 4, c -> c.scaleY, (c, v) -> c.scaleY = (float) v),
    TEXT_SCALE("textScale", "Text size", Group.BAR, Kind.DECIMAL, .5, 2, c -> c.textScale, (c, v) -> c.textScale = (float) v),
    BACKGROUND_OPACITY("backgroundOpacity", "Background opacity", Group.BAR, Kind.DECIMAL, 0, 1, c -> c.backgroundOpacity, (c, v) -> c.backgroundOpacity = (float) v),
    OVERLAP_BACK_OPACITY("overlapBackOpacity", "Overlapping bar opacity", Group.BAR, Kind.DECIMAL, .05, 1, c -> c.overlapBackOpacity, (c, v) -> c.overlapBackOpacity = (float) v),
    HEALTH_PER_SEGMENT("healthPerSegment", "HP per cell", Group.BAR, Kind.DECIMAL, 5, 200, c -> c.healthPerSegment, (c, v) -> c.healthPerSegment = (float) v),
    HIGH_HEALTH_WIDTH_STRENGTH("highHealthWidthStrength", "HP width growth", Group.BAR, Kind.DECIMAL, 0, 1.5, c -> c.highHealthWidthStrength, (c, v) -> c.highHealthWidthStrength = (float) v),
    MAX_HEALTH_WIDTH_SCALE("maxHealthWidthScale", "Maximum width", Group.BAR, Kind.DECIMAL, 1, 4, c -> c.maxHealthWidthScale, (c, v) -> c.maxHealthWidthScale = (float) v),
    ANIMATION_SPEED("animationSpeed", "Animation speed", Group.BAR, Kind.DECIMAL, .1, 5, c -> c.animationSpeed, (c, v) -> c.animationSpeed = (float) v),
    SHOW_DAMAGE_PREDICTION("showDamagePrediction", "Damage prediction", Group.BAR, Kind.TOGGLE, 0, 1, c -> c.showDamagePrediction ? 1 : 0, (c, v) -> c.showDamagePrediction = v == 1),
    NAME_BACKGROUND("nameBackground", "Name background", Group.BAR, Kind.TOGGLE, 0, 1, c -> c.nameBackground ? 1 : 0, (c, v) -> c.nameBackground = v == 1),
    SHOW_AGGRO_INDICATOR("showAggroIndicator", "Aggro alert", Group.BAR, Kind.TOGGLE, 0, 1, c -> c.showAggroIndicator ? 1 : 0, (c, v) -> c.showAggroIndicator = v == 1),
    SHOW_STATUS_EFFECTS("showStatusEffects", "Effect icons", Group.BAR, Kind.TOGGLE, 0, 1, c -> c.showStatusEffects ? 1 : 0, (c, v) -> c.showStatusEffects = v == 1),
    HEALTHY_COLOR("healthyColor", "Healthy", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.healthyColor, (c, v) -> c.healthyColor = (int) v),
    LOW_HEALTH_COLOR("lowHealthColor", "Low health", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.lowHealthColor, (c, v) -> c.lowHealthColor = (int) v),
    BACKGROUND_COLOR("backgroundColor", "Background", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.backgroundColor, (c, v) -> c.backgroundColor = (int) v),
    BORDER_COLOR("borderColor", "Border", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.borderColor, (c, v) -> c.borderColor = (int) v),
    PREDICTION_COLOR("predictionColor", "Prediction", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.predictionColor, (c, v) -> c.predictionColor = (int) v),
    USE_MOB_COLORS("useMobColors", "Group palette", Group.COLORS, Kind.TOGGLE, 0, 1, c -> c.useMobColors ? 1 : 0, (c, v) -> c.useMobColors = v == 1),
    PASSIVE_COLOR("passiveColor", "Passive", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.passiveColor, (c, v) -> c.passiveColor = (int) v),
    NEUTRAL_COLOR("neutralColor", "Neutral", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.neutralColor, (c, v) -> c.neutralColor = (int) v),
    HOSTILE_COLOR("hostileColor", "Attacking mob", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.hostileColor, (c, v) -> c.hostileColor = (int) v),
    MONSTER_COLOR("monsterColor", "Monster", Group.COLORS, Kind.COLOR, 0, 0xFFFFFF, c -> c.monsterColor, (c, v) -> c.monsterColor = (int) v),
    SHOW_DAMAGE_NUMBERS("showDamageNumbers", "Damage numbers", Group.DAMAGE, Kind.TOGGLE, 0, 1, c -> c.showDamageNumbers ? 1 : 0, (c, v) -> c.showDamageNumbers = v == 1),
    DAMAGE_NUMBER_SCALE("damageNumberScale", "Number size", Group.DAMAGE, Kind.DECIMAL, .25, 4, c -> c.damageNumberScale, (c, v) -> c.damageNumberScale = (float) v),
    DAMAGE_NUMBER_LIFETIME("damageNumberLifetime", "Lifetime (s)", Group.DAMAGE, Kind.DECIMAL, .2, 10, c -> c.damageNumberLifetime, (c, v) -> c.damageNumberLifetime = (float) v),
    DAMAGE_NUMBERS_AT_EDGE("damageNumbersAtEdge", "Screen edges", Group.DAMAGE, Kind.TOGGLE, 0, 1, c -> c.damageNumbersAtEdge ? 1 : 0, (c, v) -> c.damageNumbersAtEdge = v == 1),
    DAMAGE_EDGE_LIFETIME("damageEdgeLifetime", "Edge fade (s)", Group.DAMAGE, Kind.DECIMAL, .1, 5, c -> c.damageEdgeLifetime, (c, v) -> c.damageEdgeLifetime = (float) v),
    DAMAGE_NUMBER_COLOR("damageNumberColor", "Number color", Group.DAMAGE, Kind.COLOR, 0, 0xFFFFFF, c -> c.damageNumberColor, (c, v) -> c.damageNumberColor = (int) v),
    DEATH_SHATTER("deathShatter", "Death shatter", Group.DAMAGE, Kind.TOGGLE, 0, 1, c -> c.deathShatter ? 1 : 0, (c, v) -> c.deathShatter = v == 1),
    SHOW_TARGET_BOX("showTargetBox", "Corner box", Group.TARGET, Kind.TOGGLE, 0, 1, c -> c.showTargetBox ? 1 : 0, (c, v) -> c.showTargetBox = v == 1),
    HIGHLIGHT_TARGET("highlightTarget", "Red highlight", Group.TARGET, Kind.TOGGLE, 0, 1, c -> c.highlightTarget ? 1 : 0, (c, v) -> c.highlightTarget = v == 1),
    TARGET_BOX_SCALE("targetBoxScale", "Box size", Group.TARGET, Kind.DECIMAL, .1, 2.5, c -> c.targetBoxScale, (c, v) -> c.targetBoxScale = (float) v),
    TARGET_LINE_WIDTH("targetLineWidth", "Line width", Group.TARGET, Kind.DECIMAL, .5, 8, c -> c.targetLineWidth, (c, v) -> c.targetLineWidth = (float) v),
    TARGET_LINE_OPACITY("targetLineOpacity", "Line opacity", Group.TARGET, Kind.DECIMAL, 0, 1, c -> c.targetLineOpacity, (c, v) -> c.targetLineOpacity = (float) v),
    TARGET_CORNER_LENGTH("targetCornerLength", "Corner length", Group.TARGET, Kind.DECIMAL, 2, 80, c -> c.targetCornerLength, (c, v) -> c.targetCornerLength = (float) v),
    TARGET_CORNER_RADIUS("targetCornerRadius", "Corner radius", Group.TARGET, Kind.DECIMAL, 0, 16, c -> c.targetCornerRadius, (c, v) -> c.targetCornerRadius = (float) v),
    TARGET_END_BEVEL("targetEndBevel", "End bevel", Group.TARGET, Kind.DECIMAL, 0, 12, c -> c.targetEndBevel, (c, v) -> c.targetEndBevel = (float) v),
    TARGET_PADDING("targetPadding", "Padding", Group.TARGET, Kind.DECIMAL, 0, 24, c -> c.targetPadding, (c, v) -> c.targetPadding = (float) v),
    TARGET_REST_COLOR("targetRestColor", "Relaxed color", Group.TARGET, Kind.COLOR, 0, 0xFFFFFF, c -> c.targetRestColor, (c, v) -> c.targetRestColor = (int) v),
    TARGET_ACTIVE_COLOR("targetActiveColor", "Contracted color", Group.TARGET, Kind.COLOR, 0, 0xFFFFFF, c -> c.targetActiveColor, (c, v) -> c.targetActiveColor = (int) v),
    TARGET_PULSE_PERIOD("targetPulsePeriod", "Cycle (s)", Group.TARGET, Kind.DECIMAL, .3, 6, c -> c.targetPulsePeriod, (c, v) -> c.targetPulsePeriod = (float) v),
    TARGET_BREATHING("targetBreathing", "Breathing", Group.TARGET, Kind.DECIMAL, 0, .4, c -> c.targetBreathing, (c, v) -> c.targetBreathing = (float) v),
    TARGET_BLINK("targetBlink", "Blink", Group.TARGET, Kind.DECIMAL, 0, 1, c -> c.targetBlink, (c, v) -> c.targetBlink = (float) v),
    TARGET_SHADOW("targetShadow", "Drop shadow", Group.SHADOW, Kind.TOGGLE, 0, 1, c -> c.targetShadow ? 1 : 0, (c, v) -> c.targetShadow = v == 1),
    TARGET_SHADOW_OPACITY("targetShadowOpacity", "Shadow opacity", Group.SHADOW, Kind.DECIMAL, 0, 1, c -> c.targetShadowOpacity, (c, v) -> c.targetShadowOpacity = (float) v),
    TARGET_SHADOW_X("targetShadowX", "Shadow X", Group.SHADOW, Kind.DECIMAL, -12, 12, c -> c.targetShadowX, (c, v) -> c.targetShadowX = (float) v),
    TARGET_SHADOW_Y("targetShadowY", "Shadow Y", Group.SHADOW, Kind.DECIMAL, -12, 12, c -> c.targetShadowY, (c, v) -> c.targetShadowY = (float) v),
    TARGET_SHADOW_BLUR("targetShadowBlur", "Shadow blur", Group.SHADOW, Kind.DECIMAL, 0, 6, c -> c.targetShadowBlur, (c, v) -> c.targetShadowBlur = (float) v),
    TARGET_SHADOW_COLOR("targetShadowColor", "Shadow color", Group.SHADOW, Kind.COLOR, 0, 0xFFFFFF, c -> c.targetShadowColor, (c, v) -> c.targetShadowColor = (int) v);

    /**
     * Only DECIMAL allows fractional values; validate rejects a non-whole number for the other
     * three kinds.
     */
    public enum Kind { TOGGLE, COLOR, INTEGER, DECIMAL }
    /**
     * Sections of the settings menu; label is the group's display text, separate from each
     * setting's own label.
     */
    public enum Group {
        BAR("HP bar"), COLORS("Colors"), DAMAGE("Damage"), TARGET("Target"), SHADOW("Shadow");

        public final String label;

        Group(String label) { this.label = label; }
    }

    /**
     * key is the camel-case field name and appears in validate's error message; label is the short
     * user-facing caption.
     */
    public final String key, label;
    public final Group group;
    public final Kind kind;
    public final double min, max;
    /**
     * Private, so outside this enum a setting can only be changed through write, which validates
     * first.
     */
    private final ToDoubleFunction<BarConfig> getter;
    private final ObjDoubleConsumer<BarConfig> setter;

    Setting(
            String key,
            String label,
            Group group,
            Kind kind,
            double min,
            double max,
            ToDoubleFunction<BarConfig> getter,
            ObjDoubleConsumer<BarConfig> setter
    ) {
        this.key = key;
        this.label = label;
        this.group = group;
        this.kind = kind;
        // DECIMAL bounds are rounded to float precision because DECIMAL fields are floats read
        // back through the getter. For TARGET_BREATHING, a stored 0.4f reads as
        // 0.4000000059604645, which would exceed a double max of 0.4 and fail validate. (float) .4
        // widens to that same value, so the stored value passes.
        this.min = kind == Kind.DECIMAL ? (float) min : min;
        this.max = kind == Kind.DECIMAL ? (float) max : max;
        this.getter = getter;
        this.setter = setter;
    }

    public double read(BarConfig config) {
        return getter.applyAsDouble(config);
    }

    /**
     * Returns the value unchanged when it is finite, within [min, max] and, for non-DECIMAL kinds,
     * a whole number; otherwise throws IllegalArgumentException naming the key. For OFFSET_X, 12.0
     * passes, 12.5 fails the rint check and 1001 fails the range check.
     */
    public double validate(double value) {
        if (!Double.isFinite(value) || value < min || value > max
                || (kind != Kind.DECIMAL && value != Math.rint(value))) {
            throw new IllegalArgumentException("Invalid " + key + ": " + value);
        }
        return value;
    }

    /**
     * Validation runs before the setter, so an invalid value throws and leaves the config field
     * untouched.
     */
    public void write(BarConfig config, double value) {
        setter.accept(config, validate(value));
    }

    /**
     * Converts text into a validated double, throwing IllegalArgumentException or its
     * NumberFormatException subclass on bad input.
     */
    public double parse(String text) {
        // Only "true" or "false", in any letter case, is accepted; "1", "yes" or a null string all
        // throw.
        if (kind == Kind.TOGGLE) {
            if ("true".equalsIgnoreCase(text)) {
                return 1;
            }
            if ("false".equalsIgnoreCase(text)) {
                return 0;
            }
            throw new IllegalArgumentException("Invalid boolean");
        }
        if (kind == Kind.COLOR) {
            // Takes hex without a leading '#'. parseUnsignedInt lets eight-digit text such as
            // "FF000000" through as a negative int, which validate then rejects as below 0, just
            // as it rejects anything above FFFFFF.
            return validate(Integer.parseUnsignedInt(text, 16));
        }
        double value = Double.parseDouble(text);
        // parseDouble accepts "Infinity", which the clamp below would otherwise turn into max
        // instead of rejecting.
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException("Nonfinite value");
        }
        // Out-of-range numbers are clamped rather than rejected, so "9" for ANIMATION_SPEED gives
        // 5. A fractional INTEGER such as "2.5" for OFFSET_X still fails validate, because
        // clamping leaves it fractional.
        return validate(Math.max(min, Math.min(max, value)));
    }

    /**
     * Produces the text form that parse reads back. A toggle value other than exactly 1 becomes
     * "false", colors are six uppercase hex digits (0xFF gives "0000FF") and integers are
     * truncated by the cast. Decimals use Float.toString, so a float field prints as "0.4" rather
     * than 0.4000000059604645.
     */
    public String format(double value) {
        return switch (kind) {
            case TOGGLE -> value == 1 ? "true" : "false";
            case COLOR -> String.format(Locale.ROOT, "%06X", (int) value);
            case INTEGER -> Integer.toString((int) value);
            case DECIMAL -> Float.toString((float) value);
        };
    }

    /**
     * Produces the user-facing form. COLOR adds '#', giving the trailing "#RRGGBB" that
     * StudioTheme.button turns into a swatch. DECIMAL shows two places with Locale.ROOT so the
     * separator is always a dot, and 0.4000000059604645 shows as "0.40".
     */
    public String display(double value) {
        return switch (kind) {
            case TOGGLE -> value == 1 ? "ON" : "OFF";
            case COLOR -> "#" + format(value);
            case INTEGER -> format(value);
            case DECIMAL -> String.format(Locale.ROOT, "%.2f", value);
        };
    }
}
