/*
 * Checks the death shatter by comparing whole frames. With shatter on, frames taken after a kill
 * keep changing as shards move; with it off, they stay still. The burst ends after its duration
 * and happens only if the bar was drawn shortly before the death.
 */
package dev.bradazo.obhpbar.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bradazo.obhpbar.config.BarConfig;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class DeathShatterTest {
    private final Minecraft mc = Minecraft.getInstance();

    private Mob zombieWithBar(boolean shatter) {
        mc.startWorld();
        BarConfig.get().reset();
        // Damage numbers are off so that a moving number cannot make frames differ.
        BarConfig.get().showDamageNumbers = false;
        BarConfig.get().deathShatter = shatter;
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 1.5, 0, 5);
        mc.runTick();
        // One frame is rendered so the bar counts as recently drawn when the zombie dies.
        mc.renderFrame(0);
        return zombie;
    }

    private void kill(Mob mob) {
        // 100 damage is far more than a zombie's 20 health.
        mob.hurt(mob.damageSources().playerAttack(mc.serverPlayer()), 100);
        mc.runTick();
    }

    private static boolean differs(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return true;
        return false;
    }

    @Test
    void theBarOfAMobThatDiesBurstsIntoShardsOnlyWhileShatterIsOn() {
        kill(zombieWithBar(true));
        BufferedImage burst = mc.renderFrame(0);
        mc.runTicks(6);
        assertTrue(differs(burst, mc.renderFrame(0)));
        kill(zombieWithBar(false));
        burst = mc.renderFrame(0);
        mc.runTicks(6);
        assertFalse(differs(burst, mc.renderFrame(0)));
    }

    @Test
    void aBurstLastsDurationOfGameTimeAndNeedsARecentBar() {
        kill(zombieWithBar(true));
        mc.renderFrame(0);
        mc.runTicks(5);
        BufferedImage late = mc.renderFrame(0.6F); // 0.28 s
        mc.runTick();
        BufferedImage over = mc.renderFrame(0); // 0.30 s, DURATION
        // Frames differ between 0.28 s and 0.30 s but not afterward, so the burst is over at 0.30
        // s.
        assertTrue(differs(late, over));
        assertFalse(differs(over, mc.renderFrame(0.5F)));

        Mob zombie = zombieWithBar(true);
        mc.runTicks(5); // the bar was last drawn 0.3 s before the death
        kill(zombie);
        BufferedImage unseen = mc.renderFrame(0);
        mc.runTick();
        // No frame was rendered during those five ticks, so the bar's last draw is too old and no
        // burst appears.
        assertFalse(differs(unseen, mc.renderFrame(0)));
    }
}
