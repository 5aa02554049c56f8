/*
 * Draws a target box on the HUD around the entity chosen by Targeting. render skips entities whose
 * settings turn the box off. It also skips the box when any block lies between the camera and the
 * entity's centre. Otherwise it projects the interpolated bounding box to a screen rectangle and
 * builds the pulse animation. A renderer registered through ObHpBarApi draws it first, with
 * DefaultTargetDesign drawn only when that call returns false.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.api.ObHpBarApi;
import dev.bradazo.obhpbar.api.TargetContext;
import dev.bradazo.obhpbar.config.BarConfig;
import dev.bradazo.obhpbar.config.EntitySettings;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class TargetFeedback {
    private TargetFeedback(){}
    /**
     * The bounding box is shifted by the gap between the interpolated and current position, so it
     * tracks smooth movement between ticks. Pulse time is tickCount plus partialTick divided by
     * 20, which gives seconds.
     */
    public static void render(HudCanvas g,Minecraft mc,Vec3 cam,Quaternionf inv,float focal,float partialTick){LivingEntity e=Targeting.current(mc,partialTick);if(e==null)return;BarConfig settings=EntitySettings.resolve(e);if(!settings.showTargetBox)return;Vec3 pos=e.getPosition(partialTick),centre=pos.add(0,e.getBbHeight()*.5,0);if(mc.level.clip(new ClipContext(cam,centre,ClipContext.Block.VISUAL,ClipContext.Fluid.NONE,mc.player)).getType()!=HitResult.Type.MISS)return;AABB box=e.getBoundingBox().move(pos.subtract(e.position()));var rect=TargetGeometry.project(box.minX-cam.x,box.minY-cam.y,box.minZ-cam.z,box.maxX-cam.x,box.maxY-cam.y,box.maxZ-cam.z,inv,focal,g.guiWidth(),g.guiHeight());if(rect.isEmpty())return;var style=ObHpBarApi.resolveTargetStyle(e,settings.targetStyle());var pulse=TargetGeometry.pulse((e.tickCount+partialTick)/20.0,style);var context=new TargetContext(e,rect.get(),pulse,partialTick,style);if(!ObHpBarApi.renderTarget(context,g))DefaultTargetDesign.render(context,g);}
    /**
     * Rebuilds the context with a scaled style and draws straight through DefaultTargetDesign,
     * skipping API renderers.
     */
    public static void draw(TargetContext c,HudCanvas g,float scale){DefaultTargetDesign.render(new TargetContext(c.entity(),c.bounds(),c.pulse(),c.partialTick(),c.style().withScale(scale)),g);}
}
