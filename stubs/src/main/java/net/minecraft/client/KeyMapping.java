// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** A named action bound to a key; each press of the key counts one click until it is consumed. */
public class KeyMapping {
    private static final Map<Integer, KeyMapping> BY_KEY = new HashMap<>();
    private final String name;
    private final Category category;
    private int key;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
        BY_KEY.put(key, this);
    }

    /**
     * Takes a raw key code, while Minecraft's click takes an InputConstants.Key.
     */
    public static void click(int key) {
        KeyMapping mapping = BY_KEY.get(key);
        if (mapping != null) mapping.clickCount++;
    }

    /** Binds each key to its mapping again, after bindings were loaded or changed. */
    public static void resetMapping(KeyMapping[] mappings) {
        BY_KEY.clear();
        for (KeyMapping mapping : mappings) BY_KEY.put(mapping.key, mapping);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
        public static final Category INVENTORY = new Category(Identifier.withDefaultNamespace("inventory"));
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
    }
}
