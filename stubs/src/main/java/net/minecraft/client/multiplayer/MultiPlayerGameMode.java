// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Sends the player's actions to the server. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** No blocks are broken in this stand-in. */
    public boolean isDestroying() {
        return false;
    }

    /** The server's player hits the server's copy of the target at its next tick. */
    public void attack(Player player, Entity target) {
        var server = minecraft.getSingleplayerServer();
        int id = target.getId();
        server.execute(() -> {
            Entity serverTarget = server.overworld().getEntity(id);
            if (serverTarget != null) minecraft.serverPlayer().attack(serverTarget);
        });
        // Unlike the game, the client player's own attack is not run first; only the server's copy
        // attacks.
        player.resetAttackStrengthTicker();
    }
}
