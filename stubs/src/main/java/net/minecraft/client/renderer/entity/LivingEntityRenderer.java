// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer {
    /** Hurt or dying entities get the red tint. */
    public static int getOverlayCoords(LivingEntity entity, float whiteness) {
        return OverlayTexture.pack(OverlayTexture.u(whiteness), OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
    }
}
