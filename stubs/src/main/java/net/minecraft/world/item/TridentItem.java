// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item;

import net.minecraft.world.item.component.ItemAttributeModifiers;

public class TridentItem extends Item {
    public TridentItem(ItemAttributeModifiers modifiers) {
        super(modifiers);
    }
}
