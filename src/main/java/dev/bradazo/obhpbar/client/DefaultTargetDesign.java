/*
 * Draws the default target frame as four corner brackets around the target bounds, scaled and
 * pulsed, with an optional blurred shadow drawn underneath. Bracket size is derived from the box
 * and capped so opposite brackets never meet.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.api.TargetBoxStyle;
import dev.bradazo.obhpbar.api.TargetContext;

/**
 * Bundled default target frame: four corner brackets around the target bounds, with an optional shadow.
 */
public final class DefaultTargetDesign {

    private DefaultTargetDesign() {
    }

    public static void render(TargetContext context, HudCanvas canvas) {
        TargetGeometry.Rect b = context.bounds();
        TargetGeometry.Pulse pulse = context.pulse();
        TargetBoxStyle style = context.style();
        TargetBoxStyle.Stroke stroke = style.stroke();
        TargetBoxStyle.Shadow shadow = style.shadow();

        float cx = (b.left() + b.right()) / 2f;
        float cy = (b.top() + b.bottom()) / 2f;
        // Half extents are scaled, held at 2 or more, grown by the pulse expansion and then
        // padded.
        float hx = Math.max(2f, (b.right() - b.left()) / 2f * style.scale()) * pulse.expansion() + stroke.padding();
        float hy = Math.max(2f, (b.bottom() - b.top()) / 2f * style.scale()) * pulse.expansion() + stroke.padding();
        int l = Math.round(cx - hx);
        int r = Math.round(cx + hx);
        int t = Math.round(cy - hy);
        int bottom = Math.round(cy + hy);

        // Capping at 42% of the shorter side leaves a gap of at least 16% between opposite
        // brackets; e.g. a 40x20 box limits length to 8.4.
        float length = Math.max(1f, Math.min(stroke.length(), Math.min(r - l, bottom - t) * 0.42f));
        float width = Math.min(stroke.width(), length * 0.5f);
        float radius = Math.min(stroke.radius(), length);
        float bevel = Math.min(stroke.bevel(), length);
        // The shadow is drawn before the stroke so the stroke covers it.
        if (shadow.enabled()) {
            for (int corner = 0; corner < 4; corner++) {
                // Bit 0 of `corner` picks the left or right edge and bit 1 picks the top or
                // bottom; left and top corners open in the positive direction so the arms point
                // inward.
                int x = (corner & 1) == 0 ? l : r;
                int y = (corner & 2) == 0 ? t : bottom;
                CornerBracketRaster.draw(canvas, x + Math.round(shadow.offsetX()), y + Math.round(shadow.offsetY()),
                        (corner & 1) == 0 ? 1 : -1, (corner & 2) == 0 ? 1 : -1, length, width, radius, bevel, shadow.blur(),
                        shadow.opacity() * stroke.opacity() * pulse.opacity(), shadow.color());
            }
        }
        for (int corner = 0; corner < 4; corner++) {
            int x = (corner & 1) == 0 ? l : r;
            int y = (corner & 2) == 0 ? t : bottom;
            // Stroke brackets are drawn with zero blur, so they stay sharp.
            CornerBracketRaster.draw(canvas, x, y, (corner & 1) == 0 ? 1 : -1, (corner & 2) == 0 ? 1 : -1, length,
                    width, radius, bevel, 0f, stroke.opacity() * pulse.opacity(), pulse.color());
        }
    }
}
