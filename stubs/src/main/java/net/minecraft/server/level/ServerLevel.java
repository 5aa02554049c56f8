// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(new java.util.HashMap<>());
    }
}
