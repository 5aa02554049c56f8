// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceKey;

/**
 * Only twelve enchantment keys exist in this stub, unlike Minecraft, which defines a key for each
 * vanilla enchantment.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> RIPTIDE = key("riptide");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PIERCING = key("piercing");
    public static final ResourceKey<Enchantment> DENSITY = key("density");
    public static final ResourceKey<Enchantment> BREACH = key("breach");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String id) {
        return ResourceKey.create("enchantment", id);
    }
}
