// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Sits at an entity's eyes and turns with its yaw and pitch; view space looks along -Z. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float fov = 70;

    /**
     * Always sits at the eyes in first person, unlike Minecraft's setup, which also handles
     * detached third-person views.
     */
    public void setup(Entity entity, float partialTick, float fov) {
        position = entity.getEyePosition(partialTick);
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()), (float) -Math.toRadians(entity.getXRot()), 0);
        this.fov = fov;
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    /** The vertical field of view in degrees. */
    public float getFov() {
        return fov;
    }
}
