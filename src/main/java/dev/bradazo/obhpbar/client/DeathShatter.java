/*
 * Plays a short shatter animation when a tracked health bar's entity dies. Each frame the caller
 * feeds remember() the latest bar state per entity. render() turns samples whose entity is dead or
 * dying into timed bursts, drops stale ones, projects each burst's world anchor onto the screen
 * and calls draw(). draw() moves, rotates, colors and fades a fixed set of hand-authored polygons,
 * and paintShard() fills each polygon row by row, using scan() for each row's horizontal extent.
 * The samples map and bursts list are mutable state shared by these calls, with no
 * synchronization.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.BarContext;
import dev.bradazo.obhpbar.api.BarStyle;
import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.config.BarConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Deterministic death fragments drawn with custom polygon rasterization. */
public final class DeathShatter {
    /**
     * Burst lifetime, in the same units as the time values passed to remember() and render();
     * draw() ignores ages outside [0, DURATION).
     */
    public static final float DURATION = 0.30F;
    /**
     * Width of the space the shard outlines are authored in; their x values run from 0 to 122, and
     * draw() scales them by width / SOURCE_WIDTH.
     */
    private static final float SOURCE_WIDTH = 122F;
    private static final float BAR_CENTER_Y = -11F;

    private record Point(float x, float y) {}
    /**
     * pivotX and pivotY are the vertex averages computed by shard(); lift, spin and glint scale
     * the vertical drift, the final rotation in radians and the highlight strength in draw().
     */
    private record Shard(List<Point> vertices, float pivotX, float pivotY,
            float lift, float spin, float glint) {}
    /**
     * Half-open pixel range [left, right) on one row. EMPTY has left greater than right, so every
     * left < right check fails; as a neighbor row in paintShard() it forces the whole row into the
     * edge color.
     */
    private record Span(int left, int right) {
        private static final Span EMPTY = new Span(Integer.MAX_VALUE, Integer.MIN_VALUE);
    }

    /*
     * Hand-authored fragment outlines. x/y are source bar pixels.
     */
    private static final List<Shard> SHARDS = List.of(
        shard(-2.00F, 0.25F, 0.22F, 0,-4, 15,-7, 12,6, 3,7),
        shard(-8.00F,-0.43F, 0.46F, 15,-7, 28,-9, 25,-1, 13,0),
        shard( 6.00F, 0.32F, 0.25F, 13,0, 25,-1, 31,7, 12,6),
        shard(-3.00F,-0.24F, 0.95F, 28,-9, 45,-7, 42,1, 31,7, 25,-1),
        shard(-9.00F,-0.30F, 0.99F, 45,-7, 61,-9, 66,-2, 56,3, 42,1),
        shard( 7.00F, 0.39F, 0.65F, 42,1, 56,3, 60,8, 44,9, 31,7),
        shard(-6.00F, 0.30F, 0.99F, 61,-9, 79,-7, 77,1, 66,-2),
        shard( 2.00F,-0.43F, 0.89F, 66,-2, 77,1, 60,8, 56,3),
        shard(11.00F, 0.41F, 0.63F, 77,1, 83,9, 60,8),
        shard(-5.00F, 0.20F, 0.27F, 79,-7, 99,-9, 96,1, 77,1),
        shard( 8.00F,-0.30F, 0.23F, 77,1, 96,1, 103,7, 83,9),
        shard( 0.00F, 0.16F, 0.22F, 99,-9, 116,-6, 122,3, 113,9, 103,7, 96,1),
        shard(-13.0F, 0.50F, 0.95F, 35,-9, 41,-12, 42,-9),
        shard( 12.0F,-0.49F, 0.85F, 45,9, 52,10, 48,13),
        shard(-12.0F,-0.47F, 0.81F, 74,-9, 80,-12, 82,-9)
    );
    /**
     * Largest vertex count of any shard, which is six; it sizes the coordinate arrays that draw()
     * reuses for every shard.
     */
    private static final int MAX_VERTICES = SHARDS.stream()
        .mapToInt(s -> s.vertices().size())
        .max()
        .orElseThrow();

