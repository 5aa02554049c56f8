// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier registry, Identifier location) {
    public static <T> TagKey<T> create(String registry, String location) {
        return new TagKey<>(Identifier.withDefaultNamespace(registry), Identifier.parse(location));
    }
}
