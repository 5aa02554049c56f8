/*
 * Tests damage numbers. A health drop noticed by the client tick shows as a number that rises and
 * fades over its lifetime, an amount given through the API takes the place of the drop, a per-mob
 * profile can turn numbers off, and off-screen numbers are pinned to the screen edge. It also
 * tests HealthDeltaTracker, which turns successive health readings into damage amounts, and
 * EdgeProjection, which projects a point and clamps it to a margin.
 */
package dev.bradazo.obhpbar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bradazo.obhpbar.api.ObHpBarApi;
import dev.bradazo.obhpbar.config.BarConfig;
import dev.bradazo.obhpbar.config.Setting;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class DamageNumberTest {
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * The zombie is four blocks ahead; two ticks give the tracker a baseline health before any
     * hit.
     */
    private Mob zombieAhead() {
        mc.startWorld();
        BarConfig.get().reset();
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0, 0, 4);
        mc.runTicks(2);
        return zombie;
    }

    private void hit(Mob mob, float amount) {
        // The hurt is dealt on the server-side mob, and the client sees the drop on its next tick.
        mob.hurt(mob.damageSources().playerAttack(mc.serverPlayer()), amount);
    }

    private Optional<DrawnText> number(String text) {
        mc.renderFrame(0);
        return mc.frameTexts().stream().filter(t -> t.text().equals(text)).findFirst();
    }

    @Test
    void aHealthDropShowsARisingFadingNumberUnlessTheApiGivesTheAmountOrTheMobIsOff() {
        Mob zombie = zombieAhead();
        hit(zombie, 2.5F);
        mc.runTick();
        DrawnText fresh = number("2.5").orElseThrow();
        mc.runTicks(25); // 1.25 s of the 1.4 s lifetime
        DrawnText old = number("2.5").orElseThrow();
        // The older number sits more than 10 pixels higher and is partly transparent, while the
        // fresh one is fully opaque.
        assertTrue(old.y() < fresh.y() - 10 && fresh.color() >>> 24 == 255 && old.color() >>> 24 < 255);
        // Three more ticks make 28 ticks, 1.4 s, and the number is gone.
        mc.runTicks(3);
        assertTrue(number("2.5").isEmpty());

        hit(zombie, 12F);
        // The API amount for the same tick replaces the 12-point drop, so 7.0 shows and 12 does
        // not.
        ObHpBarApi.emitDamage(mc.clientCopy(zombie), 7F);
        mc.runTick();
        assertTrue(number("7.0").isPresent());
        assertTrue(number("12").isEmpty());

        // Setting the zombie profile's damage-number switch to 0 hides numbers for that mob alone.
        BarConfig.get().profile("minecraft:zombie").set(Setting.SHOW_DAMAGE_NUMBERS, 0);
        hit(zombie, 1F);
        mc.runTick();
        assertTrue(number("1.0").isEmpty());
    }

    @Test
    void offScreenNumbersArePinnedToTheEdgeForTheirEdgeTimeOnlyWhenAllowed() {
        Mob zombie = zombieAhead();
        mc.player.setYRot(-90); // looking along +X, the zombie is to the right
        hit(zombie, 3F);
        mc.runTick();
        // The zombie is off screen to the right, so its number is pinned near the right edge.
        assertTrue(number("3.0").orElseThrow().x() > 440);
        // Together with the tick above, this makes 12 ticks, 0.55 s, still within the edge time.
        mc.runTicks(11);
        assertTrue(number("3.0").isPresent());
        mc.runTick(); // damageEdgeLifetime, 0.6 s, has passed
        assertTrue(number("3.0").isEmpty());

        // With edge pinning off, an off-screen number is not shown at all.
        BarConfig.get().damageNumbersAtEdge = false;
        hit(zombie, 3F);
        mc.runTick();
        assertTrue(number("3.0").isEmpty());
    }

    @Test
    void theTrackerSkipsGapsMaxHealthChangesHealsAndExplicitHits() {
        HealthDeltaTracker tracker = new HealthDeltaTracker();
        UUID id = UUID.randomUUID();
        // Readings are (health, max, tick). The first reading only sets the baseline; 20 to 16 two
        // ticks later gives 4; a three-tick gap gives 0; a change in max gives 0; a heal gives 0;
        // the reading right after an explicit hit gives 0; and the next reading, 3 to 2, gives 1
        // again.
        assertEquals(0F, tracker.observe(id, 20, 20, 0));
        assertEquals(4F, tracker.observe(id, 16, 20, 2));
        assertEquals(0F, tracker.observe(id, 10, 20, 5));
        assertEquals(0F, tracker.observe(id, 8, 30, 6));
        assertEquals(0F, tracker.observe(id, 9, 30, 7));
        tracker.explicit(id, 5, 30, 8);
        assertEquals(0F, tracker.observe(id, 3, 30, 9));
        assertEquals(1F, tracker.observe(id, 2, 30, 10));
    }

    @Test
    void edgeProjectionKeepsTheDirectionAndPinsPointsBehindTheCamera() {
        // With 480 by 270 and 100 as the fourth argument, one unit across at depth 10 moves 10
        // pixels: 240 + 10 = 250.
        EdgeProjection.Point on = EdgeProjection.project(1, 0, -10, 100, 480, 270, 20, 10, 0);
        assertEquals(250F, on.x(), 1e-3F);
        assertFalse(on.atEdge());
        // The point lands at 640 across and 35 down, so it is pulled toward the 240,135 centre
        // until x reaches 460 (480 less the 20 margin); scaling the offset by 220/400 also moves y
        // to 135 - 55 = 80.
        EdgeProjection.Point right = EdgeProjection.project(40, 10, -10, 100, 480, 270, 20, 10, 0);
        assertTrue(right.atEdge());
        assertEquals(460F, right.x(), 1e-3F);
        assertEquals(80F, right.y(), 1e-3F);
        // A point behind the camera is pinned to the side given by the last argument: 100, left of
        // the centre, pins at 20, and 300 pins at 460.
        assertEquals(20F, EdgeProjection.project(0, 0, 5, 100, 480, 270, 20, 10, 100).x(), 1e-3F);
        assertEquals(460F, EdgeProjection.project(0, 0, 5, 100, 480, 270, 20, 10, 300).x(), 1e-3F);
    }
}
