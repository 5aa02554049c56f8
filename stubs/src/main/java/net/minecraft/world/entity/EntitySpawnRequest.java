// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

/** Why an entity is made, and whether it is made for a preview only. */
public record EntitySpawnRequest(EntitySpawnReason reason, boolean preview) {
}
