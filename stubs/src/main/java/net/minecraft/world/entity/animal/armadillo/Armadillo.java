// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity.animal.armadillo;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Rolls up when scared. */
public class Armadillo extends Mob {
    /**
     * A plain flag here; Minecraft keeps the armadillo's rolled-up state in synced entity data.
     */
    private boolean scared;

    public Armadillo(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isScared() {
        return scared;
    }

    public void setScared(boolean scared) {
        this.scared = scared;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        scared = ((Armadillo) server).scared;
    }
}
