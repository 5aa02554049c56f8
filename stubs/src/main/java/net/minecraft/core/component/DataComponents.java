// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Only four component types exist in this stub, unlike Minecraft, which defines many more and
 * registers each one.
 */
public final class DataComponents {
    public static final DataComponentType<Fireworks> FIREWORKS = new DataComponentType<>("fireworks");
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = new DataComponentType<>("charged_projectiles");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>("attribute_modifiers");

    private DataComponents() {}
}
