// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client;

/** How far the frame is between the last tick and the next. */
@FunctionalInterface
public interface DeltaTracker {
    /**
     * Minecraft's DeltaTracker also has tick-delta methods; only the partial tick exists here.
     */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
