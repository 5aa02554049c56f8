package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.config.EntitySettings;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Determines the single mob worth drawing, working from {@code hitResult} and the player's view.
 */
public final class Targeting {
    private Targeting() {}

    // Memo: the selection is recomputed only when the level, tick or hit result changes.
    private static Object world;
    /**
     * Reset value; with world also null it makes the next call recompute.
     */
    private static int tick = Integer.MIN_VALUE;
    private static Object pick;
    private static LivingEntity selected;

    /** The selected entity's UUID, or null. */
    public static UUID selectedId(Minecraft mc, float delta) {
        LivingEntity selected = current(mc, delta);
        return selected == null ? null : selected.getUUID();
    }

    /** Whether {@code entity} is the selection and has target-highlight enabled. */
    public static boolean highlighted(LivingEntity entity, float delta) {
        Minecraft mc = Minecraft.getInstance();
        return current(mc, delta) == entity && EntitySettings.resolve(entity).highlightTarget;
    }

    /** The mob worth drawing, or null. */
    public static LivingEntity current(Minecraft mc, float delta) {
        // With no level, no player or a spectator, the memo is cleared so an entity from an
        // earlier world is never returned.
        if (mc.level == null || mc.player == null || mc.player.isSpectator()) {
            selected = null;
            world = null;
            tick = Integer.MIN_VALUE;
            return null;
        }

        // These are identity checks, so a new hit result object or a new tick forces a reselect; a
        // different delta within the same tick does not.
        if (world != mc.level || tick != mc.player.tickCount || pick != mc.hitResult) {
            world = mc.level;
            tick = mc.player.tickCount;
            pick = mc.hitResult;
            selected = select(mc, delta);
        }
        // Eligibility is checked again on every call because the memoized entity may have died or
        // changed since it was chosen.
        return selected != null && eligible(mc, selected) ? selected : null;
    }

    /**
     * A selectable mob: not the player or another player, alive, pickable and visible,
     * not anyone on their team, not an owned pet.
     */
    private static boolean eligible(Minecraft mc, LivingEntity e) {
        if (e == mc.player || e instanceof Player) {
            return false;
        }
        if (!e.isAlive() || !e.isPickable() || e.isSpectator() || e.isInvisibleTo(mc.player)) {
            return false;
        }
        if (mc.player.isAlliedTo(e)) {
            return false;
        }
        if (e instanceof TamableAnimal pet && pet.isOwnedBy(mc.player)) {
            return false;
        }
        return true;
    }

    private static LivingEntity select(Minecraft mc, float delta) {
        // An item in use takes precedence over the main hand, so an off-hand bow being drawn
        // counts.
        ItemStack active = mc.player.isUsingItem() ? mc.player.getUseItem() : mc.player.getMainHandItem();
        // A bow counts as ranged only while drawn; an idle bow falls back to interaction reach.
        boolean drawing = mc.player.isUsingItem() && active.getItem() instanceof BowItem;
        boolean ranged = drawing
                || active.getItem() instanceof CrossbowItem && CrossbowItem.isCharged(active)
                || mc.player.isUsingItem() && active.getItem() instanceof TridentItem;

        // Bow reach grows with draw power: 0 gives 6 blocks, 0.5 gives 27, and full power gives
        // 48, the fixed reach for a charged crossbow or a trident.
        double reach = drawing
                ? 6.0F + 42.0F * BowItem.getPowerForTime(mc.player.getTicksUsingItem())
                : ranged ? 48.0 : mc.player.entityInteractionRange();
        if (!Double.isFinite(reach) || reach <= 0.0) {
            return null;
        }
        Vec3 eye = mc.player.getEyePosition(delta);
        // For melee a direct entity hit decides; only living entities count.
        if (!ranged && mc.hitResult instanceof EntityHitResult ehr && ehr.getEntity() instanceof LivingEntity living) {
            // Squared distances avoid a square root. An ineligible or out-of-reach direct hit
            // selects nothing rather than falling through to the ray scan.
            return eligible(mc, living) && eye.distanceToSqr(ehr.getLocation()) <= reach * reach ? living : null;
        }
        // With the custom camera's melee assist active, pick from a cone around the view
        // direction instead; crouching, busy hands or breaking a block turn it off.
        boolean meleeAssist = !ranged
                && CustomCameraCompat.meleeAssistActive()
                && !mc.player.isShiftKeyDown()
                && !mc.player.isHandsBusy()
                && mc.gameMode != null
                && !mc.gameMode.isDestroying();
        if (meleeAssist) {
            return cone(mc, eye, reach);
        }
        // The ray stops at the first colliding block, so mobs behind walls are not picked; fluids
        // do not stop it.
        Vec3 end = eye.add(mc.player.getViewVector(delta).scale(reach));
        BlockHitResult block = mc.level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
        }

