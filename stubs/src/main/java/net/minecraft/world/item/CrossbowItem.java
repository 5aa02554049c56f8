// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class CrossbowItem extends Item {
    /**
     * Built from attribute modifiers alone here, unlike Minecraft, where an item is built from its
     * item properties.
     */
    public CrossbowItem(ItemAttributeModifiers modifiers) {
        super(modifiers);
    }

    public static boolean isCharged(ItemStack stack) {
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        return charged != null && !charged.isEmpty();
    }
}
