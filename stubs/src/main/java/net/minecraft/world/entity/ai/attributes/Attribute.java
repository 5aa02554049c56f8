// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue, double min, double max) {
    public double sanitize(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
