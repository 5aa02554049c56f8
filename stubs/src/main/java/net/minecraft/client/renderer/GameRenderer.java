// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Finds what the crosshair is on, and draws the world as flat boxes: each block and entity is its
 * box's outline on screen, far ones first. Living entities are tinted by their overlay.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    /** The nearest entity on the view ray within entity reach, else the block hit within block reach. */
    public void pick(float partialTick) {
        var player = minecraft.player;
        Vec3 eye = player.getEyePosition(partialTick), view = player.getViewVector(partialTick);
        // Block reach is fixed at 4.5 here, where the game reads it from the player's block
        // interaction range just as it reads entity reach.
        double entityReach = player.entityInteractionRange(), blockReach = 4.5;
        HitResult block = minecraft.level.clip(new ClipContext(eye, eye.add(view.scale(blockReach)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double limit = block.getType() == HitResult.Type.MISS ? entityReach : Math.min(entityReach, eye.distanceTo(block.getLocation()));
        HitResult result = block;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == player || !entity.isPickable()) continue;
            var hit = entity.getBoundingBox().clip(eye, eye.add(view.scale(entityReach)));
            if (hit.isPresent() && eye.distanceTo(hit.get()) <= limit) {
                limit = eye.distanceTo(hit.get());
                result = new EntityHitResult(entity, hit.get());
            }
        }
        minecraft.hitResult = result;
    }

    private record Shape(AABB box, int color, double distance) {}

    public void renderLevel(GuiGraphicsExtractor graphics, float partialTick) {
        mainCamera.setup(minecraft.player, partialTick, minecraft.options.fov);
        Vec3 cam = mainCamera.position();
        List<Shape> shapes = new ArrayList<>();
        minecraft.level.blocks().forEach((pos, kind) -> {
            int x = (int) (pos >> 38), y = (int) (pos << 52 >> 52), z = (int) (pos << 26 >> 38);
            AABB box = new AABB(x, y, z, x + 1, y + 1, z + 1);
            shapes.add(new Shape(box, kind == 'W' ? 0x802050C0 : 0xFF7F7F7F, box.getCenter().distanceToSqr(cam)));
        });
        minecraft.frameOverlays.clear();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == minecraft.player || entity.isInvisible()) continue;
            int color = 0xFF000000 | BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).hashCode() * 0x9E3779B1 >>> 8;
            if (entity instanceof LivingEntity living) {
                int overlay = LivingEntityRenderer.getOverlayCoords(living, 0.0F);
                minecraft.frameOverlays.put(entity.getId(), overlay);
                if (overlay >> 16 == OverlayTexture.v(true)) color = 0xFF800000 | (color & 0xFEFEFE) >> 1;
            }
            AABB box = entity.getBoundingBox().move(entity.getPosition(partialTick).subtract(entity.position()));
            shapes.add(new Shape(box, color, box.getCenter().distanceToSqr(cam)));
        }
        shapes.sort(Comparator.comparingDouble(Shape::distance).reversed());
        Quaternionf inverse = new Quaternionf(mainCamera.rotation()).conjugate();
        float focal = (float) (graphics.guiHeight() / (2.0 * Math.tan(Math.toRadians(mainCamera.getFov()) / 2.0)));
        for (Shape shape : shapes) {
            float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
            boolean front = true;
            for (int i = 0; i < 8 && front; i++) {
                AABB box = shape.box();
                Vector3f p = new Vector3f((float) (((i & 1) == 0 ? box.minX : box.maxX) - cam.x),
                        (float) (((i & 2) == 0 ? box.minY : box.maxY) - cam.y), (float) (((i & 4) == 0 ? box.minZ : box.maxZ) - cam.z));
                inverse.transform(p);
                front = p.z < -0.05F;
                float sx = graphics.guiWidth() / 2F + p.x / -p.z * focal, sy = graphics.guiHeight() / 2F - p.y / -p.z * focal;
                l = Math.min(l, sx);
                r = Math.max(r, sx);
                t = Math.min(t, sy);
                b = Math.max(b, sy);
            }
            // A box with any corner behind the camera is left out whole, where the game would
            // still draw its visible part.
            if (front) graphics.fill(Math.round(l), Math.round(t), Math.round(r), Math.round(b), shape.color());
        }
    }
}
