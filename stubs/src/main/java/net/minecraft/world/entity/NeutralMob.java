// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

/** A mob that attacks only when provoked. */
public interface NeutralMob {
}
