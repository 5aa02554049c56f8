// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A world of full-cube solid and water blocks and the entities in it. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("dimension", "overworld");
    private final Map<Long, Character> blocks;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    /** A client level shares the block map of the server level it shows. */
    protected Level(Map<Long, Character> blocks) {
        this.blocks = blocks;
    }

    public Map<Long, Character> blocks() {
        return blocks;
    }

    public ResourceKey<Level> dimension() {
        // Always the overworld in this stub; Minecraft returns the level's own dimension.
        return OVERWORLD;
    }

    public long getGameTime() {
        return gameTime;
    }

    private static long pos(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (long) y & 0xFFF;
    }

    public void setSolid(int x, int y, int z) {
        blocks.put(pos(x, y, z), 'S');
    }

    public void setWater(int x, int y, int z) {
        blocks.put(pos(x, y, z), 'W');
    }

    public void removeBlock(int x, int y, int z) {
        blocks.remove(pos(x, y, z));
    }

    public boolean isWater(int x, int y, int z) {
        return Character.valueOf('W').equals(blocks.get(pos(x, y, z)));
    }

    /** The nearest solid block (and water, unless fluids are ignored) on the segment. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        Vec3 best = null;
        int x0 = (int) Math.floor(Math.min(from.x, to.x)), x1 = (int) Math.floor(Math.max(from.x, to.x));
        int y0 = (int) Math.floor(Math.min(from.y, to.y)), y1 = (int) Math.floor(Math.max(from.y, to.y));
        int z0 = (int) Math.floor(Math.min(from.z, to.z)), z1 = (int) Math.floor(Math.max(from.z, to.z));
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    Character block = blocks.get(pos(x, y, z));
                    // Any water counts unless fluids are off, so SOURCE_ONLY acts like ANY here;
                    // Minecraft's SOURCE_ONLY skips flowing water.
                    if (block == null || block == 'W' && context.fluid() == ClipContext.Fluid.NONE) continue;
                    var hit = new AABB(x, y, z, x + 1, y + 1, z + 1).clip(from, to);
                    if (hit.isPresent() && (best == null || from.distanceToSqr(hit.get()) < from.distanceToSqr(best)))
                        best = hit.get();
                }
        return best == null ? new BlockHitResult(to, true) : new BlockHitResult(best, false);
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities)
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) result.add(type.cast(entity));
        return result;
    }

    /** One game tick: time moves on, entities tick, removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
