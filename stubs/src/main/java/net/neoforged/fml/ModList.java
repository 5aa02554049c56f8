// A plain stand-in for NeoForge, for running this mod here.
package net.neoforged.fml;

import net.neoforged.fml.loading.GameLauncher;

/** The mods the loader has constructed. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        // Unlike NeoForge, only mods whose @Mod class GameLauncher constructed count here.
        return GameLauncher.loadedMods().containsKey(modId);
    }
}
