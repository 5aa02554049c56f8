// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.tags;

import net.minecraft.world.entity.EntityType;

/** Entity type tags; which types carry them is set on each EntityType. */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> SENSITIVE_TO_SMITE = TagKey.create("entity_type", "sensitive_to_smite");
    public static final TagKey<EntityType<?>> SENSITIVE_TO_BANE_OF_ARTHROPODS = TagKey.create("entity_type", "sensitive_to_bane_of_arthropods");
    public static final TagKey<EntityType<?>> SENSITIVE_TO_IMPALING = TagKey.create("entity_type", "sensitive_to_impaling");

    private EntityTypeTags() {}
}
