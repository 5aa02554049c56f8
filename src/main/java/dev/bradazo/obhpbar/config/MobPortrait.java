/*
 * Creates a single entity of the given type on demand in the current client level, and draws it
 * with InventoryScreen so it follows the mouse. prepare runs at the start of every public method.
 * It resets all state when the level object changes and tries creation at most once per level. An
 * exception during creation or drawing sets failed, and from then on draw shows "?" until the
 * level changes.
 */
package dev.bradazo.obhpbar.config;

import dev.bradazo.obhpbar.api.HudCanvas;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Lazily created entity preview, recreated when the client world changes. */
public final class MobPortrait {
    private final EntityType<?> type;
    /**
     * Held only for an identity comparison with the current client level.
     */
    private Object world;
    private LivingEntity entity;
    /**
     * Whether creation was tried for the current level. It stays false while no level exists, so
     * creation is retried once one is loaded.
     */
    private boolean attempted;
    private boolean failed;

    public MobPortrait(EntityType<?> type) {
        this.type = type;
    }

    private void prepare() {
        Minecraft minecraft = Minecraft.getInstance();
        // Any change of level, including to or from null, drops the cached entity and clears both
        // flags.
        if (this.world != minecraft.level) {
            this.world = minecraft.level;
            this.entity = null;
            this.attempted = false;
            this.failed = false;
        }
        if (!this.attempted && minecraft.level != null) {
            this.attempted = true;
            try {
                Entity created = this.type.create(minecraft.level,
                    new EntitySpawnRequest(EntitySpawnReason.COMMAND, true));
                // A non-living result is dropped, so entity stays null and both isLivingType and
                // available return false.
                if (created instanceof LivingEntity living) {
                    this.entity = living;
                    // Gives each type a distinct negative id derived from its registry id:
                    // registry id 5 becomes -6.
                    living.setId(-(BuiltInRegistries.ENTITY_TYPE.getId(this.type) + 1));
                    if (living instanceof Mob mob) mob.setNoAi(true);
                }
            } catch (RuntimeException ignored) {
                this.failed = true;
            }
        }
    }

    /**
     * False whenever no level is loaded, because no entity is created in that case.
     */
    public boolean isLivingType() {
        prepare();
        return this.entity != null;
    }

    public boolean available() {
        prepare();
        return this.entity != null && !this.failed;
    }

    public void draw(HudCanvas canvas, int x, int y, int w, int h, int mx, int my) {
        prepare();
        if (this.entity == null || this.failed) {
            canvas.text("?", x + w / 2 - 3, y + h / 2 - 4, StudioTheme.MUTED, false);
            return;
        }
        try {
            // Fits the bounding box into the slot with an 8-pixel margin, clamped to 6..34, with
            // each box dimension treated as at least 0.5. For a 32×30 slot and a 0.6×1.95 box:
            // min(22/1.95, 24/0.6) = min(11.28, 40), which gives a scale of 11.
            int scale = Math.max(6, Math.min(34, (int) Math.min((h - 8) / Math.max(0.5f, this.entity.getBbHeight()),
                (w - 8) / Math.max(0.5f, this.entity.getBbWidth()))));
            // The look target moves from the slot centre by a tenth of the mouse offset, limited
            // to ±12 horizontally and ±6 vertically.
            float lookX = x + w * 0.5f + (float) Math.max(-12.0, Math.min(12.0, (mx - (x + w * 0.5f)) * 0.1));
            float lookY = y + h * 0.5f + (float) Math.max(-6.0, Math.min(6.0, (my - (y + h * 0.5f)) * 0.1));
            InventoryScreen.extractEntityInInventoryFollowsMouse((GuiGraphicsExtractor) canvas.nativeGraphics(),
                x, y, x + w, y + h, scale, 0.0625f, lookX, lookY, this.entity);
        } catch (RuntimeException ignored) {
            this.failed = true;
        }
    }
}
