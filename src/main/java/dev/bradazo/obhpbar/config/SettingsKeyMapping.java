/*
 * Holds one lazily created key binding, defaulting to H in the misc category; create returns the
 * same instance on every call, and consumeClick reports false until create has run.
 */
package dev.bradazo.obhpbar.config;

import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

/**
 * The keybind to open the settings studio.
 */
public final class SettingsKeyMapping {
    private static KeyMapping mapping;

    private SettingsKeyMapping() {}

    public static KeyMapping create() {
        if (mapping == null) {
            mapping = new KeyMapping(
                    "key.obhpbar.open_settings", GLFW.GLFW_KEY_H, KeyMapping.Category.MISC);
        }
        return mapping;
    }

    public static boolean consumeClick() {
        return mapping != null && mapping.consumeClick();
    }
}
