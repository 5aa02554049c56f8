/*
 * Draws one health bar and its labels on a 2D canvas at the context's projected screen position.
 * The first transform, scaled by the style's x and y scales, holds the panel, frame, track, trail,
 * fill, predicted damage, flash overlay and segment ticks. A second transform, scaled by the text
 * scale, draws the name, health and prediction text, with positions converted from bar space so
 * they line up. Every color passes through applyOpacity, so the whole bar fades with the context
 * opacity.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.BarContext;
import dev.bradazo.obhpbar.api.BarStyle;
import dev.bradazo.obhpbar.api.HudCanvas;

/** Default health bar design drawn with 2D canvas primitives. */
public final class DefaultBarDesign {
    private DefaultBarDesign() {}

    /**
     * Same as the four-argument form, with the name background shown.
     */
    public static void render(BarContext ctx, HudCanvas graphics,
            float healthPerSegment) {
        render(ctx, graphics, healthPerSegment, true);
    }

    public static void render(BarContext ctx, HudCanvas graphics,
            float healthPerSegment, boolean nameBackground) {
        BarStyle style = ctx.style();
        int width = ctx.width();
        float px = ctx.screenX();
        float py = ctx.screenY();
        float scale = ctx.projectedScale();
        float opacity = ctx.opacity();
        float health = ctx.health();
        float max = ctx.maxHealth();
        float ratio = ctx.ratio();
        float predictedDamage = ctx.predictedDamage();
        boolean locked = ctx.locked();
        boolean ranged = ctx.ranged();
        long now = ctx.timeNanos();
        String name = ctx.name();
        String hp = ctx.healthText();
        String damage = ctx.predictionText();

        int nameW = graphics.textWidth(name);
        int damageW = graphics.textWidth(damage);

        graphics.push();
        graphics.translate(px, py);
        graphics.scale(scale * style.scaleX(), scale * style.scaleY());

        // Bar space is centered on x = 0: the name row starts at -28, and the 9-pixel bar runs
        // from -15 to -6.
        int left = -width / 2, top = -28, barTop = top + 13, barBottom = barTop + 9;
        // When locked, the pulse swings between 0.44 and 1.0. The sine argument grows by one
        // radian every 85 000 000 units of timeNanos, about 534 million per cycle.
        float lockPulse = locked ? 0.72F + 0.28F
            * (float) Math.sin(now / 85_000_000D) : 1F;

        // Without a name background, the panel starts just above the bar instead of above the
        // name.
        graphics.fill(left - 3, nameBackground ? top - 2 : barTop - 3,
            left + width + 3, top + 35,
            applyOpacity(argb(style.backgroundColor(),
                style.backgroundOpacity()), opacity));
        graphics.fill(left - 2, barTop - 2, left + width + 2, barBottom + 2,
            applyOpacity(0xFF241706, opacity));
        graphics.fill(left - 1, barTop - 1, left + width + 1, barBottom + 1,
            applyOpacity(locked ? 0xFFFFD45A
                : 0xFF000000 | style.borderColor(), opacity * lockPulse));
        graphics.fill(left, barTop, left + width, barBottom,
            applyOpacity(argb(style.backgroundColor(),
                style.backgroundOpacity()), opacity));

        // Fill and trail widths in pixels, with the trail never shorter than the fill. Width 100,
        // ratio 0.42 and trailRatio 0.6 give a fill of 42 and a pale strip from 42 to 60.
        int bar = Math.max(0, Math.round(width * ratio));
        int trailBar = Math.max(bar,
            Math.round(width * ctx.trailRatio()));
        if (trailBar > bar) {
            graphics.fill(left + bar, barTop, left + trailBar, barBottom,
                applyOpacity(0xFFF5EFE2, opacity));
        }
        // The top two rows are brightened by 1.35 and the bottom two darkened by 0.58, each
        // channel capped at 255.
        int color = 0xFF000000 | (ratio > 0.25F
            ? style.healthyColor() : style.lowHealthColor());
        int highlight = tint(color, 1.35F);
        int shade = tint(color, 0.58F);
        if (bar > 0) {
            graphics.fill(left, barTop, left + bar, barBottom,
                applyOpacity(color, opacity));
            graphics.fill(left, barTop, left + bar, barTop + 2,
                applyOpacity(highlight, opacity));
            graphics.fill(left, barBottom - 2, left + bar, barBottom,
                applyOpacity(shade, opacity));
            // Marks the part of the fill that the predicted damage would remove. Health 30 of 50
            // with 10 predicted, on a 100-wide bar, gives a fill of 60 and a prediction of 40, so
            // 40 to 60 is tinted with a 1-pixel marker at 40.
            float predictedRatio = Math.max(0F,
                (health - predictedDamage) / max);
            int predictedBar = Math.min(bar,
                Math.round(width * predictedRatio));
            if (predictedBar < bar) {
                graphics.fill(left + predictedBar, barTop, left + bar, barBottom,
                    applyOpacity(argb(style.predictionColor(), 0.53F), opacity));
                graphics.fill(left + predictedBar, barTop,
                    left + predictedBar + 1, barBottom,
                    applyOpacity(0xFFE94D38, opacity));
            }
            float flash = ctx.flash();
            if (flash > 0F) {
                graphics.fill(left, barTop, left + bar, barBottom,
                    applyOpacity(0xFFFFFFFF, opacity * flash));
            }
        }

        // One segment per healthPerSegment of max health, clamped to 1-50. Ticks sit at segment
        // boundaries, and every fifth one is 2 pixels wide: max 40 at 4 per segment yields 9
        // ticks, with the one at 50% doubled.
        int segments = Math.max(1, Math.min(50,
            (int) Math.ceil(max / healthPerSegment)));
        for (int i = 1; i < segments; i++) {
            int x = left + Math.round((float) (width * i) / segments);
            int w = i % 5 == 0 ? 2 : 1;
            graphics.fill(x, barTop, x + w, barBottom,
                applyOpacity(0xCC211807, opacity));
        }

        graphics.pop();

        graphics.push();
        graphics.translate(px, py);
        graphics.scale(scale * style.textScale(), scale * style.textScale());
        // Text is drawn under textScale instead of scaleX and scaleY, so bar-space positions are
        // multiplied by the bar scale and divided by the text scale. The name stays centered
        // because x = 0 is unchanged, and the prediction is right-aligned by subtracting its
        // width.
        int hpTextX = Math.round(
            (left + 3) * style.scaleX() / style.textScale());
        int damageTextX = Math.round(
            (left + width - 3) * style.scaleX() / style.textScale()) - damageW;
        int nameTextY = Math.round(
            (top + 1) * style.scaleY() / style.textScale());
        int statsTextY = Math.round(
            (top + 24) * style.scaleY() / style.textScale());
        graphics.text(name, -nameW / 2, nameTextY,
            applyOpacity(locked ? 0xFFFFE89A : 0xFFF4F7FB,
                opacity * lockPulse),
            true);
        graphics.text(hp, hpTextX, statsTextY,
            applyOpacity(0xFFFFE7A0, opacity), true);
        graphics.text(damage, damageTextX, statsTextY,
            applyOpacity(ranged ? 0xFFAFE1FF : 0xFFFFC96B, opacity), true);
        graphics.pop();
    }

    /**
     * Replaces the alpha byte with the clamped opacity times 255.
     */
    private static int argb(int rgb, float opacity) {
        return Math.round(Math.max(0F, Math.min(1F, opacity)) * 255F) << 24
            | rgb & 0x00FFFFFF;
    }

    /**
     * Scales each RGB channel, capped at 255, and keeps the original alpha.
     */
    private static int tint(int color, float factor) {
        int r = Math.min(255, Math.round(((color >> 16) & 0xFF) * factor));
        int g = Math.min(255, Math.round(((color >> 8) & 0xFF) * factor));
        int b = Math.min(255, Math.round((color & 0xFF) * factor));
        return color & 0xFF000000 | r << 16 | g << 8 | b;
    }

    /**
     * Multiplies the existing alpha by the clamped opacity, so 0xCC (204) at 0.5 becomes 102.
     */
    private static int applyOpacity(int color, float opacity) {
        int alpha = Math.round(((color >>> 24) & 0xFF)
            * Math.max(0F, Math.min(1F, opacity)));
        return color & 0x00FFFFFF | alpha << 24;
    }
}
