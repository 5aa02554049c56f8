// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level server) {
        super(true, server.blocks());
    }

    public Iterable<Entity> entitiesForRendering() {
        return getEntities();
    }

    public void setGameTime(long time) {
        gameTime = time;
    }
}
