/*
 * Runs the settings key through the client. A press of H with no screen open reaches the mod's key
 * mapping, and BarConfigScreen opens on the next tick. A binding saved to options.txt comes back
 * when a fresh Options loads the file.
 */
package dev.bradazo.obhpbar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SettingsKeyTest {
    @Test
    void pressingTheKeyInTheClientOpensTheSettingsHome() {
        Minecraft mc = Minecraft.getInstance();
        // A new world closes any open screen, so the key press goes to the key mappings rather
        // than to a screen.
        mc.startWorld();
        mc.pressKey(GLFW.GLFW_KEY_H);
        mc.runTick();
        assertInstanceOf(BarConfigScreen.class, mc.screen);
        mc.setScreen(null);
    }

    @Test
    void aSavedBindingIsReadBackOnTheNextStartAndTheKeyIsListedOnce() {
        Minecraft mc = Minecraft.getInstance();
        KeyMapping mapping = SettingsKeyMapping.create();
        assertTrue(Arrays.asList(mc.options.keyMappings).contains(mapping));
        mapping.setKey(GLFW.GLFW_KEY_J);
        mc.options.save();
        // Set back to H, so that only the load below can make the key J again.
        mapping.setKey(GLFW.GLFW_KEY_H);

        Options next = new Options(mc.gameDirectory);
        next.load();
        assertEquals(GLFW.GLFW_KEY_J, mapping.getKey());
        // The fresh Options must list the mod's mapping exactly once.
        assertEquals(1, Arrays.stream(next.keyMappings).filter(key -> key == mapping).count());
        // Restores H both in the file and in the key table, so later tests still open the studio
        // with H.
        mapping.setKey(GLFW.GLFW_KEY_H);
        mc.options.save();
        KeyMapping.resetMapping(mc.options.keyMappings);
    }
}
