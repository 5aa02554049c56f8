/*
 * Turns an entity's active effects into MobSignals.Effect records for icon drawing, skipping
 * effects whose icon is hidden or that have no registry key. Each record carries the registry id,
 * the amplifier and whether the effect's category is harmful. The list comes back harmful first,
 * then by id, as an unmodifiable copy.
 */
package dev.bradazo.obhpbar.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffectAccess {
  private MobEffectAccess() {}

  public static List<MobSignals.Effect> effects(LivingEntity entity) {
    List<MobSignals.Effect> result = new ArrayList<>();
    for (MobEffectInstance instance : entity.getActiveEffects()) {
      if (!instance.showIcon()) continue;
      MobEffect effect = instance.getEffect().value();
      Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(effect);
      if (id == null) continue;
      result.add(new MobSignals.Effect(id.toString(), instance.getAmplifier(), effect.getCategory() == MobEffectCategory.HARMFUL));
    }
    // Boolean order puts false first, so reversing the harmful comparator lists harmful effects
    // first; ids then keep the order stable between frames.
    result.sort(Comparator.comparing(MobSignals.Effect::harmful).reversed().thenComparing(MobSignals.Effect::id));
    return List.copyOf(result);
  }
}
