// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20, 1, 1024);
    public static final Holder<Attribute> ARMOR = register("armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3, 0, 64);

    private Attributes() {}

    private static Holder<Attribute> register(String id, double value, double min, double max) {
        // Each holder here has no tags and goes into no registry, unlike Minecraft's registered
        // attribute holders.
        return new Holder.Reference<>(ResourceKey.create("attribute", id), new Attribute(value, min, max), Set.of());
    }
}
