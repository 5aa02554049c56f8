/*
 * Round-trips BarConfig through config/obhpbar.properties. Values set in code or through the
 * studio screens are saved, read back into a Properties object and applied again after a reset.
 * BarConfig is one shared instance, so each test resets it at the end. Applying tolerates bad
 * entries: an unparseable value keeps its default, and the injected cow entry creates no profile.
 */
package dev.bradazo.obhpbar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class BarConfigFileTest {
    @Test
    void savedSettingsAndProfilesComeBackFromTheFileAndBadValuesAreSkipped() throws IOException {
        BarConfig config = BarConfig.get();
        config.reset();
        config.healthPerSegment = 35F;
        config.showTargetBox = false;
        config.healthyColor = 0x123456;
        config.offsetX = -40;
        config.profile("minecraft:zombie").set(Setting.HEALTHY_COLOR, 0xABCDEF);
        config.save();

        Properties file = readFile();
        // These edits exist only in the loaded copy, not on disk: a word where scaleX needs a
        // number, and a cow entry.
        file.setProperty("scaleX", "wide");
        file.setProperty("mob.minecraft:cow.offsetY", "1.5");
        config.reset();
        config.apply(file);

        assertEquals(35F, config.healthPerSegment);
        assertFalse(config.showTargetBox);
        assertEquals(0x123456, config.healthyColor);
        assertEquals(-40, config.offsetX);
        // The unparseable scaleX is skipped, leaving the default 1.
        assertEquals(1F, config.scaleX);
        // The zombie profile overrides only the healthy colour; its healthPerSegment still comes
        // from the global 35.
        assertEquals(0xABCDEF, config.resolved("minecraft:zombie").healthyColor);
        assertEquals(35F, config.resolved("minecraft:zombie").healthPerSegment);
        assertFalse(config.hasProfile("minecraft:cow"));
        config.reset();
    }

    private static Properties readFile() throws IOException {
        Properties file = new Properties();
        try (InputStream input = Files.newInputStream(Path.of("config", "obhpbar.properties"))) {
            file.load(input);
        }
        return file;
    }

    @Test
    void whatTheScreensChangeIsInTheFileAfterDoneAndIsReadBack() throws IOException {
        StudioScreenTest.openHome();
        BarConfig config = BarConfig.get();
        // Saving first makes the file match the config before any screen change.
        config.save();
        StudioScreenTest.click("Global settings");
        StudioScreenTest.click("HP bars:");
        // Toggling the switch writes nothing yet: the file still says true until Done.
        assertEquals("true", readFile().getProperty("enabled"));
        StudioScreenTest.click("Done");
        StudioScreenTest.openMob("cow", "Cow");
        StudioScreenTest.openColour("Healthy:");
        StudioScreenTest.retype("#123ABC");
        // These presses back out of every screen opened above, leaving none open.
        for (String done : new String[] {"Done", "Done", "Back", "Done"}) StudioScreenTest.click(done);
        assertNull(Minecraft.getInstance().screen);

        Properties file = readFile();
        assertEquals("false", file.getProperty("enabled"));
        // Colours are written as six uppercase hex digits with no prefix.
        assertEquals("123ABC", file.getProperty("mob.minecraft:cow.healthyColor"));
        config.reset();
        config.apply(file);
        assertFalse(config.enabled);
        assertEquals(0x123ABC, config.resolved("minecraft:cow").healthyColor);
        // The zombie has no profile here, so it resolves to the global default colour.
        assertEquals(0xD6A817, config.resolved("minecraft:zombie").healthyColor);
        config.reset();
    }
}
