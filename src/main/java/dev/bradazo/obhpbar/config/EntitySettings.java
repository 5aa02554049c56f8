package dev.bradazo.obhpbar.config;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;

/** Looks up per-mob settings for an entity by its registry id. */
public final class EntitySettings {
    private EntitySettings() {}

    public static String id(Entity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
    }

    /**
     * Profiles are keyed by the same registry id string that the mob browser and editor use.
     */
    public static BarConfig resolve(Entity entity) {
        return BarConfig.get().resolved(id(entity));
    }
}
