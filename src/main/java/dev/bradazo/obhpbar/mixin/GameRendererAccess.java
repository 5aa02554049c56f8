/*
 * Mixin invoker interface: casting a GameRenderer to it lets other code call the renderer's getFov
 * with a camera, partial tick and FOV-setting flag.
 */
package dev.bradazo.obhpbar.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes Minecraft's effective vertical FOV for overlay projection. */
@Mixin(GameRenderer.class)
public interface GameRendererAccess {

	@Invoker("getFov")
	float obhpbar$effectiveFov(Camera camera, float partialTicks, boolean useFovSetting);
}
