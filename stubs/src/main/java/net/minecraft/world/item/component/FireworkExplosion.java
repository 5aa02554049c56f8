// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item.component;

public record FireworkExplosion(Shape shape, int color) {
    /**
     * One color only; Minecraft keeps color and fade lists, trail and twinkle.
     */
    public enum Shape { SMALL_BALL, LARGE_BALL, STAR, CREEPER, BURST }
}
