// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

/**
 * Names only, without Minecraft's spawn caps.
 */
public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC
}
