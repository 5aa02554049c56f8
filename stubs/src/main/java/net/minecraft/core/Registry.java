// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Values in registration order, each with an id and a raw numeric id. */
public final class Registry<T> implements Iterable<T> {
    private final Map<T, Identifier> keys = new LinkedHashMap<>();
    private final List<T> byId = new ArrayList<>();

    /**
     * Duplicate ids are accepted here, while Minecraft's registries throw on one.
     */
    public <V extends T> V register(Identifier id, V value) {
        keys.put(value, id);
        byId.add(value);
        return value;
    }

    /** Null for a value that was never registered. */
    public Identifier getKey(T value) {
        return keys.get(value);
    }

    public int getId(T value) {
        return byId.indexOf(value);
    }

    public T getValue(Identifier id) {
        for (Map.Entry<T, Identifier> entry : keys.entrySet())
            if (entry.getValue().equals(id)) return entry.getKey();
        return null;
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(byId).iterator();
    }
}
