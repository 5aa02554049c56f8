// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The player on this client; the server's copy follows it each tick. */
public class LocalPlayer extends Player {
    public LocalPlayer(Level level) {
        super(EntityType.PLAYER, level);
    }

    /** Nothing here, such as a boat's oars, keeps the hands busy. */
    public boolean isHandsBusy() {
        return false;
    }
}
