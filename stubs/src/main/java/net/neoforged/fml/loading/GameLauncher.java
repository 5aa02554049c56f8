// A plain stand-in for NeoForge, for running this mod here: the loader and the start of the client.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * Finds each mod's META-INF/neoforge.mods.toml on the class path, applies its mixin config with the
 * real Mixin, constructs its {@code @Mod} class in the game's class loader, then boots the client.
 */
public final class GameLauncher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    /**
     * Only lines of the form key = "double-quoted value" match, whereas NeoForge parses the file
     * as full TOML, so single-quoted, multi-line or inline-table values are skipped here.
     */
    private static final Pattern KEY_VALUE = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"");

    private static final URL[] CLASS_PATH = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
            .filter(entry -> !entry.isEmpty()).map(GameLauncher::toUrl).toArray(URL[]::new);
    private static final URLClassLoader CLASS_FILES = new URLClassLoader(CLASS_PATH, null);
    private static final Map<String, Object> MODS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static volatile ClassLoader gameLoader;
    private static Throwable failure;

    private GameLauncher() {}

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = launch();
        String className = args.length > 0 ? args[0] : "dev.bradazo.obhpbar.example.Example";
        Method main = Class.forName(className, true, loader).getMethod("main", String[].class);
        invoke(main, (Object) Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
    }

    /** Starts everything once per JVM and returns the game's class loader (also set as context loader). */
    public static synchronized ClassLoader launch() {
        if (failure != null) throw new IllegalStateException("the game failed to start earlier", failure);
        if (gameLoader == null) {
            try {
                start();
            } catch (Throwable t) {
                failure = t;
                if (t instanceof RuntimeException r) throw r;
                if (t instanceof Error e) throw e;
                throw new IllegalStateException(t);
            }
        }
        Thread.currentThread().setContextClassLoader(gameLoader);
        return gameLoader;
    }

    private static void start() throws Throwable {
        MixinBootstrap.init();
        // Always the client side, whereas NeoForge sets Mixin's side from the physical side it
        // runs on, so mixins listed for the server side are not applied here.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Map<String, String> modClasses = new LinkedHashMap<>(); // mod id -> its @Mod class
        for (URL url : CLASS_PATH) {
            Path entry = Path.of(url.toURI());
            if (Files.isDirectory(entry)) {
                readModFile(entry, modClasses);
            } else if (Files.isRegularFile(entry)) {
                try (FileSystem jar = FileSystems.newFileSystem(entry)) {
                    readModFile(jar.getPath("/"), modClasses);
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        ClassLoader loader = new GameClassLoader(GameLauncher.class.getClassLoader(), service.createTransformer());
        gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        for (Map.Entry<String, String> mod : modClasses.entrySet()) {
            // Only a no-argument constructor is used, and every @Mod class is constructed, whereas
            // NeoForge can pass an IEventBus, ModContainer or Dist to the constructor and skips
            // @Mod classes whose dist excludes the running side.
            MODS.put(mod.getKey(), Class.forName(mod.getValue(), true, loader).getDeclaredConstructor().newInstance());
            System.out.println("[loader] constructed mod " + mod.getKey() + " (" + mod.getValue() + ")");
        }

        invoke(Class.forName("net.minecraft.client.Minecraft", false, loader).getMethod("boot"));
        System.out.println("[loader] client booted");
    }

    /**
     * If this class path entry is a mod file: adds its mixin configs (config under [[mixins]]) and,
     * for each modId under [[mods]], records the class annotated @Mod with that id.
     */
    private static void readModFile(Path root, Map<String, String> modClasses) throws IOException {
        Path toml = root.resolve(MODS_TOML);
        if (!Files.isRegularFile(toml)) return;
        String section = "";
        for (String line : Files.readAllLines(toml, StandardCharsets.UTF_8)) {
            if (line.trim().startsWith("[")) section = line.trim();
            Matcher m = KEY_VALUE.matcher(line);
            if (!m.find()) continue;
            if (section.equals("[[mixins]]") && m.group(1).equals("config")) Mixins.addConfiguration(m.group(2));
            if (section.equals("[[mods]]") && m.group(1).equals("modId")) {
                String className = findModClass(root, m.group(2));
                // A modId with no matching @Mod class stops start-up here, whereas NeoForge
                // accepts mods that have no entry class.
                if (className == null) throw new IllegalStateException("no @Mod(\"" + m.group(2) + "\") class beside " + toml.toUri());
                modClasses.put(m.group(2), className);
            }
        }
    }

    /** The class annotated @Mod(modId) under root, found with ASM: nothing is loaded. */
    private static String findModClass(Path root, String modId) throws IOException {
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(p -> p.toString().endsWith(".class")).toList();
        }
        String[] found = new String[1];
        for (Path file : classFiles) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !descriptor.equals(MOD_DESC) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("value") && value.equals(modId)) found[0] = reader.getClassName().replace('/', '.');
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (found[0] != null) return found[0];
        }
        return null;
    }

    private static Object invoke(Method method, Object... args) throws Throwable {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static URL toUrl(String entry) {
        try {
            return new File(entry).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class path entries (java.class.path). */
    static URL[] classPath() {
        return CLASS_PATH;
    }

    /** The untransformed class file of a class on the class path, or null. */
    static byte[] classBytes(String className) {
        URL url = CLASS_FILES.findResource(className.replace('.', '/') + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Mod id to the constructed @Mod instance. */
    public static Map<String, Object> loadedMods() {
        return MODS;
    }

    /** The game's class loader, or null before launch. */
    static ClassLoader gameLoader() {
        return gameLoader;
    }
}
