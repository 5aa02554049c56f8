/*
 * Hooks the end of the vanilla HUD's render-state extraction to draw entity overlays through
 * HudRenderer. Each frame it clears the renderer and damage indicators while no level or player
 * exists, and does nothing while the HUD is hidden. Otherwise it builds a camera projection from
 * the position, inverse rotation and focal length, and passes it with the selected target's id and
 * a per-entity damage callback. The callback combines the held weapon, any loaded crossbow
 * projectile, the entity's Resistance effect and whether the current attack would be critical.
 */
package dev.bradazo.obhpbar.mixin;

import dev.bradazo.obhpbar.client.DamageIndicators;
import dev.bradazo.obhpbar.client.HudRenderer;
import dev.bradazo.obhpbar.client.MinecraftHudCanvas;
import dev.bradazo.obhpbar.client.Targeting;
import dev.bradazo.obhpbar.combat.VanillaDamagePredictor;

import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class HudMixin {
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void obhpbar$render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // With no world or player there is nothing to project, so both HUD components drop their
        // state before returning.
        if (level == null || mc.player == null) {
            HudRenderer.reset();
            DamageIndicators.reset();
            return;
        }
        if (((Hud) (Object) this).isHidden()) return;

        Camera camera = mc.gameRenderer.mainCamera();
        Vec3 cam = camera.position();
        // The conjugate of the unit camera rotation is its inverse, which turns world offsets from
        // the camera into view space.
        Quaternionf inverse = new Quaternionf(camera.rotation()).conjugate();
        int sw = graphics.guiWidth();
        int sh = graphics.guiHeight();
        // Focal length in GUI pixels, derived from the vertical field of view
        float focal = (float) (sh / (2.0 * Math.tan(Math.toRadians(camera.getFov()) / 2.0)));
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);

        HudRenderer.render(
                new MinecraftHudCanvas(graphics),
                mc,
                level,
                cam,
                inverse,
                focal,
                partialTick,
                obhpbar$findLockedTarget(mc, level, partialTick),
                living -> {
                    // While an item is being used, that item counts as the weapon instead of the
                    // main-hand item.
                    ItemStack weapon = mc.player.isUsingItem() ? mc.player.getUseItem() : mc.player.getMainHandItem();
                    return VanillaDamagePredictor.predict(
                            mc,
                            living,
                            partialTick,
                            obhpbar$chargedProjectile(weapon),
                            living.getEffect(MobEffects.RESISTANCE),
                            obhpbar$isCritical(mc, partialTick));
                });
    }

    @Unique
    private static ItemStack obhpbar$chargedProjectile(ItemStack weapon) {
        // Non-crossbows and uncharged crossbows give ItemStack.EMPTY, and so do charged ones
        // without the projectiles component.
        if (!(weapon.getItem() instanceof CrossbowItem) || !CrossbowItem.isCharged(weapon)) return ItemStack.EMPTY;
        ChargedProjectiles charged = weapon.get(DataComponents.CHARGED_PROJECTILES);
        if (charged == null) return ItemStack.EMPTY;
        // Only the first loaded projectile is used, even when several are stored.
        return charged.itemCopies().findFirst().orElse(ItemStack.EMPTY);
    }

    @Unique
    private static boolean obhpbar$isCritical(
            Minecraft mc,
            float partialTick) {
        // A hit counts as critical only when attack strength is above 0.9 and the player is
        // falling and airborne, but not climbing, in water, restricted, riding or sprinting.
        return mc.player.getAttackStrengthScale(partialTick) > 0.9F
                && mc.player.fallDistance > 0.0D
                && !mc.player.onGround()
                && !mc.player.onClimbable()
                && !mc.player.isInWater()
                && !mc.player.isMobilityRestricted()
                && !mc.player.isPassenger()
                && !mc.player.isSprinting();
    }

    @Unique
    private static UUID obhpbar$findLockedTarget(Minecraft mc, ClientLevel level, float partialTick) {
        // The target is resolved from the client and partial tick alone.
        return Targeting.selectedId(mc, partialTick);
    }
}
