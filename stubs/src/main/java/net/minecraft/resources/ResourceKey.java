// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.resources;

/** The key of a value in a registry: the registry's id and the value's id. */
public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(Identifier registry, Identifier location) {
        return new ResourceKey<>(registry, location);
    }

    public static <T> ResourceKey<T> create(String registry, String location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace(registry), Identifier.parse(location));
    }
}
