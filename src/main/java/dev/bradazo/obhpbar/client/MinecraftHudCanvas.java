/*
 * Adapts the vanilla GUI graphics object to HudCanvas so HUD code can fill rectangles, draw text
 * and textures, and transform the pose using only plain types and resource strings. Calls go to
 * the wrapped graphics or the client font, and texture drawing briefly changes the global shader
 * color before restoring it.
 */
package dev.bradazo.obhpbar.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.api.HudTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Wraps vanilla HUD graphics for external rendering. External code uses resource-location strings so it does not depend on Minecraft's Identifier. */
public final class MinecraftHudCanvas implements HudCanvas {
	private final GuiGraphicsExtractor graphics;

	public MinecraftHudCanvas(GuiGraphicsExtractor graphics) {
		this.graphics = graphics;
	}

	@Override
	public int guiWidth() {
		return graphics.guiWidth();
	}

	@Override
	public int guiHeight() {
		return graphics.guiHeight();
	}

	@Override
	public int textWidth(String text) {
		return Minecraft.getInstance().font.width(text);
	}

	@Override
	public void fill(int l, int t, int r, int b, int argb) {
		graphics.fill(l, t, r, b, argb);
	}

	@Override
	public void text(String text, int x, int y, int argb, boolean shadow) {
		graphics.text(Minecraft.getInstance().font, text, x, y, argb, shadow);
	}

	@Override
	public void push() {
		graphics.pose().pushMatrix();
	}

	@Override
	public void pop() {
		graphics.pose().popMatrix();
	}

	@Override
	public void translate(float x, float y) {
		graphics.pose().translate(x, y);
	}

	@Override
	public void scale(float x, float y) {
		graphics.pose().scale(x, y);
	}

	@Override
	public Object nativeGraphics() {
		return graphics;
	}

	@Override
	public void texture(HudTexture t, int x, int y, int width, int height, int argb) {
		// Zero or negative sizes draw nothing and leave shader state untouched.
		if (width <= 0 || height <= 0)
			return;
		// Renders queued draws first so they are not tinted by the color set below.
		graphics.flush();
		float[] saved = RenderSystem.getShaderColor().clone();
		try {
			// For 0x80FF0000 this gives red 1, green 0, blue 0, alpha 128/255; the unsigned shift
			// keeps alpha positive.
			RenderSystem.setShaderColor(((argb >>> 16) & 255) / 255f, ((argb >>> 8) & 255) / 255f,
					(argb & 255) / 255f, (argb >>> 24) / 255f);
			graphics.blit(Identifier.parse(t.resource()), x, y, width, height, t.u(), t.v(), t.regionWidth(),
					t.regionHeight(), t.textureWidth(), t.textureHeight());
			// Draws the blit while the tint is still set, before the finally block restores the
			// color.
			graphics.flush();
		} finally {
			// Runs even if the draw throws, for example when Identifier rejects the resource
			// string, so later HUD drawing is never left tinted.
			RenderSystem.setShaderColor(saved[0], saved[1], saved[2], saved[3]);
		}
	}
}
