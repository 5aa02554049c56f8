package dev.bradazo.obhpbar;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import net.minecraft.client.gui.Hud;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.Test;

/** The stand-in loader has constructed the mod and applied its mixins before the tests run. */
class ModLoadTest {
    @Test
    void modIsConstructed() {
        assertTrue(ModList.get().isLoaded("obhpbar"));
    }

    @Test
    void mixinsAreApplied() {
        assertTrue(Arrays.stream(Hud.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("obhpbar$render")),
                "HudMixin's handler is merged into Hud");
    }

    @Test
    void testRunsInTheGameClassLoader() {
        assertSame(GameLauncher.gameLoader(), getClass().getClassLoader());
    }
}