    /**
     * Latest bar state seen for a living entity, with the time it was recorded.
     */
    private record Sample(LivingEntity entity, BarContext context, Vec3 anchor,
            String type, double seen) {}

    /**
     * Snapshot of a sample taken when its entity was found dead or dying; born is the time the
     * burst started.
     */
    private record Burst(BarContext context, Vec3 anchor, String type,
            double born) {}

    private final Map<UUID, Sample> samples = new HashMap<>();
    private final List<Burst> bursts = new ArrayList<>();

    public void reset() {
        samples.clear();
        bursts.clear();
    }

    /**
     * Keeps only the newest state per entity UUID. Nearly invisible or zero-health bars are
     * ignored. Once 512 entities are tracked, new ones are dropped, but tracked ones still update.
     */
    public void remember(LivingEntity entity, BarContext context, Vec3 anchor,
            String type, double time) {
        if (context.opacity() < 0.05F || context.health() <= 0F) return;
        if (samples.size() >= 512
            && !samples.containsKey(entity.getUUID())) return;
        samples.put(entity.getUUID(), new Sample(entity, context, anchor, type, time));
    }

    public void render(HudCanvas canvas, Vec3 camera, Quaternionf inverse,
            float focal, double time, BarConfig config) {
        // A sample not refreshed within 0.25 time units, or whose type has the effect disabled, is
        // dropped. A dead or dying entity turns its last sample into a burst, and the oldest burst
        // is evicted once 64 exist.
        Iterator<Sample> it = samples.values().iterator();
        while (it.hasNext()) {
            Sample sample = it.next();
            if (time - sample.seen() > 0.25D || !config.resolved(sample.type()).deathShatter) {
                it.remove();
                continue;
            }
            if (sample.entity().isDeadOrDying()) {
                if (bursts.size() >= 64) bursts.remove(0);
                bursts.add(new Burst(sample.context(), sample.anchor(),
                    sample.type(), time));
                it.remove();
            }
        }
        // Expired bursts, and bursts whose type is now disabled, are removed before drawing.
        bursts.removeIf(b -> time - b.born() >= DURATION
            || !config.resolved(b.type()).enabled
            || !config.resolved(b.type()).deathShatter);

        for (Burst b : bursts) {
            // The camera-relative anchor is rotated into view space by the inverse camera
            // rotation. Points with z at or above -0.08 are skipped, because the divide by -p.z
            // below would flip or blow up; anchors nearer than 0.5 or farther than 48 are skipped
            // too.
            Vec3 rel = b.anchor().subtract(camera);
            Vector3f p = new Vector3f((float) rel.x, (float) rel.y, (float) rel.z);
            inverse.transform(p);
            if (p.z >= -0.08F) continue;
            float distance = (float) rel.length();
            if (distance < 0.5F || distance > 48F) continue;
            BarContext ctx = b.context();
            BarStyle style = ctx.style();
            // The shard scale shrinks with distance and is divided by the bar width, then clamped
            // to [0.16, 1.8]; the translation uses the same focal / -z perspective divide.
            float scale = Math.max(0.16F, Math.min(1.8F, focal * 1.8F / distance
                * config.resolved(b.type()).healthWidthMultiplier(ctx.maxHealth()) / ctx.width()));
            canvas.push();
            try {
                canvas.translate(canvas.guiWidth() * 0.5F + p.x / -p.z * focal + style.offsetX(),
                    canvas.guiHeight() * 0.5F - p.y / -p.z * focal + style.offsetY());
                canvas.scale(scale * style.scaleX(), scale * style.scaleY());
                // Colors follow the bar's state at death, and the larger of ratio and trailRatio
                // decides which shards count as filled.
                int fill = ctx.ratio() > 0.25F
                    ? style.healthyColor()
                    : style.lowHealthColor();
                draw(canvas, ctx.width(), Math.max(ctx.ratio(), ctx.trailRatio()), fill,
                    style.borderColor(), (float) (time - b.born()), ctx.opacity());
            } finally {
                canvas.pop();
            }
        }
    }

