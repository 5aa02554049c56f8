/*
 * Gives the studio screens a single paint hook. Each frame wraps the frame's GuiGraphicsExtractor
 * in a MinecraftHudCanvas, lets the subclass paint on it, and then runs Screen's own render-state
 * extraction.
 */
package dev.bradazo.obhpbar.config;

import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.client.MinecraftHudCanvas;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Base of the studio screens: each paints itself on a HudCanvas, under its widgets. */
abstract class StudioScreen extends Screen {
    protected StudioScreen(Component title) {
        super(title);
    }

    protected abstract void paint(HudCanvas canvas, int mouseX, int mouseY, float delta);

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Painting before calling the superclass is what keeps the widgets above the painted
        // content; a new canvas wraps each frame's graphics.
        paint(new MinecraftHudCanvas(graphics), mouseX, mouseY, delta);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
