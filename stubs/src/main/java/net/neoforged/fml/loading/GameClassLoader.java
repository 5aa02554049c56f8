// A plain stand-in for NeoForge, for running this mod here: the game's class loader.
package net.neoforged.fml.loading;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Child-first: loads the game's and the mods' classes from the class path itself, each through
 * Mixin's transformer, and leaves the JDK, Mixin, ASM, Guava, Gson, JUnit and this loader to its parent.
 */
final class GameClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.common.", "com.google.gson.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
        "org.apache.maven.surefire.", "net.neoforged.fml.loading."
    };

    private final IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("game", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                // Null bytes (no such class file) let Mixin generate its synthetic classes.
                byte[] bytes = transformer.transformClassBytes(name, name, GameLauncher.classBytes(name));
                if (bytes == null) return super.loadClass(name, resolve);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
