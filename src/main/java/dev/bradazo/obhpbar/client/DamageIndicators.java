/*
 * Spawns and draws floating damage numbers above living entities near the player. `tick` finds
 * health drops through the tracker, and `emit` accepts amounts pushed in explicitly, replacing any
 * observed number spawned for the same entity in the same tick. Both go through `spawn`, which
 * filters by distance, style and line of sight. `render` ages each number, projects it to the
 * screen or clamps it to the screen edge, fades it and removes expired ones. All state is static
 * and is dropped whenever the client level changes.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.DamageContext;
import dev.bradazo.obhpbar.api.DamageStyle;
import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.api.ObHpBarApi;
import dev.bradazo.obhpbar.config.BarConfig;
import dev.bradazo.obhpbar.config.EntitySettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class DamageIndicators {

    private static final HealthDeltaTracker TRACKER = new HealthDeltaTracker();
    private static final List<Number> NUMBERS = new ArrayList<>();
    private static ClientLevel world;
    /**
     * When the list is full, the oldest number (index 0, since new ones are appended) is dropped
     * first.
     */
    private static final int MAX_NUMBERS = 256;

    private DamageIndicators() {
    }

    private static final class Number {
        final UUID id;
        final String typeId;
        final Vec3 position;
        final float amount;
        final String text;
        final DamageStyle style;
        final double born;
        final boolean explicit;
        /**
         * Game time, including partial tick, when the number first reached the screen edge; -1
         * means it never has.
         */
        double edgeSince = -1.0;
        /**
         * Last screen x, used by `EdgeProjection` to choose a side when the direction is
         * degenerate; it starts at 0, which picks the left side.
         */
        float previousX;

        Number(LivingEntity entity, float amount, DamageStyle style, double born, boolean explicit) {
            id = entity.getUUID();
            typeId = EntitySettings.id(entity);
            // The spawn point is fixed 0.2 blocks above the entity's head and does not follow the
            // entity afterwards.
            position = entity.position().add(0.0, entity.getBbHeight() + 0.2, 0.0);
            this.amount = amount;
            this.style = style;
            this.born = born;
            this.explicit = explicit;
            // One decimal below 10, whole numbers otherwise; e.g. 4.5 shows "4.5" and 12.6 shows
            // "13".
            text = String.format(Locale.ROOT, amount < 10f ? "%.1f" : "%.0f", amount);
        }
    }

    public static void reset() {
        TRACKER.clear();
        NUMBERS.clear();
        world = null;
    }

    public static void tick(Minecraft mc) {
        // Tracker state is tied to one level and an existing player, so a change of level or a
        // missing player clears everything.
        if (mc.level != world || mc.player == null) reset();
        world = mc.level;
        if (world == null || mc.player == null) return;

        long tick = world.getGameTime();
        for (Entity entity : world.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living)) continue;
            if (living == mc.player || living.isInvisible()) continue;
            // Only entities within 48 blocks are tracked; `spawn` applies the same limit to
            // explicit amounts.
            if (living.distanceToSqr(mc.player) > 48d * 48d) continue;
            float health = Math.max(0f, living.getHealth());
            float max = living.getMaxHealth();
            if (!Float.isFinite(health) || !Float.isFinite(max)) continue;
            // A positive result is the damage taken since the last observation.
            float amount = TRACKER.observe(living.getUUID(), health, max, tick);
            if (amount > 0f) spawn(mc, living, amount, false);
        }
        // Runs after the scan with the same tick, so entities seen in this tick are observed
        // before pruning.
        TRACKER.prune(tick);
    }

    public static void emit(Minecraft mc, LivingEntity entity, float amount) {
        if (mc.level != world) {
            reset();
            world = mc.level;
        }
        if (world == null || entity.level() != world) return;
        // An explicit amount replaces the observed number spawned for this entity in the same tick.
        NUMBERS.removeIf(number -> !number.explicit && number.id.equals(entity.getUUID())
                && number.born == world.getGameTime());
        spawn(mc, entity, amount, true);
        // The tracker is told the current health so the next `tick` does not report this same drop
        // again.
        TRACKER.explicit(entity.getUUID(), entity.getHealth(), entity.getMaxHealth(), world.getGameTime());
    }

    private static void spawn(Minecraft mc, LivingEntity entity, float amount, boolean explicit) {
        if (mc.player == null || entity == mc.player || entity.isInvisible() || entity.distanceToSqr(mc.player) > 48d * 48d) return;
        DamageStyle style = ObHpBarApi.resolveDamageStyle(entity, EntitySettings.resolve(entity).damageStyle());
        if (!style.enabled()) return;
        Vec3 eye = mc.player.getEyePosition();
        // Casts a ray from the player's eyes to three quarters of the entity's height; the number
        // spawns only if no visual block is in the way.
        var hit = world.clip(new ClipContext(eye, entity.position().add(0.0, entity.getBbHeight() * 0.75, 0.0),
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.player));
        if (hit.getType() != HitResult.Type.MISS) return;
        if (NUMBERS.size() >= MAX_NUMBERS) NUMBERS.remove(0);
        NUMBERS.add(new Number(entity, amount, style, world.getGameTime(), explicit));
    }

    public static void render(HudCanvas canvas, Vec3 camera, Quaternionf inverse, float focal, float partialTick) {
        if (world == null) {
            NUMBERS.clear();
            return;
        }
        // Time is measured in ticks with the partial tick added; dividing by 20 gives seconds.
        double now = world.getGameTime() + partialTick;
        // Per-type config lookups are cached for the duration of this frame.
        Map<String, Boolean> enabled = new HashMap<>();
        Iterator<Number> iterator = NUMBERS.iterator();
        while (iterator.hasNext()) {
            Number number = iterator.next();
            // Numbers whose entity type has damage numbers turned off are removed rather than
            // hidden.
            if (!enabled.computeIfAbsent(number.typeId, id -> BarConfig.get().resolved(id).showDamageNumbers)) {
                iterator.remove();
                continue;
            }
            float age = (float) Math.max(0.0, (now - number.born) / 20.0);
            if (age >= number.style.lifetimeSeconds()) { iterator.remove(); continue; }
            // The number rises 0.65 blocks per second and is then rotated into camera space.
            Vec3 pos = number.position.add(0.0, age * 0.65, 0.0).subtract(camera);
            Vector3f local = new Vector3f((float) pos.x, (float) pos.y, (float) pos.z);
            inverse.transform(local);
            float scale = number.style.scale();
            float textHalf = canvas.textWidth(number.text) * scale * 0.5f;
            // The margins keep the whole text on screen, each capped at 45% of the screen size.
            EdgeProjection.Point point = EdgeProjection.project(local.x, local.y, local.z, focal, canvas.guiWidth(), canvas.guiHeight(),
                    Math.min(canvas.guiWidth() * 0.45f, textHalf + 8f),
                    Math.min(canvas.guiHeight() * 0.45f, 12f * scale), number.previousX);
            if (point.atEdge() && !number.style.stickToEdge()) { iterator.remove(); continue; }
            // Once set, `edgeSince` is never cleared, so the edge timer keeps running even if the
            // number returns on screen.
            if (point.atEdge() && number.edgeSince < 0.0) number.edgeSince = now;
            float edgeAge = number.edgeSince < 0.0 ? 0f : (float) ((now - number.edgeSince) / 20.0);
            if (edgeAge >= number.style.edgeSeconds()) { iterator.remove(); continue; }
            // Fades over the last 0.35 s of life; e.g. lifetime 1.5 s at age 1.3 gives opacity ≈
            // 0.57. The edge timer adds a 0.25 s fade.
            float opacity = Math.min(1f, (number.style.lifetimeSeconds() - age) / 0.35f);
            if (number.edgeSince >= 0.0) opacity = Math.min(opacity, (number.style.edgeSeconds() - edgeAge) / 0.25f);
            // Nearly transparent numbers are skipped for this frame but kept, and `previousX` is
            // not updated.
            if (opacity < 0.02f) continue;
            number.previousX = point.x();
            DamageContext context = new DamageContext(number.id, number.amount, number.text, number.style, age,
                    point.x(), point.y(), Math.max(0f, opacity), point.atEdge());
            canvas.push();
            try {
                canvas.translate(point.x(), point.y());
                canvas.scale(scale, scale);
                // A registered renderer can take over drawing; otherwise the text is centred
                // horizontally at the point.
                if (!ObHpBarApi.renderDamage(context, canvas)) {
                    int argb = (Math.round(opacity * 255f) << 24) | number.style.color();
                    canvas.text(number.text, -canvas.textWidth(number.text) / 2, -4, argb, true);
                }
            } finally {
                // Popping in `finally` keeps the canvas transform stack balanced even if a custom
                // renderer throws.
                canvas.pop();
            }
        }
    }
}
