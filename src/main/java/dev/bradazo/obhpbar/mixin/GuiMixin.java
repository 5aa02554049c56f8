/*
 * Draws the mod's health-bar overlay over the vanilla HUD each frame by hooking the end of
 * Gui.render. It builds a projection from the main camera (its position, its inverse rotation and
 * a focal length taken from the effective FOV). It passes that projection to HudRenderer along
 * with the selected target's id and a callback that predicts damage to a given living entity. The
 * helpers give that callback a loaded crossbow projectile and a critical-hit flag.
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
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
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

/**
 * Renders bars at the end of Gui.render, i.e. on top of the vanilla HUD.
 */
@Mixin(Gui.class)
public abstract class GuiMixin {

	@Inject(method = "render", at = @At("TAIL"))
	private void obhpbar$render(GuiGraphics graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		// No world or player: clear any leftover HUD state
		if (level == null || mc.player == null) { HudRenderer.reset(); DamageIndicators.reset(); return; }
		// Hiding the GUI skips drawing but, unlike the no-world case, leaves HudRenderer and
		// DamageIndicators state untouched.
		if (mc.options.hideGui) return;

		Camera cam = mc.gameRenderer.getMainCamera();
		Vec3 cameraPos = cam.position();
		// The conjugate of the camera's unit rotation is its inverse, which turns world-space
		// offsets from cameraPos into camera space.
		Quaternionf camRot = new Quaternionf(cam.rotation()).conjugate();

		graphics.guiWidth();
		int sh = graphics.guiHeight();
		// Pinhole focal length in GUI pixels is half the screen height over tan of half the
		// vertical FOV, which is given in degrees; e.g. height 240 and FOV 70 give 120 / tan 35° ≈
		// 171.4.
		float focal = (float) (sh / (2.0 * Math.tan(Math.toRadians(
				((GameRendererAccess) mc.gameRenderer).obhpbar$effectiveFov(cam,
						deltaTracker.getGameTimeDeltaPartialTick(false), true) / 2.0))));

		float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
		HudRenderer.render(new MinecraftHudCanvas(graphics), mc, level, cameraPos, camRot, focal, partial,
				obhpbar$findLockedTarget(mc, level, partial),
				living -> {
					// Runs once per living entity being predicted, and prefers the item in use,
					// such as a crossbow being loaded, over the main-hand item.
					ItemStack weapon = mc.player.isUsingItem() ? mc.player.getUseItem()
							: mc.player.getMainHandItem();
					return VanillaDamagePredictor.predict(mc, living, partial, obhpbar$chargedProjectile(weapon),
							living.getEffect(MobEffects.RESISTANCE), obhpbar$isCritical(mc, partial));
				});
	}

	@Unique
	private static ItemStack obhpbar$chargedProjectile(ItemStack weapon) {
		// Returns the first loaded projectile of a charged crossbow, or EMPTY for any other item,
		// an uncharged crossbow or an empty projectile list.
		if (!(weapon.getItem() instanceof CrossbowItem) || !CrossbowItem.isCharged(weapon)) return ItemStack.EMPTY;
		ChargedProjectiles projectiles = weapon.get(DataComponents.CHARGED_PROJECTILES);
		return projectiles == null || projectiles.getItems().isEmpty() ? ItemStack.EMPTY : projectiles.getItems().get(0);
	}

	@Unique
	private static boolean obhpbar$isCritical(Minecraft mc, float partial) {
		// True only near full attack charge while falling in the air, and not while climbing, in
		// water, restricted, riding or sprinting.
		return mc.player.getAttackStrengthScale(partial) > 0.9F
				&& mc.player.fallDistance > 0.0
				&& !mc.player.onGround()
				&& !mc.player.onClimbable()
				&& !mc.player.isInWater()
				&& !mc.player.isMobilityRestricted()
				&& !mc.player.isPassenger()
				&& !mc.player.isSprinting();
	}

	@Unique
	private static UUID obhpbar$findLockedTarget(Minecraft mc, ClientLevel level, float partial) {
		return Targeting.selectedId(mc, partial);
	}
}
