// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.effect;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    /**
     * These effects have no attribute modifiers or per-tick actions, so speed, strength,
     * regeneration, poison and wither do nothing on their own, unlike in Minecraft.
     */
    public static final Holder<MobEffect> SPEED = register("speed", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> STRENGTH = register("strength", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> RESISTANCE = register("resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> POISON = register("poison", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WITHER = register("wither", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL);

    private MobEffects() {}

    /** Loads the constants, so they are in the registry. */
    public static void bootstrap() {
    }

    private static Holder<MobEffect> register(String id, MobEffectCategory category) {
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(id), new MobEffect(category));
        return new Holder.Reference<>(ResourceKey.create("mob_effect", id), effect, Set.of());
    }
}
