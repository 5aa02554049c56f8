/*
 * Checks how the targeting layer picks a mob and marks it: the locked mob gets brackets, a tagged
 * name and a red hurt tint, and players, team allies and the player's own pets are never picked.
 * Most tests start a fresh world with reset config, spawn mobs ahead of the player, tick, and then
 * read Targeting.current or a rendered frame. Reach depends on the held item and whether it is in
 * use, and solid blocks cut the ray. CameraClient's static flags switch on a wider cone; a finally
 * block resets them so later tests see them off. The last test checks the pure helpers
 * TargetGeometry and CornerBracketRaster without a world.
 */
package dev.bradazo.obhpbar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bradazo.obhpbar.api.ObHpBarApi;
import dev.bradazo.obhpbar.api.TargetBoxStyle;
import dev.bradazo.obhpbar.api.TargetContext;
import dev.bradazo.obhpbar.config.BarConfig;
import dev.custom_camera.client.CameraClient;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.phys.EntityHitResult;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

class TargetTest {
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Ticks once after spawning so the client copy exists before anything is read.
     */
    private Mob zombieAt(double x, double z) {
        mc.startWorld();
        BarConfig.get().reset();
        Mob zombie = mc.spawn(EntityType.ZOMBIE, x, 0, z);
        mc.runTick();
        return zombie;
    }

    /**
     * Each call advances one tick before reading the selection, so repeated calls add to item use
     * time such as bow draw.
     */
    private LivingEntity selected() {
        mc.runTick();
        return Targeting.current(mc, 0);
    }

    @Test
    void theMobInViewIsLockedAndBracketed() {
        Mob zombie = zombieAt(0, 2.5);
        mc.spawn(EntityType.SKELETON, 2, 0, 8);
        mc.runTick();
        List<TargetContext> boxes = new ArrayList<>();
        // The renderer records each context it is given and returns false; closing the try block
        // unregisters it.
        try (var spy = ObHpBarApi.registerTargetRenderer("test:spy", 0, (context, canvas) -> !boxes.add(context))) {
            BufferedImage boxed = mc.renderFrame(0);
            // Only the selected zombie's name is wrapped in angle brackets and drawn in 0xFFE89A;
            // the farther skeleton keeps its plain name.
            assertTrue(mc.frameTexts().stream().anyMatch(t -> t.text().equals("<  Zombie  >") && (t.color() & 0xFFFFFF) == 0xFFE89A));
            assertTrue(mc.frameTexts().stream().anyMatch(t -> t.text().equals("Skeleton")));
            assertSame(mc.clientCopy(zombie), boxes.get(0).entity());
            BarConfig.get().showTargetBox = false;
            BufferedImage plain = mc.renderFrame(0);
            // With showTargetBox off the spy was not called again, so the list still holds only
            // the call from the first frame.
            assertEquals(1, boxes.size());
            boolean differs = false; // the lower brackets, below the bar
            for (int y = 300; y < plain.getHeight(); y++)
                for (int x = 0; x < plain.getWidth(); x++) differs |= boxed.getRGB(x, y) != plain.getRGB(x, y);
            assertTrue(differs);
        }
    }

    @Test
    void theSelectedMobIsTintedRedWhileHighlightIsOn() {
        Mob zombie = zombieAt(0, 2.5);
        Mob skeleton = mc.spawn(EntityType.SKELETON, 2, 0, 8);
        mc.runTick();
        mc.renderFrame(0);
        // OverlayTexture packs its v coordinate into the upper 16 bits, so shifting the recorded
        // overlay right by 16 isolates v for comparison with the hurt row.
        int hurt = OverlayTexture.v(true);
        assertEquals(hurt, mc.frameOverlays.get(zombie.getId()) >> 16);
        assertNotEquals(hurt, mc.frameOverlays.get(skeleton.getId()) >> 16);
        // With highlightTarget off, the zombie's overlay no longer carries the hurt row.
        BarConfig.get().highlightTarget = false;
        mc.renderFrame(0);
        assertNotEquals(hurt, mc.frameOverlays.get(zombie.getId()) >> 16);
    }

    private LivingEntity lookDownAt(EntityType<?> type, Consumer<Entity> setup) {
        mc.startWorld();
        BarConfig.get().reset();
        // A 30 degree downward pitch aims the crosshair at a mob spawned 1.6 blocks ahead on the
        // ground.
        mc.player.setXRot(30);
        setup.accept(mc.spawn(type, 0, 0, 1.6));
        LivingEntity selected = selected();
        // The ray must have hit the entity, so a null selection comes from the filter and not from
        // a miss.
        assertInstanceOf(EntityHitResult.class, mc.hitResult);
        return selected;
    }

