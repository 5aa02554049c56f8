// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
    /** Every solid block here is a full cube, so the three shapes agree. */
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    /**
     * Minecraft also has WATER.
     */
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
