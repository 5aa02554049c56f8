package dev.bradazo.obhpbar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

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

        Properties file = new Properties();
        try (InputStream input = Files.newInputStream(Path.of("config", "obhpbar.properties"))) {
            file.load(input);
        }
        file.setProperty("scaleX", "wide");
        file.setProperty("mob.minecraft:cow.offsetY", "1.5");
        config.reset();
        config.apply(file);

        assertEquals(35F, config.healthPerSegment);
        assertFalse(config.showTargetBox);
        assertEquals(0x123456, config.healthyColor);
        assertEquals(-40, config.offsetX);
        assertEquals(1F, config.scaleX);
        assertEquals(0xABCDEF, config.resolved("minecraft:zombie").healthyColor);
        assertEquals(35F, config.resolved("minecraft:zombie").healthPerSegment);
        assertFalse(config.hasProfile("minecraft:cow"));
        config.reset();
    }
}
