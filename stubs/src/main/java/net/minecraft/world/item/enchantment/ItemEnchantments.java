// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/** Enchantments on an item, each with its level. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>());
    private final Object2IntOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntOpenHashMap<Holder<Enchantment>> levels) {
        this.levels = levels;
    }

    public ItemEnchantments with(ResourceKey<Enchantment> key, int level) {
        Object2IntOpenHashMap<Holder<Enchantment>> copy = new Object2IntOpenHashMap<>(levels);
        copy.keySet().removeIf(holder -> holder.is(key));
        // Holders made here carry no tags and a bare Enchantment, unlike Minecraft, where they
        // come from the enchantment registry.
        copy.put(new Holder.Reference<>(key, new Enchantment(), Set.of()), level);
        return new ItemEnchantments(copy);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Object2IntMaps.unmodifiable(levels).object2IntEntrySet();
    }
}
