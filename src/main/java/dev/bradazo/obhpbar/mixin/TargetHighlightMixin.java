/*
 * Intercepts the living-entity renderer's overlay lookup so that an entity Targeting reports as
 * highlighted gets the hurt tint, while its whiteness value is kept.
 */
package dev.bradazo.obhpbar.mixin;

import dev.bradazo.obhpbar.client.Targeting;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Forces the hurt overlay tint on the highlighted target entity. */
@Mixin(LivingEntityRenderer.class)
public abstract class TargetHighlightMixin {

    /**
     * HEAD injection with cancellable set, so setting a return value skips the vanilla body.
     */
    @Inject(method = "getOverlayCoords", at = @At("HEAD"), cancellable = true)
    private static void obhpbar$highlight(LivingEntity entity, float whiteness,
            CallbackInfoReturnable<Integer> callback) {
        // Other entities fall through to the vanilla overlay computation.
        if (!Targeting.highlighted(entity, 1.0f)) return;
        callback.setReturnValue(OverlayTexture.pack(
                OverlayTexture.u(whiteness), OverlayTexture.v(true)));
    }
}
