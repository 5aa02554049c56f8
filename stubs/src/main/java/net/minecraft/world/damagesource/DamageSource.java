// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity attacker) {
    public Entity getEntity() {
        return attacker;
    }
}
