// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
