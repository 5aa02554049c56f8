// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;

/** Values register themselves here when their holder classes load. */
public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    static {
        EntityType.bootstrap();
        MobEffects.bootstrap();
    }

    private BuiltInRegistries() {}
}
