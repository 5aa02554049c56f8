package dev.bradazo.obhpbar.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.api.HudTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Wraps vanilla HUD graphics for external rendering. External code uses resource-location strings so it does not depend on Minecraft's ResourceLocation. */
public final class MinecraftHudCanvas implements HudCanvas {
	private final GuiGraphics graphics;

	public MinecraftHudCanvas(GuiGraphics graphics) {
		this.graphics = graphics;
	}

	@Override
	public int guiWidth() {
		return graphics.m_280182_();
	}

	@Override
	public int guiHeight() {
		return graphics.m_280206_();
	}

	@Override
	public int textWidth(String text) {
		return Minecraft.m_91087_().f_91062_.m_92895_(text);
	}

	@Override
	public void fill(int l, int t, int r, int b, int argb) {
		graphics.m_280509_(l, t, r, b, argb);
	}

	@Override
	public void text(String text, int x, int y, int argb, boolean shadow) {
		graphics.m_280056_(Minecraft.m_91087_().f_91062_, text, x, y, argb, shadow);
	}

	@Override
	public void push() {
		graphics.m_280168_().m_85836_();
	}

	@Override
	public void pop() {
		graphics.m_280168_().m_85849_();
	}

	@Override
	public void translate(float x, float y) {
		graphics.m_280168_().m_252880_(x, y, 0.0f);
	}

	@Override
	public void scale(float x, float y) {
		graphics.m_280168_().m_85841_(x, y, 1.0f);
	}

	@Override
	public Object nativeGraphics() {
		return graphics;
	}

	@Override
	public void texture(HudTexture t, int x, int y, int width, int height, int argb) {
		// Non-positive sizes draw nothing and leave the shader color untouched.
		if (width <= 0 || height <= 0)
			return;
		graphics.m_280262_();
		// Kept as a copy so the restore below uses the color from before the tint, even if the
		// returned array is updated in place.
		float[] saved = RenderSystem.getShaderColor().clone();
		try {
			// Unpacks ARGB into 0–1 channels. For example, 0x80FF0000 gives red 1.0 and alpha
			// 128/255 ≈ 0.502. The >>> 24 keeps alpha unsigned, where >> would go negative for
			// alpha 128 and up.
			RenderSystem.setShaderColor(((argb >>> 16) & 255) / 255f, ((argb >>> 8) & 255) / 255f,
					(argb & 255) / 255f, (argb >>> 24) / 255f);
			graphics.m_280411_(new ResourceLocation(t.resource()), x, y, width, height, t.u(), t.v(), t.regionWidth(),
					t.regionHeight(), t.textureWidth(), t.textureHeight());
			graphics.m_280262_();
		} finally {
			// Runs even if the draw throws, for example when ResourceLocation rejects the resource
			// string, so later HUD drawing is never left tinted.
			RenderSystem.setShaderColor(saved[0], saved[1], saved[2], saved[3]);
		}
	}
}
