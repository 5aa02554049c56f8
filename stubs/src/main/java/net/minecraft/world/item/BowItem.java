// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item;

import net.minecraft.world.item.component.ItemAttributeModifiers;

public class BowItem extends Item {
    public BowItem(ItemAttributeModifiers modifiers) {
        super(modifiers);
    }

    /** Draw power after the given ticks: full after one second. */
    public static float getPowerForTime(int ticks) {
        float seconds = ticks / 20.0F;
        return Math.min(1.0F, (seconds * seconds + seconds * 2.0F) / 3.0F);
    }
}
