/*
 * Draws floating health bars above living entities each frame by projecting a point above each
 * head into screen space, using the inverse camera rotation and a focal length. render gathers the
 * eligible entities with their resolved per-type config and style, then sorts them far to near so
 * closer bars paint last. For each one it advances a cached BarState (fade, damage trail, flash)
 * and builds a BarContext. An API renderer may take over the bar; otherwise the default design,
 * indicators and death-shatter memory run. All caches are static, and reset clears them together
 * whenever the level changes.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.BarContext;
import dev.bradazo.obhpbar.api.BarStyle;
import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.api.MobGroup;
import dev.bradazo.obhpbar.api.ObHpBarApi;
import dev.bradazo.obhpbar.combat.VanillaDamagePredictor;
import dev.bradazo.obhpbar.config.AquaticBarPolicy;
import dev.bradazo.obhpbar.config.BarConfig;
import dev.bradazo.obhpbar.config.EntitySettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class HudRenderer {
  /**
   * Keyed by entity UUID, so state survives frames where the entity is skipped (culled or behind
   * the camera); render prunes entries not updated for five seconds.
   */
  private static final Map<UUID, BarState> states = new HashMap<>();
  /**
   * Compared by reference in render, so any new level instance wipes states, signals and shatter
   * effects.
   */
  private static ClientLevel world;
  private static final MobSignals SIGNALS = new MobSignals();
  private static final DeathShatter SHATTER = new DeathShatter();

  private HudRenderer() {}

  public static void reset() {
    states.clear();
    SIGNALS.reset();
    SHATTER.reset();
    world = null;
  }

  /**
   * inverse rotates camera-relative offsets into view space, and focal turns view x or y over
   * depth into pixels; predictor is only invoked when damage prediction is enabled.
   */
  public static void render(HudCanvas graphics, Minecraft mc, ClientLevel level, Vec3 cam, Quaternionf inverse, float focal, float partialTick, UUID lockedTarget, Function<LivingEntity, VanillaDamagePredictor.Prediction> predictor) {
    if (world != level) {
      reset();
      world = level;
    }
    final int sw = graphics.guiWidth();
    final int sh = graphics.guiHeight();
    final long now = System.nanoTime();
    // 5_000_000_000 ns is 5 s; nanoTime differences are used, so wall-clock changes don't affect
    // pruning.
    states.values().removeIf((state) -> (now - state.lastSeen) > 5_000_000_000L);

    final BarConfig config = BarConfig.get();
    DamageIndicators.render(graphics, cam, inverse, focal, partialTick);
    TargetFeedback.render(graphics, mc, cam, inverse, focal, partialTick);
    final List<RenderTarget> renderTargets = new ArrayList<>();
    // Memo per entity-type id, so config::resolved runs once per type per frame rather than once
    // per entity.
    final Map<String, BarConfig> settingsByType = new HashMap<>();
    for (Entity e : level.entitiesForRendering()) {
      if (!(e instanceof LivingEntity living)) continue;
      if (living == mc.player || !living.isAlive() || living.isInvisible()) continue;
      if (!AquaticBarPolicy.shouldShow(living, mc.player, partialTick)) continue;
      MobGroup group = ObHpBarApi.classify(living);
      BarConfig settings = settingsByType.computeIfAbsent(EntitySettings.id(living), config::resolved);
      BarStyle style = ObHpBarApi.resolveStyle(living, settings.style(group));
      if (!style.enabled()) continue;
      renderTargets.add(new RenderTarget(living, group, style, settings));
    }
    // Squared distance gives the same order as true distance without a sqrt; reversed puts the
    // farthest first so nearer bars are drawn over them.
    renderTargets.sort(Comparator.comparingDouble((RenderTarget target) -> target.entity.position().distanceToSqr(cam)).reversed());
    // Only entities within 48 blocks (compared as 48² = 2304 against squared distance) and at most
    // 512 of them are passed for signal gathering.
    SIGNALS.update(mc, renderTargets.stream().map(RenderTarget::entity).filter((entity) -> entity.position().distanceToSqr(cam) <= 48.0D * 48.0D).limit(512).toList());
    // Game ticks plus the partial tick over 20 ticks per second gives seconds; for example tick
    // 200 with partialTick 0.5 gives 10.025.
    double animationTime = (level.getGameTime() + partialTick) / 20.0D;

    for (RenderTarget target : renderTargets) {
      LivingEntity living = target.entity();
      MobGroup group = target.group();
      BarStyle style = target.style();
      BarConfig settings = target.settings();
      Vec3 pos = living.getPosition(partialTick);
      double x = pos.x - cam.x;
      // Anchor sits 0.45 blocks above the top of the bounding box, using the interpolated position
      // so the bar follows smooth movement.
      double y = pos.y + living.getBbHeight() + 0.45D - cam.y;
      double z = pos.z - cam.z;
      double dist = Math.sqrt(x * x + y * y + z * z);
      // Beyond 48 blocks the bar is dropped, and under 0.5 the camera is essentially inside the
      // anchor, where the projection is unstable.
      if (dist > 48.0D || dist < 0.5D) continue;

      // Bars fade out while blocks obstruct the line of sight to them.
      Vec3 barPosition = pos.add(0.0D, living.getBbHeight() + 0.45D, 0.0D);
      // A ray from the camera to the anchor against visual block shapes, ignoring fluids; the
      // result only sets the fade target in BarState and does not skip the bar.
      boolean visible = level.clip(new ClipContext(cam, barPosition, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.player)).getType() == HitResult.Type.MISS;

      Vector3f view = new Vector3f((float) x, (float) y, (float) z);
      inverse.transform(view);
      // View space looks down negative z, so z at or above -0.08 is behind or nearly at the camera
      // and would flip or explode the divide below.
      if (view.z >= -0.08F) continue;

      // Perspective divide: view.x 2, view.z -10, focal 500, sw 800 gives 400 + 0.2 * 500 = 500. Y
      // is subtracted because screen y grows downward.
      float px = sw * 0.5F + (view.x / -view.z) * focal;
      float py = sh * 0.5F - (view.y / -view.z) * focal;
      px += style.offsetX();
      py += style.offsetY();
      // Margins of 120 px horizontally and 60 px vertically let partly on-screen bars still draw.
      if (px < -120.0F || px > sw + 120 || py < -60.0F || py > sh + 60) continue;

      float health = Math.max(0.0F, living.getHealth());
      // Max is floored at 1 so the ratio never divides by zero, non-finite values skip the entity,
      // and the ratio is capped at 1 when health exceeds max.
      float max = Math.max(1.0F, living.getMaxHealth());
      if (!Float.isFinite(health) || !Float.isFinite(max)) continue;
      float ratio = Math.min(1.0F, health / max);
      // A new state starts at the current ratio, so a freshly seen entity shows no damage trail.
      BarState state = states.computeIfAbsent(living.getUUID(), (ignored) -> new BarState(ratio, visible, now));
      state.update(ratio, visible, now, settings.animationSpeed);
      float stackedOpacity = overlapOpacity(renderTargets, living, cam, inverse, focal, sw, sh, px, py, dist, settings, style);
      float alpha = state.vis * stackedOpacity;
      if (alpha < 0.01F) continue;

      boolean locked = living.getUUID().equals(lockedTarget);
      String baseName = living.getDisplayName().getString();
      String name = locked ? "<  " + baseName + "  >" : baseName;
      String hp = Math.round(health) + " / " + Math.round(max);
      boolean ranged = false;
      float amount = 0.0F;
      String indicator = "";
      if (settings.showDamagePrediction) {
        VanillaDamagePredictor.Prediction prediction = predictor.apply(living);
        ranged = prediction.ranged();
        amount = prediction.damage();
        // BLOCKED or zero damage shows the bare label; otherwise the amount is rounded to one
        // decimal, e.g. 7.25 gives round(72.5) = 73, then 7.3.
        indicator = prediction.label().equals("BLOCKED") || amount == 0.0F ? prediction.label() : prediction.label() + " ~" + (Math.round(amount * 10.0F) / 10.0F);
      }

      int nameWidth = mc.font.width(name);
      int hpWidth = mc.font.width(hp);
      int indicatorWidth = mc.font.width(indicator);
      // Unscaled width is at least 122, widened to fit the name plus 18 or the hp text and
      // indicator plus 14.
      int barWidth = Math.max(122, Math.max(nameWidth + 18, hpWidth + indicatorWidth + 14));
      // Target pixel width is focal * 1.8 / dist times the per-max-health multiplier; e.g. focal
      // 500, dist 10, multiplier 1 gives 90 px, and 90 / 122 gives scale of about 0.74, clamped to
      // 0.16 through 1.8.
      float requestedWidth = (focal * 1.8F) / (float) dist * settings.healthWidthMultiplier(max);
      float scale = Math.max(0.16F, Math.min(1.8F, requestedWidth / barWidth));
      BarContext context = new BarContext(living, group, style, health, max, ratio, state.trailRatio, state.flash(now), amount, ranged, locked, name, hp, indicator, barWidth, px, py, scale, alpha, partialTick, now);
      // pop sits in finally so the transform stack stays balanced even if an API renderer throws.
      graphics.push();
      boolean handled;
      try {
        graphics.translate(px, py);
        graphics.scale(scale * style.scaleX(), scale * style.scaleY());
        handled = ObHpBarApi.renderBar(context, graphics);
      } finally {
        graphics.pop();
      }
      // A handled bar skips the default design, the indicators and death-shatter memory for this
      // entity.
      if (handled) continue;
      // Called after pop with the canvas untransformed; position and scale travel in the context.
      DefaultBarDesign.render(context, graphics, settings.healthPerSegment, settings.nameBackground);
      if (mc.player != null && (settings.showAggroIndicator || settings.showStatusEffects)) {
        MobSignals.Snapshot signals = SIGNALS.snapshot(living, mc.player.getUUID());
        MobIndicators.render(context, graphics, signals, settings.showAggroIndicator, settings.showStatusEffects);
      }
      if (settings.deathShatter) {
        SHATTER.remember(living, context, barPosition, EntitySettings.id(living), animationTime);
      }
    }
    // Runs once per frame after all bars, even when no targets were drawn.
    SHATTER.render(graphics, cam, inverse, focal, animationTime, config);
  }

  /**
   * Results of the gather pass, reused by the draw loop and the overlap test.
   */
  private record RenderTarget(LivingEntity entity, MobGroup group, BarStyle style, BarConfig settings) {}

  // Returns the back opacity when a closer bar overlaps this one on screen.
  private static float overlapOpacity(List<RenderTarget> targets, LivingEntity current, Vec3 cam, Quaternionf inverse, float focal, int sw, int sh, float px, float py, double dist, BarConfig config, BarStyle style) {
    float currentScale = Math.max(0.16F, Math.min(1.8F, ((focal * 1.8F) / (float) dist) / 122.0F));
    float currentWidth = 122.0F * currentScale * style.scaleX() * config.healthWidthMultiplier(current.getMaxHealth());
    float currentHeight = 35.0F * currentScale * style.scaleY();
    for (RenderTarget target : targets) {
      LivingEntity other = target.entity();
      BarStyle otherStyle = target.style();
      if (other == current) continue;
      Vec3 pos = other.position();
      double x = pos.x - cam.x;
      double y = pos.y + other.getBbHeight() + 0.45D - cam.y;
      double z = pos.z - cam.z;
      double otherDist = Math.sqrt(x * x + y * y + z * z);
      if (otherDist >= dist - 0.05D || otherDist > 48.0D) continue;
      Vector3f view = new Vector3f((float) x, (float) y, (float) z);
      inverse.transform(view);
      if (view.z >= -0.08F) continue;
      float otherX = sw * 0.5F + (view.x / -view.z) * focal + otherStyle.offsetX();
      float otherY = sh * 0.5F - (view.y / -view.z) * focal + otherStyle.offsetY();
      float otherScale = Math.max(0.16F, Math.min(1.8F, ((focal * 1.8F) / (float) otherDist) / 122.0F));
      float combinedWidth = (currentWidth + 122.0F * otherScale * otherStyle.scaleX() * target.settings().healthWidthMultiplier(other.getMaxHealth())) * 0.5F;
      float combinedHeight = (currentHeight + 35.0F * otherScale * otherStyle.scaleY()) * 0.5F;
      if (Math.abs(otherX - px) < combinedWidth && Math.abs(otherY - py) < combinedHeight) return config.overlapBackOpacity;
    }
    return 1.0F;
  }

  /**
   * Per-entity animation: vis fades between 0 and 1, trailRatio lags behind health after damage,
   * and flashEnd bounds a short hit flash.
   */
  private static final class BarState {
    private float vis;
    private float trailRatio;
    private float lastRatio;
    private long damageTime;
    private long flashEnd;
    private long lastFrame;
    private long lastSeen;

    private BarState(float ratio, boolean visible, long now) {
      vis = visible ? 1.0F : 0.0F;
      trailRatio = ratio;
      lastRatio = ratio;
      damageTime = now;
      lastFrame = now;
      lastSeen = now;
    }

    private void update(float ratio, boolean visible, long now, float animSpeed) {
      // Frame time in seconds, clamped to 0 through 0.05, so a one-second gap between updates
      // advances animations only as much as 0.05 s.
      float delta = Math.min(0.05F, Math.max(0.0F, (now - lastFrame) / 1_000_000_000.0F));
      final float fadeSpeed = visible ? 14.0F : 7.0F;
      // Exponential easing that is independent of frame rate. At delta 0.05, fade-in at rate 14
      // closes about 50% of the gap, while fade-out at rate 7 closes about 30%.
      vis += ((visible ? 1.0F : 0.0F) - vis) * (1.0F - (float) Math.exp(-fadeSpeed * delta));
      // A drop of more than 1e-4 counts as a hit: the trail is pinned at the pre-hit ratio or any
      // higher trail, the hold timer restarts and a 160 ms flash begins. Healing above the trail
      // lifts it at once, so the trail never sits below the bar.
      if (ratio < lastRatio - 1.0E-4F) {
        trailRatio = Math.max(trailRatio, lastRatio);
        damageTime = now;
        flashEnd = now + 160_000_000L;
      } else if (ratio > trailRatio) {
        trailRatio = ratio;
      }

      // Hold is 260 ms divided by animSpeed (floored at 0.1, so at most 2.6 s), after which the
      // trail eases toward health at 6 * animSpeed per second; animSpeed 2 gives a 130 ms hold and
      // rate 12.
      long holdDuration = (long) (260_000_000.0F / Math.max(0.1F, animSpeed));
      if (now - damageTime > holdDuration) {
        final float settleSpeed = 6.0F * animSpeed;
        trailRatio += (ratio - trailRatio) * (1.0F - (float) Math.exp(-settleSpeed * delta));
      }

      lastRatio = ratio;
      lastFrame = now;
      lastSeen = now;
    }

    /**
     * Fraction of the 160 ms flash still left, clamped to 0 through 1.
     */
    private float flash(long now) {
      return Math.max(0.0F, Math.min(1.0F, (flashEnd - now) / 160_000_000.0F));
    }
  }
}
