/*
 * Drives the studio screens as a player would, through the client. Keys and mouse events go to
 * mc.screen, and widgets are found by the start of their label. texts() paints a frame and reads
 * back the strings it drew. openHome resets the shared BarConfig and opens the home screen with H;
 * tests then move between screens by clicking labels. Colour checks read pixels at twice the GUI
 * coordinates, because frames are painted at two pixels a unit.
 */
package dev.bradazo.obhpbar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 11 to 15: the studio screens played with the mouse and keyboard of the client. */
class StudioScreenTest {
    static final Minecraft mc = Minecraft.getInstance();
    final BarConfig config = BarConfig.get();

    /**
     * The world must exist and no screen may be open, so that H reaches the key mapping. The
     * config is reset first, so the home screen shows defaults.
     */
    static void openHome() {
        mc.startWorld();
        BarConfig.get().reset();
        mc.pressKey(GLFW.GLFW_KEY_H);
        mc.runTick();
    }

    /**
     * Takes the first child, in children order, whose label starts with the text. A short prefix
     * such as "HP bar" can therefore match a longer label, and a missing widget fails the test
     * through orElseThrow.
     */
    static AbstractWidget widget(String label) {
        return mc.screen.children().stream().map(AbstractWidget.class::cast)
            .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    static String label(String start) {
        return widget(start).getMessage().getString();
    }

    /**
     * Button 0 is the left button; it is pressed and released at the same point.
     */
    static void click(double x, double y) {
        mc.mouseClick(x, y, 0);
        mc.mouseRelease(x, y, 0);
    }

    static void click(String label) {
        AbstractWidget w = widget(label);
        // Aims at the widget's centre; for sliders this also sets the value found there.
        click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    /**
     * Paints a new frame first, so the texts match the current config, screen and mouse position.
     */
    static List<String> texts() {
        mc.renderFrame(0F);
        return mc.frameTexts().stream().map(DrawnText::text).toList();
    }

    static EditBox box() {
        return (EditBox) mc.screen.children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
    }

    /**
     * Clicks 4 units in from the box's corner to focus it. Seven backspaces then clear the box,
     * which holds at most seven characters, assuming the cursor sits at the end.
     */
    static void retype(String text) {
        click(box().getX() + 4, box().getY() + 4);
        for (int i = 0; i < 7; i++) mc.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        mc.typeText(text);
    }

    /** The mob rows of the browser, 30 units high. */
    static List<String> rows() {
        // Any widget of height 30 counts as a row, whatever it is.
        return mc.screen.children().stream().map(AbstractWidget.class::cast).filter(w -> w.getHeight() == 30)
            .map(w -> w.getMessage().getString()).toList();
    }

    /**
     * Starts from the home screen; the search text goes to the screen, where the browser's search
     * box takes it.
     */
    static void openMob(String search, String name) {
        click("Individual mobs");
        mc.typeText(search);
        click(name);
    }

    @AfterEach
    void closeScreen() {
        // The screen is closed before the config reset, and the GUI size is restored so the next
        // test lays out at 480 by 270.
        mc.setScreen(null);
        mc.resizeGui(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        config.reset();
    }

    @Test
    void homeShowsTitleButtonsAndTheGlobalPreviewAndDoneCloses() {
        openHome();
        assertInstanceOf(BarConfigScreen.class, mc.screen);
        assertTrue(texts().containsAll(List.of("OB HP Bar", "Global defaults and individual mob profiles",
            "Global settings", "Individual mobs", "Done", "Global preview", "14 / 20", "~3")));
        // Set straight on the shared config, not through a widget; the repaint in texts() still
        // shows it.
        config.enabled = false;
        assertTrue(texts().contains("HP bar is OFF"));
        assertFalse(texts().contains("14 / 20"));
        click("Done");
        assertNull(mc.screen);
    }

    @Test
    void globalEditorTogglesSlidesOpensColoursResetsAndDoneSavesAndReturnsHome() {
        openHome();
        click("Global settings");
        assertTrue(texts().containsAll(List.of("HP bar", "Colors", "Damage", "Target", "Shadow")));
        // A toggle acts on a single click and writes through to the global config at once.
        click("HP bars:");
        assertEquals("HP bars: OFF", label("HP bars:"));
        assertFalse(config.enabled);

        AbstractWidget slider = widget("X offset:");
        // The drag uses fractional positions, but the whole-number offset still lands on an
        // integer, and the label shows it.
        mc.mouseClick(slider.getX() + 30.3, slider.getY() + 10, 0);
        mc.mouseDrag(slider.getX() + 100.7, slider.getY() + 10, 0);
        mc.mouseRelease(slider.getX() + 100.7, slider.getY() + 10, 0);
        assertEquals(-61, config.offsetX);
        assertEquals("X offset: -61", label("X offset:"));

        click("Colors");
        AbstractWidget healthy = widget("Healthy:");
        assertEquals("Healthy: #D6A817", healthy.getMessage().getString());
        BufferedImage frame = mc.renderFrame(0F);
        // The swatch drawn at the button's left edge is opaque and has the colour in the label;
        // its pixel sits at twice the GUI point.
        assertEquals(0xFFD6A817, frame.getRGB((healthy.getX() + 4) * 2, (healthy.getY() + 10) * 2));
        click("Healthy:");
        assertInstanceOf(BarConfigScreen.ColorHexScreen.class, mc.screen);
        // Escape leaves the colour screen without changes and goes back to the editor.
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);

        click("Reset global");
        assertTrue(config.enabled);
        assertEquals(0, config.offsetX);
        // Goes back to the HP bar section, where the toggle lives, after the reset.
        click("HP bar");
        click("HP bars:");
        click("Done");
        // Done goes back home and keeps the OFF set just before.
        assertInstanceOf(BarConfigScreen.class, mc.screen);
        assertTrue(texts().contains("HP bar is OFF"));
    }

    @Test
    void mobBrowserListsSortedMobsSearchesFiltersCustomizedAndMarksThem() {
        openHome();
        click("Individual mobs");
        List<String> names = new ArrayList<>(rows());
        // Walks the pages until ">" turns inactive, gathering every row.
        while (widget(">").active) {
            click(">");
            names.addAll(rows());
        }
        // Sorted across page breaks, not only within a page.
        assertEquals(names.stream().sorted().toList(), names);
        assertTrue(names.containsAll(List.of("Armor stand", "Iron golem", "Villager", "Cow", "Zombie")));
        // Living mobs and armor stands are listed; arrows are not.
        assertFalse(names.contains("Arrow"));
        // The footer counts every mob in the list, across all pages.
        assertTrue(texts().stream().anyMatch(text -> text.endsWith("| " + names.size() + " mobs")));

        mc.typeText("ZO");
        // The search ignores case: "ZO" finds Zombie.
        assertEquals(List.of("Zombie"), rows());
        mc.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        mc.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        // Typed before the "c", each character stays at the cursor though every one rebuilds the box.
        mc.typeText("c");
        mc.pressKey(GLFW.GLFW_KEY_LEFT);
        mc.typeText("minecraft:");
        assertEquals(List.of("Cod", "Cow", "Creeper"), rows());
        click("Cow");
        // Clicking the width slider gives the cow an override, which the row marks with "  *".
        click("Width:");
        click("Done");
        assertEquals(List.of("Cod", "Cow  *", "Creeper"), rows());
        // This filter keeps only customised mobs and leaves the search text as it was.
        click("All mobs");
        assertEquals(List.of("Cow  *"), rows());
        assertEquals("minecraft:c", box().getValue());
        // The portrait: a figure over the dark square left of the row, not the "?" of a missing mob.
        AbstractWidget row = widget("Cow");
        assertFalse(texts().contains("?"));
        BufferedImage frame = mc.renderFrame(0F);
        assertEquals(0xFF343034, frame.getRGB((row.getX() - 37) * 2, (row.getY() + 1) * 2));
        assertNotEquals(0xFF343034, frame.getRGB((row.getX() - 22) * 2, (row.getY() + 15) * 2));

        // Back goes from the browser to the home screen.
        click("Back");
        assertInstanceOf(BarConfigScreen.class, mc.screen);
    }

    @Test
    void mobEditorOverridesOnlyThatMobWhichTheHudAndLivePreviewFollowAndGOrUseGlobalsDrop() {
        openHome();
        // Both mobs stand in front of the player, who looks along +Z, so the HUD can draw their
        // bars.
        mc.spawn(EntityType.ZOMBIE, -1.5, 0.0, 5.0);
        mc.spawn(EntityType.COW, 1.5, 0.0, 5.0);
        openMob("zombie", "Zombie");
        // In a mob editor the toggle writes only to that mob's profile: the global switch stays on
        // and the cow gets no profile.
        click("HP bars:");
        assertTrue(config.enabled);
        assertFalse(config.hasProfile("minecraft:cow"));
        assertEquals(0.0, config.profile("minecraft:zombie").value(Setting.ENABLED, config));
        List<String> shown = texts();
        assertEquals(1, shown.stream().filter("Custom value"::equals).count());
        // The cow's bar is still drawn while the zombie's is hidden; that 20 / 20 comes back once
        // the override is dropped.
        assertTrue(shown.contains("10 / 10"));
        assertFalse(shown.contains("20 / 20"));
        // The live preview is checked at the wider 960 by 540 layout.
        mc.resizeGui(960, 540);
        assertTrue(texts().containsAll(List.of("Live preview", "HP bar is OFF")));

        AbstractWidget toggle = widget("HP bars:");
        // The per-setting reset control sits 15 units right of the toggle, level with its middle.
        // Moving there shows its tooltip in the next frame.
        double gx = toggle.getX() + toggle.getWidth() + 15, gy = toggle.getY() + 10;
        mc.moveMouse(gx, gy);
        assertTrue(texts().contains("Use global value for HP bars"));
        // Dropping the only override removes the whole profile.
        click(gx, gy);
        assertFalse(config.hasProfile("minecraft:zombie"));
        assertFalse(texts().contains("Custom value"));
        assertTrue(texts().contains("20 / 20"));

        click("Width:");
        click("Height:");
        // Two slider clicks make two overrides, and size counts them.
        assertEquals(2, config.profile("minecraft:zombie").size());
        // Use globals drops every override at once.
        click("Use globals");
        assertFalse(config.hasProfile("minecraft:zombie"));
    }

    static AbstractWidget picker() {
        // The colour field is the only child with an empty label.
        return mc.screen.children().stream().map(AbstractWidget.class::cast)
            .filter(w -> w.getMessage().getString().isEmpty()).findFirst().orElseThrow();
    }

    static void openColour(String label) {
        click("Colors");
        click(label);
    }

    @Test
    void colourScreenDragAndHexMoveEachOtherDoneKeepsAndCancelOrEscapeRollBack() {
        openHome();
        click("Global settings");
        openColour("Healthy:");
        AbstractWidget picker = picker();
        mc.mouseClick(picker.getX() + 10, picker.getY() + 10, 0);
        // The drag changes the colour live, and the hex box follows before the mouse is released.
        mc.mouseDrag(picker.getX() + 60, picker.getY() + 40, 0);
        assertNotEquals(0xD6A817, config.healthyColor);
        assertEquals(String.format("#%06X", config.healthyColor), box().getValue());
        mc.mouseRelease(picker.getX() + 60, picker.getY() + 40, 0);

        // Five digits are not a colour, so Done stays inactive until the sixth arrives; then the
        // config takes the value at once.
        retype("#00FF0");
        assertFalse(widget("Done").active);
        mc.typeText("0");
        assertTrue(widget("Done").active);
        assertEquals(0x00FF00, config.healthyColor);
        // The typed colour moved the picker: its brightest, fullest corner is now pure green.
        click(picker.getX() + 99, picker.getY());
        assertEquals("#00FF00", box().getValue());
        // Cancel restores the colour from when the screen opened, not the one from the drag.
        click("Cancel");
        assertEquals(0xD6A817, config.healthyColor);
        assertEquals("Healthy: #D6A817", label("Healthy:"));

        click("Healthy:");
        retype("#123456");
        click("Done");
        assertEquals(0x123456, config.healthyColor);
        assertEquals("Healthy: #123456", label("Healthy:"));

        // Escape leaves the global editor for home, where openMob starts.
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        openMob("zombie", "Zombie");
        openColour("Low health:");
        // A single click on the field is enough to create an override for the zombie.
        click(picker().getX() + 50, picker().getY() + 50);
        assertTrue(config.profile("minecraft:zombie").overrides(Setting.LOW_HEALTH_COLOR));
        // Escape rolls the override back, and since it was the only one, the profile goes too; the
        // label shows the global low-health colour.
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(config.hasProfile("minecraft:zombie"));
        assertEquals("Low health: #C84A24", label("Low health:"));
    }

    @Test
    void hexBoxTakesExactlySixHexDigitsWithOrWithoutAHashInAnyCase() {
        openHome();
        click("Global settings");
        openColour("Healthy:");
        String[] texts = {"#a1b2c3", "0F0E0D", "#A1B2C", "#GGGGGG", "A1B2C3D", "##A1B2C", "", "#A1B2C3D"};
        // -1 marks text that must be refused. The last entry is accepted as A1B2C3 because the box
        // keeps only seven characters, while the seven characters of "A1B2C3D" without a hash are
        // refused.
        int[] colours = {0xA1B2C3, 0x0F0E0D, -1, -1, -1, -1, -1, 0xA1B2C3};
        for (int i = 0; i < texts.length; i++) {
            retype(texts[i]);
            // Done is active exactly when the text is a valid colour.
            assertEquals(colours[i] >= 0, widget("Done").active, texts[i]);
            if (colours[i] >= 0) assertEquals(colours[i], config.healthyColor, texts[i]);
        }
        // Seven characters at most: the last digit of "#A1B2C3D" is not taken.
        assertEquals("#A1B2C3", box().getValue());
    }

    static String[] pageText(String pattern) {
        // Splits on runs of spaces, slashes and bars, so "3 / 5 | 120 mobs" gives 3, 5, 120 and
        // mobs.
        return texts().stream().filter(text -> text.matches(pattern)).findFirst().orElseThrow().split("[ /|]+");
    }

    @Test
    void pagesStopAtBothEndsAndStayInRangeWhenTheListOrTheScreenChanges() {
        openHome();
        click("Individual mobs");
        // The first page has no previous page.
        assertFalse(widget("<").active);
        while (widget(">").active) click(">");
        String[] page = pageText("\\d+ / \\d+ \\| \\d+ mobs");
        assertEquals(page[0], page[1]);
        // Resizing lays the screen out anew; the page is kept within the new page count and still
        // shows rows.
        mc.resizeGui(480, 400);
        page = pageText("\\d+ / \\d+ \\| \\d+ mobs");
        assertEquals(page[0], page[1]);
        assertFalse(rows().isEmpty());
        assertFalse(widget(">").active);
        // With no match, both page buttons are off and a message is shown instead of rows.
        mc.typeText("no such mob");
        assertTrue(texts().contains("No matching mobs"));
        assertFalse(widget("<").active || widget(">").active);

        mc.resizeGui(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        click("Back");
        click("Global settings");
        // The global editor has two pages at the default size, while the taller 480 by 400 layout
        // fits everything on one.
        click(">");
        assertTrue(texts().contains("2/2"));
        assertFalse(widget(">").active);
        mc.resizeGui(480, 400);
        assertTrue(texts().contains("1/1"));
        assertFalse(widget("<").active || widget(">").active);
    }
}
