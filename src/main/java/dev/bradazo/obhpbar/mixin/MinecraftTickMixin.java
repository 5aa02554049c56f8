/*
 * Injects at the end of the client's tick method. Once per tick, it lets DamageIndicators compare
 * health readings and turns every pending press of the settings key into an open settings screen.
 */
package dev.bradazo.obhpbar.mixin;

import dev.bradazo.obhpbar.client.DamageIndicators;
import dev.bradazo.obhpbar.config.BarConfigScreen;
import dev.bradazo.obhpbar.config.ScreenAccess;
import dev.bradazo.obhpbar.config.SettingsKeyMapping;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Client tick hook: damage numbers from health drops, and the settings key. */
@Mixin(Minecraft.class)
public abstract class MinecraftTickMixin {
    /**
     * TAIL runs this after the game's own work for the tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void obhpbar$tick(CallbackInfo ci) {
        // The double cast reaches the Minecraft instance this mixin is merged into.
        Minecraft mc = (Minecraft) (Object) this;
        DamageIndicators.tick(mc);
        // Each click opens the settings home, with the screen open before it as its parent.
        while (SettingsKeyMapping.consumeClick()) {
            ScreenAccess.set(new BarConfigScreen(ScreenAccess.current()));
        }
    }
}
