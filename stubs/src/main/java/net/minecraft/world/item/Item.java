// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class Item {
    private final ItemAttributeModifiers modifiers;

    public Item(ItemAttributeModifiers modifiers) {
        this.modifiers = modifiers;
    }

    /** The components every new stack of this item starts with. */
    void initComponents(ItemStack stack) {
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
    }

    /** Extra melee damage this item deals on top of the attack. */
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        return 0.0F;
    }
}
