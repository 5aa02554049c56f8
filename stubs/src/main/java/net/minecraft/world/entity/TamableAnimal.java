// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private UUID owner;

    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Stores only the owner's id; Minecraft's tame also sets the tamed flag.
     */
    public void tame(LivingEntity owner) {
        this.owner = owner.getUUID();
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity.getUUID().equals(owner);
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        owner = ((TamableAnimal) server).owner;
    }
}