    @Test
    void neitherPlayersNorAlliesNorOwnPetsAreSelected() {
        assertNull(lookDownAt(EntityType.PLAYER, e -> {}));
        assertNull(lookDownAt(EntityType.IRON_GOLEM, e -> {
            e.setTeam("red");
            mc.player.setTeam("red");
        }));
        assertNull(lookDownAt(EntityType.WOLF, e -> ((TamableAnimal) e).tame(mc.serverPlayer())));
        // An untamed wolf is selected, so taming is what excluded the one before.
        assertInstanceOf(TamableAnimal.class, lookDownAt(EntityType.WOLF, e -> {}));
    }

    private void hold(Item item, boolean use) {
        ItemStack stack = new ItemStack(item);
        // Crossbows get one loaded arrow so they count as charged.
        if (item == Items.CROSSBOW) stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.ARROW)));
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        // Using starts the draw or charge from this stack; not using stops any use already
        // running.
        if (use) mc.player.startUsingItem(stack); else mc.player.stopUsingItem();
    }

    @Test
    void reachGrowsWithBowDrawIsFarForCrossbowAndTridentAndWallsStopTheRay() {
        zombieAt(0, 20); // its grown box starts 19.58 blocks from the eye
        // With an empty hand the default reach falls short of the zombie.
        assertNull(selected());
        hold(Items.BOW, true);
        mc.runTicks(7);
        assertNull(selected()); // 8 ticks drawn: 19.44 blocks
        assertInstanceOf(Mob.class, selected()); // 9 ticks: 21.4 blocks
        // A solid block halfway to the zombie stops the ray even at the grown bow reach.
        mc.level.setSolid(0, 1, 10);
        assertNull(selected());
        mc.level.removeBlock(0, 1, 10);
        // A loaded crossbow reaches the zombie without being used, while a trident reaches it only
        // while in use.
        hold(Items.CROSSBOW, false);
        assertInstanceOf(Mob.class, selected());
        hold(Items.TRIDENT, false);
        assertNull(selected());
        hold(Items.TRIDENT, true);
        assertInstanceOf(Mob.class, selected());
    }

    @Test
    void withTheCameraModsMeleeAssistTheConeAroundTheViewSelects() {
        Mob zombie = zombieAt(0.9, 2.5); // off the crosshair, inside the cone
        try {
            assertNull(selected());
            // With both camera flags on, the cone picks the off-centre zombie; sneaking, or
            // turning the second flag off, leaves it unpicked again.
            CameraClient.set(true, true);
            assertSame(mc.clientCopy(zombie), selected());
            mc.player.setShiftKeyDown(true);
            assertNull(selected());
            mc.player.setShiftKeyDown(false);
            CameraClient.set(true, false);
            assertNull(selected());
        } finally {
            // The flags are static, so they are cleared even when an assertion fails.
            CameraClient.set(false, false);
        }
    }

    @Test
    void thePulseBreathesFromRestToActiveAndBracketsAreCornerShapes() {
        TargetGeometry.Pulse rest = TargetGeometry.pulse(0), active = TargetGeometry.pulse(0.7);
        assertEquals(1.1F, rest.expansion(), 1e-5F);
        assertEquals(1F, rest.opacity());
        assertEquals(TargetBoxStyle.defaults().stroke().restColor(), rest.color());
        assertEquals(1F, active.expansion(), 1e-5F);
        assertEquals(0.95F, active.opacity(), 1e-5F);
        assertEquals(TargetBoxStyle.defaults().stroke().activeColor(), active.color());

        // Points along the top and left arms near the corner are inside, while (10, 10), past the
        // inner edge of both arms, is outside.
        assertTrue(CornerBracketRaster.contains(10, 1, 20, 4, 0, 4));
        assertTrue(CornerBracketRaster.contains(1, 10, 20, 4, 0, 4));
        assertFalse(CornerBracketRaster.contains(10, 10, 20, 4, 0, 4));
        assertFalse(CornerBracketRaster.contains(18, 3, 20, 4, 0, 4)); // the bevelled end
        // With the fourth argument at 6 instead of 0, the outermost corner point drops out while a
        // point a little further in still counts.
        assertFalse(CornerBracketRaster.contains(0.5, 0.5, 20, 4, 6, 4)); // the rounded corner
        assertTrue(CornerBracketRaster.contains(1.5, 4, 20, 4, 6, 4));

        assertEquals(190F, TargetGeometry.project(-1, -1, -3, 1, 1, -2, new Quaternionf(), 100, 480, 270).orElseThrow().left(), 1e-3F);
        // Only the far z changes, from -2 to +2, so the box now crosses z = 0 and projection gives
        // empty instead of a rectangle.
        assertTrue(TargetGeometry.project(-1, -1, -3, 1, 1, 2, new Quaternionf(), 100, 480, 270).isEmpty());
    }
}
