/*
 * Tests the public API end to end on a live client world. It covers renderer, classifier and style
 * registrations, their priority order, id rules and closing, the canvas texture call, emitDamage,
 * and the four enable switches. world() restarts the world and resets the shared BarConfig. Every
 * registration passed through keep is closed after each test, so no registration leaks into the
 * next one. Results are read from rendered frames, frame texts, the overlay map and the saved
 * properties file.
 */
package dev.bradazo.obhpbar.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.bradazo.obhpbar.api.ObHpBarApi.Registration;
import dev.bradazo.obhpbar.client.MinecraftHudCanvas;
import dev.bradazo.obhpbar.config.BarConfig;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.joml.Matrix3x2fStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ObHpBarApiTest {
    /**
     * Registrations are global to ObHpBarApi, so any left open here would change the results of
     * later tests.
     */
    private final List<Registration> open = new ArrayList<>();

    private Registration keep(Registration registration) {
        open.add(registration);
        return registration;
    }

    @AfterEach
    void closeRegistrations() {
        // Closing a registration that a test already closed does nothing, as the classifier test
        // shows.
        open.forEach(Registration::close);
    }

    private static Minecraft world() {
        Minecraft mc = Minecraft.getInstance();
        mc.startWorld();
        // BarConfig.get() hands out one shared instance that other tests change, so it is reset
        // here.
        BarConfig.get().reset();
        return mc;
    }

    private static List<String> texts(Minecraft mc) {
        return mc.frameTexts().stream().map(text -> text.text()).toList();
    }

    private static int count(BufferedImage image, int argb) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) n += image.getRGB(x, y) == argb ? 1 : 0;
        return n;
    }

    @Test
    void aRegisteredRendererDrawsTheBarInsteadOfTheDefaultUntilClosed() {
        Minecraft mc = world();
        mc.spawn(EntityType.ZOMBIE, 0.0, 0.0, 3.0);
        mc.runTick();
        // This renderer fills a 120-by-14 area around the bar origin in one colour and returns
        // true to claim the draw, which suppresses the default bar and its 20 / 20 text.
        Registration renderer = keep(ObHpBarApi.registerRenderer("othermod:flat_bar", 0, (context, canvas) -> {
            canvas.fill(-60, -10, 60, 4, 0xFF2040C0);
            return true;
        }));
        assertTrue(count(mc.renderFrame(0F), 0xFF2040C0) > 0);
        assertFalse(texts(mc).contains("20 / 20"));
        // Once the renderer is closed, the default bar returns and none of its colour is left in
        // the frame.
        renderer.close();
        assertEquals(0, count(mc.renderFrame(0F), 0xFF2040C0));
        assertTrue(texts(mc).contains("20 / 20"));
    }

    @Test
    void theHighestClassifierThatAnswersDecidesElseTheBuiltInOrderAndClosingTwiceDoesNothing() {
        Minecraft mc = world();
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0.0, 0.0, 3.0);
        Mob wolf = mc.spawn(EntityType.WOLF, 2.0, 0.0, 3.0);
        Mob cow = mc.spawn(EntityType.COW, -2.0, 0.0, 3.0);
        Mob pig = mc.spawn(EntityType.PIG, 4.0, 0.0, 3.0);
        // Zombie, wolf and cow are given the player as their target; the expected groups are
        // MONSTER for the zombie, NEUTRAL for the targeting wolf, HOSTILE for the targeting cow
        // and PASSIVE for the untouched pig.
        for (Mob mob : List.of(zombie, wolf, cow)) mob.setTarget(mc.serverPlayer());
        assertEquals(List.of(MobGroup.MONSTER, MobGroup.NEUTRAL, MobGroup.HOSTILE, MobGroup.PASSIVE),
                List.of(zombie, wolf, cow, pig).stream().map(ObHpBarApi::classify).toList());

        Function<LivingEntity, MobGroup> cowsAreMonsters = e -> e.getType() == EntityType.COW ? MobGroup.MONSTER : null;
        // At priority -1 this classifier answers HOSTILE for everything, so it decides whenever no
        // higher classifier answers; that is why the pig becomes HOSTILE.
        keep(ObHpBarApi.registerClassifier("othermod:all_hostile", -1, e -> MobGroup.HOSTILE));
        // At priority 3 this classifier answers only for cows and returns null otherwise, which
        // passes every other entity down to lower classifiers.
        Registration cows = keep(ObHpBarApi.registerClassifier("othermod:cows", 3, cowsAreMonsters));
        assertEquals(MobGroup.MONSTER, ObHpBarApi.classify(cow));
        assertEquals(MobGroup.HOSTILE, ObHpBarApi.classify(pig));
        cows.close();
        // Closing a second time is a no-op.
        cows.close();
        assertEquals(MobGroup.HOSTILE, ObHpBarApi.classify(cow));
        // The freed id can be registered again, and closing the old handle once more leaves the
        // new registration in place, so the cow stays MONSTER.
        keep(ObHpBarApi.registerClassifier("othermod:cows", 3, cowsAreMonsters));
        cows.close();
        assertEquals(MobGroup.MONSTER, ObHpBarApi.classify(cow));
    }

    @Test
    void stylesChainInAscendingPriorityAndANullResultNamesItsId() {
        LivingEntity zombie = world().spawn(EntityType.ZOMBIE, 0.0, 0.0, 3.0);
        keep(ObHpBarApi.registerStyle("othermod:last", 9, (e, s) -> s.withOffset(s.offsetX() * 2, 0)));
        keep(ObHpBarApi.registerStyle("othermod:first", 1, (e, s) -> s.withOffset(s.offsetX() + 3, 0)));
        // Styles run in ascending priority, each receiving the previous result: offsetX 0 becomes
        // 3 at priority 1 and then 6 at priority 9, whereas the reverse order would give 3.
        assertEquals(6, ObHpBarApi.resolveStyle(zombie, ObHpBarApi.userBarStyle(MobGroup.MONSTER)).offsetX());
        keep(ObHpBarApi.registerDamageStyle("othermod:last", 9, (e, s) -> damage(s, s.scale() * 1.5F)));
        keep(ObHpBarApi.registerDamageStyle("othermod:first", 1, (e, s) -> damage(s, s.scale() + 1F)));
        // The same chaining applies to damage styles: scale 1 becomes 2 and then 3.
        assertEquals(3F, ObHpBarApi.resolveDamageStyle(zombie, ObHpBarApi.userDamageStyle()).scale());
        keep(ObHpBarApi.registerTargetStyle("othermod:last", 9, (e, s) -> s.withScale(s.scale() * 2F)));
        keep(ObHpBarApi.registerTargetStyle("othermod:first", 1, (e, s) -> s.withScale(s.scale() + 0.3F)));
        TargetBoxStyle user = ObHpBarApi.userTargetBoxStyle();
        // A float tolerance covers rounding in the two steps.
        assertEquals((user.scale() + 0.3F) * 2F, ObHpBarApi.resolveTargetStyle(zombie, user).scale(), 1E-5F);

        // Priority 20 runs last in each chain and returns null; resolving then throws a
        // NullPointerException whose message is that id.
        keep(ObHpBarApi.registerStyle("othermod:broken", 20, (e, s) -> null));
        keep(ObHpBarApi.registerDamageStyle("othermod:broken", 20, (e, s) -> null));
        keep(ObHpBarApi.registerTargetStyle("othermod:broken", 20, (e, s) -> null));
        for (Runnable resolve : List.<Runnable>of(
                () -> ObHpBarApi.resolveStyle(zombie, ObHpBarApi.userBarStyle(MobGroup.MONSTER)),
                () -> ObHpBarApi.resolveDamageStyle(zombie, ObHpBarApi.userDamageStyle()),
                () -> ObHpBarApi.resolveTargetStyle(zombie, user)))
            assertEquals("othermod:broken", assertThrows(NullPointerException.class, resolve::run).getMessage());
    }

    /**
     * Copies the style with only its scale replaced.
     */
    private static DamageStyle damage(DamageStyle s, float scale) {
        return new DamageStyle(s.enabled(), scale, s.lifetimeSeconds(), s.stickToEdge(), s.edgeSeconds(), s.color());
    }

    @Test
    void idsAreNamespacedPathsUniqueWithinTheirListAndFreedByClosing() {
        ObHpBarApi.BarRenderer none = (context, canvas) -> false;
        // These ids are rejected: null, a missing colon, an upper-case namespace, two colons, an
        // empty namespace and an empty path.
        for (String bad : new String[] {null, "nocolon", "Other:bar", "other:a:b", ":bar", "other:"})
            assertThrows(IllegalArgumentException.class, () -> ObHpBarApi.registerRenderer(bad, 0, none));
        Registration first = ObHpBarApi.registerRenderer("othermod:bar", 0, none);
        try {
            // A second renderer under the same id is rejected whatever its priority, but the
            // damage-renderer list is separate, so the id is still free there.
            assertThrows(IllegalArgumentException.class, () -> ObHpBarApi.registerRenderer("othermod:bar", 5, none));
            keep(ObHpBarApi.registerDamageRenderer("othermod:bar", 0, (context, canvas) -> false));
        } finally {
            first.close();
        }
        // After close, the id can be used again in the bar-renderer list.
        keep(ObHpBarApi.registerRenderer("othermod:bar", 5, none));
    }

    /** Logs its name and the pose it was handed, then moves the pose and claims the draw or not. */
    private record Probe(String name, boolean claims, List<String> log)
            implements ObHpBarApi.BarRenderer, ObHpBarApi.DamageRenderer, ObHpBarApi.TargetRenderer {
        private boolean draw(HudCanvas canvas) {
            Matrix3x2fStack pose = ((GuiGraphicsExtractor) canvas.nativeGraphics()).pose();
            // m20 and m21 are the translation of the 2D affine pose, so the log records where the
            // origin stood when this renderer was called.
            log.add(name + " at " + pose.m20 + "," + pose.m21);
            // The probe moves the pose on purpose; if each try were not wrapped in its own push
            // and pop, the next renderer would log the moved origin.
            canvas.translate(40F, 40F);
            return claims;
        }
        public boolean render(BarContext c, HudCanvas canvas) { return draw(canvas); }
        public boolean render(DamageContext c, HudCanvas canvas) { return draw(canvas); }
        public boolean render(TargetContext c, HudCanvas canvas) { return draw(canvas); }
    }

    @Test
    void theHighestRendererThatClaimsDrawsAndEachTryHasItsOwnPushAndPop() {
        Minecraft mc = world();
        LivingEntity zombie = mc.clientCopy(mc.spawn(EntityType.ZOMBIE, 0.0, 0.0, 3.0));
        mc.runTick();
        ObHpBarApi.emitDamage(zombie, 2.5F);
        mc.runTick();
        List<String> log = new ArrayList<>();
        for (String kind : List.of("bar", "damage", "target")) {
            Probe low = new Probe(kind + " low", true, log), mid = new Probe(kind + " mid", true, log),
                    high = new Probe(kind + " high", false, log);
            // Starting at -5, p += 5 gives low, mid and high the priorities 0, 5 and 10.
            int p = -5;
            for (Probe probe : List.of(low, mid, high)) {
                String id = "othermod:" + probe.name().replace(' ', '_');
                keep(switch (kind) {
                    case "bar" -> ObHpBarApi.registerRenderer(id, p += 5, probe);
                    case "damage" -> ObHpBarApi.registerDamageRenderer(id, p += 5, probe);
                    default -> ObHpBarApi.registerTargetRenderer(id, p += 5, probe);
                });
            }
        }
        mc.renderFrame(0F);
        // For each kind, high is tried first and declines, mid claims and ends the search, and low
        // is never tried: two entries per kind, six in all.
        assertEquals(6, log.size(), log::toString);
        for (int i = 0; i < 6; i += 2) {
            assertTrue(log.get(i).contains(" high at ") && log.get(i + 1).contains(" mid at "), log::toString);
            // Mid logs the same origin that high did despite high's translate, which proves the
            // pose was restored between tries.
            assertEquals(log.get(i).replace("high", "mid"), log.get(i + 1));
        }
        // Claimed draws replace both the default bar text and the damage number.
        assertFalse(texts(mc).contains("20 / 20") || texts(mc).contains("2.5"));
        // After the frame, the pose equals a fresh stack's, so every push had a matching pop.
        assertEquals(new Matrix3x2fStack(32), mc.lastFrame.pose());
    }

    @Test
    void textureDrawsItsRegionTintedAndRestoresTheShaderColour() {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, 2);
        HudCanvas canvas = new MinecraftHudCanvas(graphics);
        assertSame(graphics, canvas.nativeGraphics());
        canvas.fill(0, 0, 20, 10, 0xFF000000);
        RenderSystem.setShaderColor(0.5F, 0.5F, 0.5F, 1F);
        try {
            canvas.texture(new HudTexture("othermod:textures/icons.png", 64, 64, 16, 0, 8, 8), 2, 2, 4, 4, 0x80FF0000);
            // The expected pixel is the tint's red at 0x80 alpha over the black fill, giving 0x80
            // red; the second pixel lies outside the drawn area and stays black.
            assertEquals(0xFF800000, image.getRGB(6, 6));
            assertEquals(0xFF000000, image.getRGB(13, 6));
            // The shader colour is back to the 0.5 grey set before the call, not reset to white.
            assertEquals(List.of(0.5F, 0.5F, 0.5F, 1F), floats(RenderSystem.getShaderColor()));
        } finally {
            // Restored to white so later drawing in the same run is not tinted.
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        }
    }

    private static List<Float> floats(float[] values) {
        return List.of(values[0], values[1], values[2], values[3]);
    }

    @Test
    void emitDamageShowsOnTheNextTickAndRejectsAmountsThatAreNotFiniteAndPositive() {
        Minecraft mc = world();
        LivingEntity zombie = mc.clientCopy(mc.spawn(EntityType.ZOMBIE, 0.0, 0.0, 3.0));
        mc.runTick();
        // Zero, a negative value, NaN and infinity are each rejected.
        for (float bad : new float[] {0F, -2F, Float.NaN, Float.POSITIVE_INFINITY})
            assertThrows(IllegalArgumentException.class, () -> ObHpBarApi.emitDamage(zombie, bad));
        ObHpBarApi.emitDamage(zombie, 7.5F);
        mc.renderFrame(0F);
        // The emitted damage is not in a frame rendered during the same tick.
        assertFalse(texts(mc).contains("7.5"));
        mc.runTick();
        mc.renderFrame(0F);
        // The only text without a space is the number, written with one decimal.
        assertEquals(List.of("7.5"), texts(mc).stream().filter(text -> !text.contains(" ")).toList());
    }

    @Test
    void theFourSwitchesApplyOnTheNextTickAreSavedAndShowInTheUserStyles() throws IOException {
        Minecraft mc = world();
        LivingEntity zombie = mc.clientCopy(mc.spawn(EntityType.ZOMBIE, 0.0, 0.0, 3.0));
        mc.runTick();
        BarConfig config = BarConfig.get();
        // This is set directly on the config, not through the API, and is checked at the end to
        // still reach the user target-box style.
        config.targetBoxScale = 1.2F;
        ObHpBarApi.setHealthBarsEnabled(false);
        ObHpBarApi.setDamageNumbersEnabled(false);
        ObHpBarApi.setTargetBoxEnabled(false);
        ObHpBarApi.setTargetHighlightEnabled(false);
        ObHpBarApi.emitDamage(zombie, 3F);
        mc.renderFrame(0F);
        // Within the same tick, the bar text and the zombie's highlight overlay are still drawn,
        // so the switches take effect only on the next tick.
        assertTrue(texts(mc).contains("20 / 20"));
        assertEquals(OverlayTexture.pack(0, OverlayTexture.v(true)), mc.frameOverlays.get(zombie.getId()));
        try {
            mc.runTick();
            mc.renderFrame(0F);
            // After a tick nothing is drawn, including the 3 damage emitted while numbers were
            // off.
            assertEquals(List.of(), texts(mc));
            assertEquals(OverlayTexture.NO_OVERLAY, mc.frameOverlays.get(zombie.getId()));
            Properties file = new Properties();
            // The switches were saved under these four keys in config/obhpbar.properties.
            try (InputStream input = Files.newInputStream(Path.of("config", "obhpbar.properties"))) {
                file.load(input);
            }
            for (String key : List.of("enabled", "showDamageNumbers", "showTargetBox", "highlightTarget"))
                assertEquals("false", file.getProperty(key), key);
            assertFalse(ObHpBarApi.userBarStyle(MobGroup.MONSTER).enabled() || ObHpBarApi.userDamageStyle().enabled());
            // The user styles read the switched-off state, while the target-box scale keeps its
            // 1.2.
            assertEquals(1.2F, ObHpBarApi.userTargetBoxStyle().scale());
        } finally {
            // Defaults are reset and saved so the file does not carry the switched-off values into
            // later runs.
            config.reset();
            config.save();
        }
    }
}
