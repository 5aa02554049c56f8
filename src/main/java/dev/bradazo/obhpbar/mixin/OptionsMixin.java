package dev.bradazo.obhpbar.mixin;

import dev.bradazo.obhpbar.config.SettingsKeyMapping;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Appends the settings key mapping to the key list before the options are
 * loaded, so its binding is read and saved with the others. The same instance
 * is never added twice.
 */
@Mixin(Options.class)
public abstract class OptionsMixin {
    /**
     * Mutable lifts final so the array can be swapped for a longer copy.
     */
    @Shadow @Final @Mutable public KeyMapping[] keyMappings;

    @Inject(method = "load", at = @At("HEAD"))
    private void obhpbar$registerSettingsKey(CallbackInfo ci) {
        KeyMapping mapping = SettingsKeyMapping.create();
        // The identity check only stops repeats across loads if create() returns the same instance
        // each call.
        for (KeyMapping existing : keyMappings) if (existing == mapping) return;
        // Arrays are fixed-length, so growing means copying with the new mapping last.
        KeyMapping[] expanded = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        expanded[expanded.length - 1] = mapping;
        keyMappings = expanded;
    }
}
