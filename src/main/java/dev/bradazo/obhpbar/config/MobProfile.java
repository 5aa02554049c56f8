/*
 * Keeps a sparse map from Setting to a per-mob value. value falls back to the global config for
 * any key that is missing. set stores the validated value, inherit and clear remove entries, and
 * store writes only the overridden settings as properties.
 */
package dev.bradazo.obhpbar.config;

import java.util.EnumMap;
import java.util.Properties;

/** Sparse per-mob overrides. A missing value always inherits from the global config. */
public final class MobProfile {
    private final EnumMap<Setting, Double> overrides = new EnumMap<>(Setting.class);

    /**
     * Requires "namespace:path" in lowercase with the given punctuation: "minecraft:zombie"
     * passes, while "Zombie" or null throws.
     */
    public static void requireId(String id) {
        if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid entity type: " + id);
        }
    }

    public boolean isEmpty() {
        return this.overrides.isEmpty();
    }

    public int size() {
        return this.overrides.size();
    }

    public boolean overrides(Setting setting) {
        return this.overrides.containsKey(setting);
    }

    public double value(Setting setting, BarConfig global) {
        // The global value is read even when an override exists, because getOrDefault's default
        // argument is always evaluated.
        return this.overrides.getOrDefault(setting, setting.read(global));
    }

    public void set(Setting setting, double value) {
        this.overrides.put(setting, setting.validate(value));
    }

    public void inherit(Setting setting) {
        this.overrides.remove(setting);
    }

    public void clear() {
        this.overrides.clear();
    }

    void store(Properties values, String prefix) {
        // Each override becomes a property named prefix plus the setting's key, with its text
        // produced by setting.format.
        this.overrides.forEach((setting, value) -> values.setProperty(prefix + setting.key, setting.format(value)));
    }
}
