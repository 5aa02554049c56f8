/*
 * Drives a live client world through the Minecraft test harness to check per-mob signals: the
 * threat level each mob shows and the effect icons drawn above its bar. Mobs get targets and
 * effects on the server side. Ticks and frames are then run, and MobSignals is checked in two
 * ways: through rendered pixels and texts, and directly through snapshot and update. Before any
 * update MobSignals judges from the client copy alone, and the server's view takes over only after
 * an update, a tick and a second update.
 */
package dev.bradazo.obhpbar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bradazo.obhpbar.client.MobSignals.Threat;
import dev.bradazo.obhpbar.config.BarConfig;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Guardian;

import org.junit.jupiter.api.Test;

class MobSignalTest {
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Counts pixels in columns fromX inclusive to toX exclusive, over every row, whose ARGB equals
     * rgb with full alpha; blended or translucent pixels of a nearby colour don't count.
     */
    private static int pixels(BufferedImage image, int rgb, int fromX, int toX) {
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = fromX; x < toX; x++) if (image.getRGB(x, y) == (0xFF000000 | rgb)) count++;
        return count;
    }

    @Test
    void alertsAndEffectIconsShowAboveTheBars() {
        mc.startWorld();
        BarConfig.get().reset();
        // Positive world x lands in the left half of the frame, so the skeleton at 1.5 is drawn
        // left and the spider at -2 right, as noted below.
        Mob skeleton = mc.spawn(EntityType.SKELETON, 1.5, 0, 6), spider = mc.spawn(EntityType.SPIDER, -2, 0, 6);
        skeleton.setTarget(mc.serverPlayer());
        spider.setAggressive(true);
        for (var effect : List.of(MobEffects.SPEED, MobEffects.POISON, MobEffects.SLOWNESS, MobEffects.STRENGTH,
                MobEffects.WEAKNESS, MobEffects.REGENERATION, MobEffects.WITHER, MobEffects.FIRE_RESISTANCE))
            skeleton.addEffect(new MobEffectInstance(effect, 400, effect == MobEffects.POISON ? 1 : 0));
        mc.runTick();
        mc.renderFrame(0);
        mc.runTick();
        BufferedImage image = mc.renderFrame(0); // the skeleton left, the spider right
        // Each colour must appear in exactly one half: the first only beside the skeleton, which
        // targets the player, the second only beside the spider, which is merely aggressive.
        assertTrue(pixels(image, 0xFF8656, 0, 480) > 0 && pixels(image, 0xFF8656, 480, 960) == 0);
        assertTrue(pixels(image, 0xFFD36B, 480, 960) > 0 && pixels(image, 0xFFD36B, 0, 480) == 0);
        assertTrue(mc.frameTexts().stream().anyMatch(t -> t.text().equals("+2")));
        assertTrue(mc.frameTexts().stream().anyMatch(t -> t.text().equals("2")));
    }

    @Test
    void theServersViewWinsOverTheClientsAndATargetElsewhereIsNoThreat() {
        mc.startWorld();
        BarConfig.get().reset();
        Mob skeleton = mc.spawn(EntityType.SKELETON, 0, 0, 5), cow = mc.spawn(EntityType.COW, 2, 0, 5);
        Guardian guardian = mc.spawn(EntityType.GUARDIAN, -2, 0, 5);
        skeleton.setAggressive(true);
        skeleton.setTarget(mc.serverPlayer());
        guardian.setActiveAttackTarget(mc.serverPlayer().getId());
        skeleton.addEffect(new MobEffectInstance(MobEffects.SPEED, 400));
        // This six-argument constructor sets showIcon to false, and glowing is missing from the
        // expected effect list below.
        skeleton.addEffect(new MobEffectInstance(MobEffects.GLOWING, 400, 0, false, true, false));
        skeleton.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 400));
        skeleton.addEffect(new MobEffectInstance(MobEffects.POISON, 400));
        mc.runTick();
        MobSignals signals = new MobSignals();
        UUID me = mc.player.getUUID();
        List<LivingEntity> seen = List.of(mc.clientCopy(skeleton), mc.clientCopy(guardian));
        // With no update yet, only the client copies count: the skeleton's aggressive flag gives
        // AGGRESSIVE, and the guardian's active attack target gives TARGETING_YOU.
        assertEquals(Threat.AGGRESSIVE, signals.snapshot(seen.get(0), me).threat());
        assertEquals(Threat.TARGETING_YOU, signals.snapshot(seen.get(1), me).threat());
        signals.update(mc, seen);
        mc.runTick();
        signals.update(mc, seen);
        MobSignals.Snapshot server = signals.snapshot(seen.get(0), me);
        assertEquals(Threat.TARGETING_YOU, server.threat());
        // The ids are expected in sorted order, not the order the effects were added: speed,
        // glowing, slowness, poison.
        assertEquals(List.of("minecraft:poison", "minecraft:slowness", "minecraft:speed"),
                server.effects().stream().map(MobSignals.Effect::id).toList());
        skeleton.setTarget(cow);
        mc.runTick();
        signals.update(mc, seen);
        // The server now names the cow as the target, and that gives NONE even though the
        // skeleton's aggressive flag is still set.
        assertEquals(Threat.NONE, signals.snapshot(seen.get(0), me).threat());
    }
}
