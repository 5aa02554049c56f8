// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The single-player server, run a tick at a time by the client; tasks handed to it run at its next tick. */
public class IntegratedServer implements Executor {
    private final ServerLevel overworld = new ServerLevel();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only an overworld exists here; Minecraft also has nether and end levels.
        return dimension.equals(Level.OVERWORLD) ? overworld : null;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick();
    }
}
