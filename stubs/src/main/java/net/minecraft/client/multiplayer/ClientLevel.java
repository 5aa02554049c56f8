// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level server) {
        super(server.blocks());
    }

    public Iterable<Entity> entitiesForRendering() {
        return getEntities();
    }

    /** The server's entities follow their server copies and the player ticks on its own, so a tick only drops removed ones. */
    @Override
    public void tick() {
        entities.removeIf(Entity::isRemoved);
    }

    public void setGameTime(long time) {
        gameTime = time;
    }
}