    public static void draw(HudCanvas canvas, int width, float ratio, int fill,
            int border, float age, float canvasOpacity) {
        if (!Float.isFinite(age) || age < 0F || age >= DURATION || width <= 0
            || !Float.isFinite(canvasOpacity) || canvasOpacity <= 0F) return;
        // t runs from 0 to 1 over the lifetime; burst is a cubic ease-out and settle a quadratic
        // ease-in. fade stays full until t passes 0.34, then falls linearly: at age 0.15, t = 0.5
        // and fade is 0.5 / 0.66, about 0.76 times the canvas opacity.
        float t = age / DURATION;
        float inverse = 1F - t;
        float burst = 1F - inverse * inverse * inverse;
        float settle = t * t;
        float fade = Math.min(1F, inverse / 0.66F) * canvasOpacity;
        int alpha = Math.round(Math.min(1F, fade) * 255F) << 24;
        if (alpha == 0) return;
        // Highlight pulse that peaks at t = 0.10 and is zero once t is 0.32 away from that, for
        // example 0.5 at t = 0.26.
        float glint = Math.max(0F, 1F - Math.abs(t - 0.10F) / 0.32F);
        float scale = width / SOURCE_WIDTH;
        float[] xs = new float[MAX_VERTICES];
        float[] ys = new float[MAX_VERTICES];
        for (Shard shard : SHARDS) {
            // side maps the pivot from [0, 122] to [-1, 1], so left shards drift left and right
            // shards drift right, by up to 13 pixels at full burst; cx recenters each pivot about
            // x = 61.
            float side = shard.pivotX() / SOURCE_WIDTH * 2F - 1F;
            float cx = (shard.pivotX() - 61F) * scale
                + side * (1F + burst * 12F);
            // lift pushes each shard up or down as burst grows, and settle adds up to 5 pixels of
            // drift toward larger y by the end.
            float cy = BAR_CENTER_Y + shard.pivotY()
                + shard.lift() * (0.27F + burst) + settle * 5F;
            // Rotation starts at 20% of the shard's spin and reaches the full spin at burst = 1.
            float angle = shard.spin() * (0.20F + burst * 0.80F);
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            int vertices = shard.vertices().size();
            float minY = Float.POSITIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            for (int i = 0; i < vertices; i++) {
                Point p = shard.vertices().get(i);
                // Vertices shrink to 89% around the pivot, which opens gaps between neighbors.
                // Only x is scaled by the bar width, so shard height stays fixed.
                float localX = (p.x() - shard.pivotX()) * scale * 0.89F;
                float localY = (p.y() - shard.pivotY()) * 0.89F;
                xs[i] = cx + localX * cos - localY * sin;
                ys[i] = cy + localX * sin + localY * cos;
                minY = Math.min(minY, ys[i]);
                maxY = Math.max(maxY, ys[i]);
            }
            // A shard counts as filled when its pivot lies within the health fraction of the
            // outline; ratio 0.5 marks pivots below 61.
            boolean filled = shard.pivotX() < ratio * SOURCE_WIDTH;
            // These colors carry RGB only, and alpha is ORed in at the paintShard call. The plane
            // colors lighten the base toward near-white by the shard's glint and the current
            // pulse.
            int base = blend(0x162E3B, filled ? fill : border,
                filled ? 0.28F : 0.12F);
            int planeA = blend(base, 0xD5F8FF, shard.glint() * glint * 0.62F);
            int planeB = blend(planeA, 0xF2FFFF,
                shard.glint() * (0.30F + 0.70F * glint));
            int edge = blend(0x64A7B7, 0xF0FFFF,
                0.25F + 0.55F * glint + 0.16F * shard.glint());
            // Slope dx/dy of the direction (0.68, 1) rotated by the shard's angle. paintShard
            // splits each row along a line of this slope through the pivot, so the two-tone split
            // turns with the shard.
            float normal = (cos * 0.68F - sin) / (cos + sin * 0.68F);
            paintShard(canvas, xs, ys, vertices, (int) Math.floor(minY),
                (int) Math.ceil(maxY), cx, cy, normal,
                alpha | edge, alpha | planeA, alpha | planeB);
        }
    }

