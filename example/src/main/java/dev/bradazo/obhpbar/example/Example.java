/*
 * Runs a scripted session on the client and prints what each step observed, so the console output
 * doubles as a check. It starts a world, spawns four mobs ahead of the player and arms the player.
 * It then drives the mod the way other code would: it registers a classifier, ticks, attacks,
 * emits damage through the API, saves a rendered HUD frame as a PNG and presses the settings key.
 * The classifier stays registered until the HUD frame has been written, so the spider's
 * classification is in force for every step before it.
 */
package dev.bradazo.obhpbar.example;

import dev.bradazo.obhpbar.api.MobGroup;
import dev.bradazo.obhpbar.api.ObHpBarApi;

import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/**
 * The README's example, run by the stand-in loader inside the stand-in client: a few mobs in front
 * of the player, one hit, a HUD frame, the settings key, and the API used as another mod would.
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Minecraft mc = Minecraft.getInstance();
        mc.startWorld();
        Mob zombie = mc.spawn(EntityType.ZOMBIE, 0.0, 0.0, 2.6);
        mc.spawn(EntityType.COW, -3.5, 0.0, 9.0);
        mc.spawn(EntityType.SKELETON, 3.0, 0.0, 13.0);
        Mob spider = mc.spawn(EntityType.SPIDER, 6.0, 0.0, 7.0);
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        System.out.println("World: player at the origin looking along +Z, with an iron sword; "
                + "a zombie, a cow, a skeleton and a spider in front");

        // Priority 10; the function answers NEUTRAL for spiders only and returns null for every
        // other entity, leaving those to lower classifiers or the built-in order.
        var classifier = ObHpBarApi.registerClassifier("example:spiders_neutral", 10,
                entity -> entity.getType() == EntityType.SPIDER ? MobGroup.NEUTRAL : null);
        System.out.println("API: registered a classifier; the spider is now "
                + ObHpBarApi.classify(mc.clientCopy(spider)) + ", the user's healthy colour is "
                + String.format("#%06X", ObHpBarApi.userBarStyle(MobGroup.MONSTER).healthyColor()));

        // Twenty ticks, one second of game time, let the attack strength recover before the swing
        // below, so the hit lands at full strength.
        mc.runTicks(20);
        mc.renderFrame(0F);
        System.out.println("Ticks: 20, attack cooldown " + mc.player.getAttackStrengthScale(0F) + ", crosshair on "
                + mc.hitResult.getType());
        // The attack is made on the client copy of the zombie, and its health is read back from
        // that copy after two ticks so the hit has settled.
        mc.gameMode.attack(mc.player, mc.clientCopy(zombie));
        mc.runTicks(2);
        System.out.println("Hit: the zombie has " + mc.clientCopy(zombie).getHealth() + " of "
                + mc.clientCopy(zombie).getMaxHealth() + " health");
        // Damage emitted through the API only shows from the next tick onward, which is why a tick
        // follows it.
        ObHpBarApi.emitDamage(mc.clientCopy(spider), 3.5F);
        mc.runTicks(1);
        System.out.println("API: emitted 3.5 damage on the spider");

        Path hud = Path.of("hud.png").toAbsolutePath();
        // A partial tick of 0.5 renders halfway between the last two ticks.
        Minecraft.writePng(mc.renderFrame(0.5F), hud);
        // Texts are stripped and blank ones dropped, so the printed line lists only text that is
        // visible.
        System.out.println("HUD frame: " + hud + " shows " + mc.frameTexts().stream()
                .map(text -> text.text().strip()).filter(text -> !text.isEmpty())
                .collect(Collectors.joining(" | ")));
        classifier.close();

        // One tick follows the key press because pending clicks of the settings key are consumed
        // at the end of the client tick, and that is where the screen opens.
        mc.pressKey(GLFW.GLFW_KEY_H);
        mc.runTicks(1);
        Path settings = Path.of("settings.png").toAbsolutePath();
        Minecraft.writePng(mc.renderFrame(0F), settings);
        System.out.println("H pressed: " + mc.screen.getClass().getSimpleName() + " \""
                + mc.screen.getTitle().getString() + "\" written to " + settings);
    }
}
