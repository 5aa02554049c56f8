/*
 * Renders real HUD frames with mobs in view and checks the health bars by counting pixels of exact
 * colours and by reading the drawn texts and their alpha. Each test starts from a fresh world and
 * a reset config. count, runs and extent measure a colour's pixel total, its run count in the
 * fullest row, and its horizontal span. The tests cover the hit trail and flash, occlusion fading,
 * overlap opacity, the low-health colour, segment dividers, bar width against max health, group
 * colours, entities that get no bar, and water mobs.
 */
package dev.bradazo.obhpbar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bradazo.obhpbar.config.BarConfig;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 2: the bars HudMixin draws over the mobs in view, read from the HUD frame's pixels and texts. */
class HealthBarTest {
    private final Minecraft mc = Minecraft.getInstance();
    private final BarConfig config = BarConfig.get();

    @BeforeEach
    void world() {
        mc.startWorld();
        config.reset();
    }

    private boolean shows(String text) {
        return mc.frameTexts().stream().anyMatch(t -> t.text().contains(text));
    }

    private int alpha(String text) {
        // Reads the alpha of the first text that matches exactly and throws if there is none.
        return mc.frameTexts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().color() >>> 24;
    }

    private static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) if (image.getRGB(x, y) == (0xFF000000 | rgb)) n++;
        return n;
    }

    /** Runs of the colour in the row that holds most of it. */
    private static int runs(BufferedImage image, int rgb) {
        int best = 0, runs = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            int n = 0, r = 0;
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == (0xFF000000 | rgb)) {
                    // A new run starts at the left edge or wherever the previous pixel has a
                    // different colour.
                    if (x == 0 || image.getRGB(x - 1, y) != (0xFF000000 | rgb)) r++;
                    n++;
                }
            // Only the row with the most pixels counts; ties keep the earlier row.
            if (n > best) { best = n; runs = r; }
        }
        return runs;
    }

    private static int extent(BufferedImage image, int rgb) {
        int min = Integer.MAX_VALUE, max = -1;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == (0xFF000000 | rgb)) { min = Math.min(min, x); max = Math.max(max, x); }
        // When the colour is absent, this returns -Integer.MAX_VALUE.
        return max - min + 1;
    }

    @Test
    void aZombieInViewGetsANamedBarThatShowsAHit() throws InterruptedException {
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0.5, 0, 4);
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // Twenty ticks let the attack strength recover fully before the swing.
        mc.runTicks(20);
        BufferedImage full = mc.renderFrame(0F);
        assertTrue(shows("Zombie") && shows("20 / 20"));
        int healthy = count(full, config.healthyColor);
        assertTrue(healthy > 0);

        mc.gameMode.attack(mc.player, mc.clientCopy(zombie));
        mc.runTick();
        BufferedImage hit = mc.renderFrame(0F);
        // A full-strength iron sword hit takes 6, from 20 to 14.
        assertTrue(shows("14 / 20"));
        // The health just lost is the pale trail, and the fill flashes white.
        assertTrue(count(hit, 0xF5EFE2) > 0);
        // The flash covers the whole fill, so no healthy colour is left on the hit frame.
        assertEquals(0, count(hit, config.healthyColor));
        // 200 ms of real time pass before the next frame; by then part of the fill is back in the
        // healthy colour, less than before the hit, and the trail still shows.
        Thread.sleep(200);
        BufferedImage after = mc.renderFrame(0F);
        int left = count(after, config.healthyColor);
        assertTrue(left > 0 && left < healthy);
        assertTrue(count(after, 0xF5EFE2) > 0);
    }

    @Test
    void aBarBehindASolidBlockFadesOutFrameByFrameAndBackIn() throws InterruptedException {
        mc.spawn(EntityType.ZOMBIE, 0.5, 0, 6);
        mc.renderFrame(0F);
        assertEquals(255, alpha("20 / 20"));
        // A solid block at z=2 stands between the camera and the zombie.
        mc.level.setSolid(0, 1, 2);
        // A frame counts 0.05 s at most: the opacity falls by exp(-7 x 0.05) a frame, under 0.01 at the 14th.
        for (int frame = 1; frame <= 14; frame++) {
            Thread.sleep(50);
            mc.renderFrame(0F);
            // Each frame is checked against 255·e^(-0.35·frame) within 1.
            if (frame < 14) assertEquals(255 * Math.exp(-0.35 * frame), alpha("20 / 20"), 1.0);
            else assertFalse(shows("20 / 20"));
        }
        mc.level.removeBlock(0, 1, 2);
        Thread.sleep(50);
        mc.renderFrame(0F);
        // One 0.05 s frame of fading back in reaches 1 - e^(-0.7), about 0.50, so about 128; the
        // fade-in rate is twice the fade-out rate.
        assertEquals(255 * (1 - Math.exp(-0.7)), alpha("20 / 20"), 2.0);
    }

    @Test
    void aFartherBarOverlappedByANearerOneIsDrawnAtTheBackOpacity() {
        mc.spawn(EntityType.ZOMBIE, 0.5, 0, 4);
        Mob far = mc.spawn(EntityType.ZOMBIE, 0.5, 0, 6);
        far.setHealth(15);
        mc.runTick();
        mc.renderFrame(0F);
        assertEquals(255, alpha("20 / 20"));
        // The default back opacity of 0.28 gives 71.
        assertEquals(Math.round(255 * 0.28F), alpha("15 / 20"));
        config.overlapBackOpacity = 0.5F;
        mc.renderFrame(0F);
        // 255 × 0.5 = 127.5, which rounds to 128.
        assertEquals(128, alpha("15 / 20"));
        // Moving the far zombie aside ends the overlap, so its bar returns to full alpha after it
        // has moved.
        far.moveTo(6.5, 0, 6);
        mc.runTicks(2);
        mc.renderFrame(0F);
        assertEquals(255, alpha("15 / 20"));
    }

    @Test
    void theLowHealthColourAtOrUnderAQuarterAndDividersPerSegment() {
        config.showDamagePrediction = false;
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0.5, 0, 4);
        // 5 of 20 is exactly a quarter and gets the low colour; 5.5 is above a quarter and does
        // not.
        zombie.setHealth(5);
        mc.runTick();
        BufferedImage quarter = mc.renderFrame(0F);
        assertTrue(count(quarter, config.lowHealthColor) > 0);
        assertEquals(0, count(quarter, config.healthyColor));
        zombie.setHealth(5.5F);
        mc.runTick();
        BufferedImage above = mc.renderFrame(0F);
        assertEquals(0, count(above, config.lowHealthColor));
        assertTrue(count(above, config.healthyColor) > 0);

        zombie.setHealth(20);
        mc.runTick();
        assertEquals(1, runs(mc.renderFrame(0F), config.healthyColor));
        config.healthPerSegment = 5;
        // At 5 health per segment, the full 20 health splits into 4 runs of the healthy colour.
        assertEquals(4, runs(mc.renderFrame(0F), config.healthyColor));
    }

    @Test
    void barsWidenWithMaxHealth() {
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0.5, 0, 4);
        // The span of this colour is used as the bar's width.
        int normal = extent(mc.renderFrame(0F), 0x241706);
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        zombie.setHealth(100);
        mc.runTick();
        // 1 + ln(1 + 100 / 20 - 1) x 0.45
        assertEquals(1 + Math.log(5) * 0.45, extent(mc.renderFrame(0F), 0x241706) / (double) normal, 0.02);
    }

    @Test
    void groupColoursWithUseMobColors() {
        // Each group gets a distinct colour; none of them should appear until useMobColors is
        // turned on.
        int[] colours = {config.passiveColor = 0x10E010, config.neutralColor = 0x1010E0,
                config.monsterColor = 0xE01010, config.hostileColor = 0xE010E0};
        mc.spawn(EntityType.COW, 4.5, 0, 8);
        mc.spawn(EntityType.WOLF, 1.5, 0, 8);
        mc.spawn(EntityType.ZOMBIE, -1.5, 0, 8);
        // The client copy of the iron golem is given the player as its target.
        mc.clientCopy(mc.spawn(EntityType.IRON_GOLEM, -4.5, 0, 8)).setTarget(mc.player);
        BufferedImage image = mc.renderFrame(0F);
        for (int colour : colours) assertEquals(0, count(image, colour));
        config.useMobColors = true;
        image = mc.renderFrame(0F);
        for (int colour : colours) assertTrue(count(image, colour) > 0);
        // With group colours on, none of the bars uses the healthy colour.
        assertEquals(0, count(image, config.healthyColor));
    }

    @Test
    void noBarForThePlayerOrInvisibleOrDeadEntities() {
        mc.spawn(EntityType.COW, 2.5, 0, 6);
        mc.spawn(EntityType.ZOMBIE, 0.5, 0, 6).setInvisible(true);
        mc.spawn(EntityType.SKELETON, -1.5, 0, 6).setHealth(0);
        mc.runTick();
        mc.renderFrame(0F);
        assertTrue(shows("Cow"));
        assertFalse(shows("Zombie") || shows("Skeleton"));
        // Looking up, the player's own bar would be right above the camera.
        mc.player.setXRot(-90);
        mc.renderFrame(0F);
        assertFalse(shows("Player"));
    }

    @Test
    void waterMobsInACrowdFartherThanTenBlocksShowOnlyWhileAimedAt() {
        mc.level.setWater(0, 1, 15);
        mc.level.setWater(3, 1, 6);
        mc.level.setWater(-3, 1, 15);
        mc.spawn(EntityType.COD, 0, 1.5, 15.5).setCustomName(Component.literal("far"));
        mc.spawn(EntityType.COD, 3.5, 1.5, 6.5).setCustomName(Component.literal("near"));
        mc.spawn(EntityType.ZOMBIE, -2.5, 1.5, 15.5);
        mc.runTick();
        mc.renderFrame(0F);
        // Looking straight along +Z, the far cod is aimed at and its bar shows.
        assertTrue(shows("far") && shows("near") && shows("Zombie"));
        // Turning the view slightly stops aiming at the far cod, so its bar is hidden while the
        // nearer cod and the zombie stay.
        mc.player.setYRot(-10);
        mc.renderFrame(0F);
        assertFalse(shows("far"));
        assertTrue(shows("near") && shows("Zombie"));
        // Removing the water at the far cod's block brings its bar back.
        mc.level.removeBlock(0, 1, 15);
        mc.renderFrame(0F);
        assertTrue(shows("far"));
    }
}