    /**
     * Builds a shard from flat x,y pairs, with the pivot at the plain vertex average; the first
     * outline (0,-4),(15,-7),(12,6),(3,7) gives (7.5, 0.5).
     */
    private static Shard shard(float lift, float spin, float glint, int... xy) {
        List<Point> points = new ArrayList<>();
        float x = 0F;
        float y = 0F;
        for (int i = 0; i < xy.length; i += 2) {
            Point p = new Point(xy[i], xy[i + 1]);
            points.add(p);
            x += p.x();
            y += p.y();
        }
        return new Shard(List.copyOf(points), x / points.size(),
            y / points.size(), lift, spin, glint);
    }

    /**
     * Fills rows minY to maxY - 1. A pixel is interior only if it lies inside the current row with
     * a one-pixel margin and also inside the rows above and below. Outline rows and pixels exposed
     * by a neighboring row therefore get the edge color, and the interior is split at the sloped
     * line, planeB left and planeA right.
     */
    private static void paintShard(HudCanvas canvas, float[] xs, float[] ys,
            int count, int minY, int maxY, float pivotX, float pivotY,
            float normalSlope, int edge, int planeA, int planeB) {
        Span previous = Span.EMPTY;
        Span current = scan(xs, ys, count, minY);
        for (int row = minY; row < maxY; row++) {
            Span next = scan(xs, ys, count, row + 1);
            if (current.left() < current.right()) {
                int safeLeft = Math.max(current.left() + 1,
                    Math.max(previous.left(), next.left()));
                int safeRight = Math.min(current.right() - 1,
                    Math.min(previous.right(), next.right()));
                if (safeLeft < safeRight) {
                    int ideal = Math.round(pivotX
                        + (row + 0.5F - pivotY) * normalSlope);
                    int split = Math.max(safeLeft, Math.min(safeRight, ideal));
                    canvas.fill(current.left(), row, safeLeft, row + 1, edge);
                    if (safeLeft < split)
                        canvas.fill(safeLeft, row, split, row + 1, planeB);
                    if (split < safeRight)
                        canvas.fill(split, row, safeRight, row + 1, planeA);
                    canvas.fill(safeRight, row, current.right(), row + 1, edge);
                } else {
                    canvas.fill(current.left(), row, current.right(), row + 1, edge);
                }
            }
            previous = current;
            current = next;
        }
    }

    private static Span scan(float[] xs, float[] ys, int count, int row) {
        float y = row + 0.5F;
        float left = Float.POSITIVE_INFINITY;
        float right = Float.NEGATIVE_INFINITY;
        // Even-odd crossing test at the row's pixel center: each edge that straddles y contributes
        // its intersection x, and only the smallest and largest are kept, so each row is one
        // continuous span.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            if ((ys[i] > y) != (ys[j] > y)) {
                float x = xs[i] + (y - ys[i]) * (xs[j] - xs[i])
                    / (ys[j] - ys[i]);
                left = Math.min(left, x);
                right = Math.max(right, x);
            }
        }
        if (left >= right) return Span.EMPTY;
        // Keeps the pixels whose centers fall inside [left, right): left 3.2 and right 7.6 become
        // Span(3, 8), covering pixels 3 to 7.
        int safeLeft = (int) Math.ceil(left - 0.5F);
        int safeRight = (int) Math.ceil(right - 0.5F);
        return safeLeft < safeRight ? new Span(safeLeft, safeRight) : Span.EMPTY;
    }

    /**
     * Linear per-channel blend of the three low color bytes; the result carries no alpha.
     */
    private static int blend(int a, int b, float amount) {
        int out = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int ca = a >> shift & 0xFF;
            int cb = b >> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * amount) << shift;
        }
        return out;
    }
}
