// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.resources;

/** A namespace:path id; the namespace defaults to minecraft. */
public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
    }

    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(Identifier other) {
        // Orders by the whole namespace:path text, unlike Minecraft, which compares paths first
        // and namespaces only on a tie.
        return toString().compareTo(other.toString());
    }
}