        LivingEntity best = null;
        // Starting at reach squared caps hits at reach; with <= a later entity at an equal
        // distance replaces the earlier one.
        double bestDistance = reach * reach;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity target) || !eligible(mc, target)) {
                continue;
            }
            Vec3 interpolated = target.getPosition(delta);
            // The box is moved to the interpolated position so the test matches the rendered
            // frame, and grown by 0.12 on every side.
            AABB box = target.getBoundingBox().move(interpolated.subtract(target.position())).inflate(0.12);
            // An eye inside the box counts as a hit at distance zero.
            Optional<Vec3> hit = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) <= bestDistance) {
                bestDistance = eye.distanceToSqr(hit.get());
                best = target;
            }
        }
        return best;
    }

    private static LivingEntity cone(Minecraft mc, Vec3 eye, double reach) {
        LivingEntity best = null;
        double bestScore = Double.POSITIVE_INFINITY;
        // Nearby mobs are scored by facing, distance, line of sight and whether they are
        // already the selection; the lowest score wins.
        double playerYaw = Math.toRadians(mc.player.getYRot());
        // Horizontal view direction from yaw: yaw 0 gives (0, 1) along +Z, and yaw 90° gives (-1,
        // 0).
        double forwardX = -Math.sin(playerYaw);
        double forwardZ = Math.cos(playerYaw);
        // Only Mob subclasses inside the player's box grown by reach are candidates.
        for (Mob entity : mc.level.getEntitiesOfClass(Mob.class, mc.player.getBoundingBox().inflate(reach))) {
            if (!eligible(mc, entity)) {
                continue;
            }
            AABB box = entity.getBoundingBox();
            // Clamping the eye into the box gives the box's nearest point, which is the eye itself
            // when the eye is inside.
            Vec3 point = new Vec3(
                    Math.max(box.minX, Math.min(box.maxX, eye.x)),
                    Math.max(box.minY, Math.min(box.maxY, eye.y)),
                    Math.max(box.minZ, Math.min(box.maxZ, eye.z)));
            double distanceSqr = eye.distanceToSqr(point);
            double offsetX = entity.getX() - mc.player.getX();
            double offsetZ = entity.getZ() - mc.player.getZ();
            double distanceXz = Math.hypot(offsetX, offsetZ);
            // Cosine of the horizontal angle to the mob, clamped to [-1, 1]: 1 straight ahead, 0
            // at 90° to the side. A mob directly above or below counts as straight ahead.
            double forward = distanceXz < 1.0E-6 ? 1.0
                    : Math.max(-1.0, Math.min(1.0, (offsetX * forwardX + offsetZ * forwardZ) / distanceXz));
            BlockHitResult visible = mc.level.clip(new ClipContext(eye, point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
            // Sight is clear if the first block hit lies at or beyond the nearest point; 1.0E-6
            // absorbs rounding.
            boolean unobstructed = visible.getType() == HitResult.Type.MISS
                    || eye.distanceToSqr(visible.getLocation()) + 1.0E-6 >= distanceSqr;
            // selected still holds the previous result here, because it is only assigned after
            // select returns.
            double score = TargetGeometry.meleeScore(forward, distanceSqr, reach, unobstructed,
                    selected != null && selected.getUUID().equals(entity.getUUID()));
            // Ties resolve to the lower entity ID, so the pick does not depend on list order.
            if (score < bestScore || score == bestScore && best != null && entity.getId() < best.getId()) {
                bestScore = score;
                best = entity;
            }
        }
        return best;
    }
}
