// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/** Settings kept in options.txt as key:value lines; key bindings are stored by name. */
public class Options {
    public final KeyMapping[] keyMappings;
    public boolean hideGui;
    public int fov = 70;
    private final Path file;

    /**
     * Holds only four vanilla bindings and the field of view, far fewer than Minecraft's Options.
     */
    public Options(Path gameDirectory) {
        file = gameDirectory.resolve("options.txt");
        keyMappings = new KeyMapping[] {
                new KeyMapping("key.forward", GLFW.GLFW_KEY_W, KeyMapping.Category.MOVEMENT),
                new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT),
                new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, KeyMapping.Category.INVENTORY),
                new KeyMapping("key.chat", GLFW.GLFW_KEY_T, KeyMapping.Category.MISC)};
        load();
    }

    public void load() {
        try {
            if (Files.isRegularFile(file)) {
                for (String line : Files.readAllLines(file)) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String key = line.substring(0, colon), value = line.substring(colon + 1);
                    try {
                        if (key.equals("fov")) fov = Integer.parseInt(value);
                        for (KeyMapping mapping : keyMappings)
                            if (key.equals("key_" + mapping.getName())) mapping.setKey(Integer.parseInt(value));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
        }
        KeyMapping.resetMapping(keyMappings);
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("fov:" + fov);
        // Stores the raw key code, where Minecraft writes the key's name, such as key.keyboard.w.
        for (KeyMapping mapping : keyMappings) lines.add("key_" + mapping.getName() + ":" + mapping.getKey());
        try {
            Files.write(file, lines);
        } catch (IOException ignored) {
        }
    }
}
