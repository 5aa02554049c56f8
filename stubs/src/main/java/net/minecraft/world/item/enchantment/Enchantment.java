// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item.enchantment;

/** Enchantments here are known only by their keys; the formulas live where they apply. */
public final class Enchantment {
}
