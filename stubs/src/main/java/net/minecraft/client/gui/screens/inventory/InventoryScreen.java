// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Entities are not rendered here: a plain figure of the entity's box, in a colour of its kind, stands in the area. */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        int w = Math.max(2, Math.round(entity.getBbWidth() * scale)), h = Math.max(2, Math.round(entity.getBbHeight() * scale));
        int cx = (x1 + x2) / 2, bottom = (y1 + y2) / 2 + h / 2;
        int color = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).hashCode() * 0x9E3779B1 >>> 8;
        graphics.fill(cx - w / 2, bottom - h, cx + w - w / 2, bottom, 0xFF000000 | color);
        graphics.fill(cx - w / 2, bottom - h, cx + w - w / 2, bottom - h + Math.max(1, h / 4), 0xFF000000 | color >> 1 & 0x7F7F7F);
    }
}
