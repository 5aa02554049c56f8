/*
 * Holds the bar, damage-number and target-box settings in one shared instance loaded from
 * config/obhpbar.properties, plus per-mob-type overrides keyed by type id. The Setting list drives
 * persistence: save and apply walk it to write and read the global keys, and per-mob keys reuse
 * the same names under a "mob.<id>." prefix. Renderers call resolved to get a config with one
 * mob's overrides merged in, then build style objects through style, damageStyle and targetStyle.
 */
package dev.bradazo.obhpbar.config;

import dev.bradazo.obhpbar.api.BarStyle;
import dev.bradazo.obhpbar.api.DamageStyle;
import dev.bradazo.obhpbar.api.MobGroup;
import dev.bradazo.obhpbar.api.TargetBoxStyle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class BarConfig {
    private static final Path PATH = Path.of("config", "obhpbar.properties").toAbsolutePath().normalize();
    /**
     * PATH is declared above this line so that it is already set when load runs during class
     * initialization.
     */
    private static final BarConfig INSTANCE = load();

    public int offsetX;
    public int offsetY;
    public float scaleX;
    public float scaleY;
    public float textScale;
    public float backgroundOpacity;
    public float overlapBackOpacity;
    public float healthPerSegment;
    public float highHealthWidthStrength;
    public float maxHealthWidthScale;
    public float animationSpeed;
    public boolean showDamagePrediction;
    public boolean nameBackground;
    public boolean showAggroIndicator;
    public boolean showStatusEffects;
    public boolean deathShatter;
    public int backgroundColor;
    public int healthyColor;
    public int lowHealthColor;
    public int borderColor;
    public int predictionColor;
    public boolean enabled;
    public boolean useMobColors;
    public int passiveColor;
    public int neutralColor;
    public int hostileColor;
    public int monsterColor;
    public boolean showDamageNumbers;
    public float damageNumberScale;
    public float damageNumberLifetime;
    public boolean damageNumbersAtEdge;
    public float damageEdgeLifetime;
    public int damageNumberColor;
    public boolean showTargetBox;
    public boolean highlightTarget;
    public float targetBoxScale;
    public float targetLineWidth;
    public float targetLineOpacity;
    public float targetCornerLength;
    public float targetCornerRadius;
    public float targetEndBevel;
    public float targetPadding;
    public int targetRestColor;
    public int targetActiveColor;
    public boolean targetShadow;
    public float targetShadowOpacity;
    public float targetShadowX;
    public float targetShadowY;
    public float targetShadowBlur;
    public int targetShadowColor;
    public float targetPulsePeriod;
    public float targetBreathing;
    public float targetBlink;
    /**
     * Set only on copies made by resolved, when the mob's profile overrides the healthy color, so
     * that style then ignores group colors.
     */
    private boolean customHealthyColor;
    /**
     * A TreeMap keeps the type ids sorted, so save walks the profiles in a stable order.
     */
    private final Map<String, MobProfile> mobs = new TreeMap<>();

    private BarConfig() {
        reset();
    }

    public static BarConfig get() {
        return INSTANCE;
    }

    public void reset() {
        mobs.clear();
        resetGlobal();
    }

    /**
     * Leaves the mob profiles alone. The target-box fields are copied from
     * TargetBoxStyle.defaults(), so targetStyle rebuilds those same defaults until a field is
     * changed.
     */
    public void resetGlobal() {
        offsetX = 0;
        offsetY = 0;
        scaleX = 1F;
        scaleY = 1F;
        textScale = 1F;
        backgroundOpacity = 0.72F;
        overlapBackOpacity = 0.28F;
        healthPerSegment = 20F;
        highHealthWidthStrength = 0.45F;
        maxHealthWidthScale = 2.5F;
        animationSpeed = 1F;
        showDamagePrediction = true;
        nameBackground = true;
        showAggroIndicator = true;
        showStatusEffects = true;
        deathShatter = true;
        backgroundColor = 0x090A0C;
        healthyColor = 0xD6A817;
        lowHealthColor = 0xC84A24;
        borderColor = 0x8B6415;
        predictionColor = 0xF8F3E8;
        enabled = true;
        useMobColors = false;
        passiveColor = 0x69C779;
        neutralColor = 0xD6A817;
        hostileColor = 0xDC594E;
        monsterColor = 0xDC594E;
        showDamageNumbers = true;
        damageNumberScale = 1F;
        damageNumberLifetime = 1.4F;
        damageNumbersAtEdge = true;
        damageEdgeLifetime = 0.6F;
        damageNumberColor = 0xFFCE73;
        showTargetBox = true;
        highlightTarget = true;
        TargetBoxStyle target = TargetBoxStyle.defaults();
        targetBoxScale = target.scale();
        targetLineWidth = target.stroke().width();
        targetLineOpacity = target.stroke().opacity();
        targetCornerLength = target.stroke().length();
        targetCornerRadius = target.stroke().radius();
        targetEndBevel = target.stroke().bevel();
        targetPadding = target.stroke().padding();
        targetRestColor = target.stroke().restColor();
        targetActiveColor = target.stroke().activeColor();
        targetShadow = target.shadow().enabled();
        targetShadowOpacity = target.shadow().opacity();
        targetShadowX = target.shadow().offsetX();
        targetShadowY = target.shadow().offsetY();
        targetShadowBlur = target.shadow().blur();
        targetShadowColor = target.shadow().color();
        targetPulsePeriod = target.motion().period();
        targetBreathing = target.motion().breathing();
        targetBlink = target.motion().blink();
    }

    public void save() {
        Properties values = new Properties();
        for (Setting setting : Setting.values()) {
            values.setProperty(setting.key, setting.format(setting.read(this)));
        }
        // The "mob.<id>." prefix matches the parsing in apply, so saved profiles load back under
        // the same id.
        mobs.forEach((id, profile) -> profile.store(values, "mob." + id + "."));
        try {
            Files.createDirectories(PATH.getParent());
            try (OutputStream output = Files.newOutputStream(PATH)) {
                values.store(output, "OB HP Bar settings");
            }
        } catch (IOException ignored) {
        }
    }

    private static BarConfig load() {
        BarConfig config = new BarConfig();
        // When the file is missing or cannot be read, the instance keeps the defaults set by
        // reset.
        if (!Files.isRegularFile(PATH)) {
            return config;
        }
        Properties values = new Properties();
        try (InputStream input = Files.newInputStream(PATH)) {
            values.load(input);
            config.apply(values);
        } catch (IOException ignored) {
        }
        return config;
    }

    /**
     * Grows the width with the logarithm of how far max health exceeds 20, capped at
     * maxHealthWidthScale. With defaults, 20 or less gives 1, 100 gives 1 + ln(5) × 0.45 ≈ 1.72,
     * and the 2.5 cap is reached near 560.
     */
    public float healthWidthMultiplier(float maxHealth) {
        float excess = Math.max(0F, maxHealth / 20F - 1F);
        return Math.min(maxHealthWidthScale, 1F + (float) Math.log1p(excess) * highHealthWidthStrength);
    }

    public BarStyle style(MobGroup group) {
        int colorByGroup;
        // A profile-specific healthy color wins over group colors even when useMobColors is on.
        if (!useMobColors || customHealthyColor) {
            colorByGroup = healthyColor;
        } else {
            colorByGroup = switch (group) {
                case PASSIVE -> passiveColor;
                case NEUTRAL -> neutralColor;
                case HOSTILE -> hostileColor;
                case MONSTER -> monsterColor;
            };
        }
        return new BarStyle(
                enabled,
                scaleX,
                scaleY,
                textScale,
                offsetX,
                offsetY,
                backgroundOpacity,
                backgroundColor,
                colorByGroup,
                lowHealthColor,
                borderColor,
                predictionColor);
    }

    public DamageStyle damageStyle() {
        return new DamageStyle(showDamageNumbers, damageNumberScale, damageNumberLifetime, damageNumbersAtEdge,
                damageEdgeLifetime, damageNumberColor);
    }

    public TargetBoxStyle targetStyle() {
        return new TargetBoxStyle(targetBoxScale, new TargetBoxStyle.Stroke(targetLineWidth, targetLineOpacity,
                targetCornerLength, targetCornerRadius, targetEndBevel, targetPadding, targetRestColor, targetActiveColor),
                new TargetBoxStyle.Shadow(targetShadow, targetShadowOpacity, targetShadowX, targetShadowY,
                        targetShadowBlur, targetShadowColor),
                new TargetBoxStyle.Motion(targetPulsePeriod, targetBreathing, targetBlink));
    }

    /**
     * Applies the global keys first. A missing key keeps the current value, and a value that fails
     * to parse is skipped without stopping the other settings.
     */
    public void apply(Properties values) {
        for (Setting setting : Setting.values()) {
            String text = values.getProperty(setting.key);
            if (text == null) continue;
            try {
                setting.write(this, setting.parse(text));
            } catch (RuntimeException ignored) {
            }
        }
        // Replaces all existing profiles, so profiles absent from the properties are dropped.
        mobs.clear();
        for (String key : values.stringPropertyNames()) {
            if (!key.startsWith("mob.")) continue;
            // The first setting, in Setting.values() order, whose key ends the property name
            // claims it. For a setting key K, "mob.zombie.K" yields id "zombie", and ids may
            // themselves contain dots.
            for (Setting setting : Setting.values()) {
                String suffix = "." + setting.key;
                if (!key.endsWith(suffix)) continue;
                try {
                    String id = key.substring("mob.".length(), key.length() - suffix.length());
                    profile(id).set(setting, setting.parse(values.getProperty(key)));
                } catch (RuntimeException ignored) {
                }
                // Stops after the first suffix match even if parsing failed, so a bad value is not
                // retried against another setting.
                break;
            }
        }
        // Profiles created here that ended up with no values are removed, so hasProfile and
        // resolved see only real overrides.
        mobs.values().removeIf(MobProfile::isEmpty);
    }

    /**
     * Creates an empty profile on demand. It stays in the map until resetMob or apply removes it,
     * but it counts as absent while empty.
     */
    public MobProfile profile(String typeId) {
        MobProfile.requireId(typeId);
        return mobs.computeIfAbsent(typeId, ignored -> new MobProfile());
    }

    public boolean hasProfile(String typeId) {
        MobProfile profile = mobs.get(typeId);
        return profile != null && !profile.isEmpty();
    }

    public void resetMob(String typeId) {
        mobs.remove(typeId);
    }

    /**
     * Returns this same instance when the mob has no effective overrides. Otherwise it builds a
     * fresh config with an empty profile map and writes each setting from the profile, passing
     * this config as the base for profile.value.
     */
    public BarConfig resolved(String typeId) {
        MobProfile profile = mobs.get(typeId);
        if (profile == null || profile.isEmpty()) {
            return this;
        }
        BarConfig result = new BarConfig();
        for (Setting setting : Setting.values()) {
            setting.write(result, profile.value(setting, this));
        }
        result.customHealthyColor = profile.overrides(Setting.HEALTHY_COLOR);
        return result;
    }
}
