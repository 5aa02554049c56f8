// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

/** The in-game overlay; the game's own part of it is only a crosshair here. */
public class Hud {
    private final Minecraft minecraft;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isHidden() {
        return minecraft.options.hideGui;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (isHidden()) return;
        int cx = graphics.guiWidth() / 2, cy = graphics.guiHeight() / 2;
        graphics.fill(cx - 4, cy, cx + 5, cy + 1, 0xFFFFFFFF);
        graphics.fill(cx, cy - 4, cx + 1, cy + 5, 0xFFFFFFFF);
    }
}
