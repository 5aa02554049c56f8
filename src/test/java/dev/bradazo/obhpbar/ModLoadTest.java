/*
 * Checks that the mod reports itself as loaded and that its mixins were merged into the game
 * classes, by looking for the injected handler names on Hud and Minecraft.
 */
package dev.bradazo.obhpbar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.client.gui.Hud;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The stand-in loader has constructed the mod and applied its mixins before the tests run. */
class ModLoadTest {
    @Test
    void modIsConstructedAndItsMixinsAreApplied() {
        assertTrue(ModList.get().isLoaded("obhpbar"));
        // The check matches by substring, so any declared method whose name holds the handler name
        // passes.
        assertTrue(Arrays.stream(Hud.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("obhpbar$render")));
        assertTrue(Arrays.stream(Minecraft.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("obhpbar$tick")));
    }
}
