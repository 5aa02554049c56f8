/*
 * Draws one corner bracket (two straight arms joined by an optional rounded ring, with bevelled
 * far ends and optional blur) by converting its shape into alpha spans once and reusing them.
 * `draw` quantizes the shape parameters into a cache key, builds the spans on a miss, and mirrors
 * them into any of the four orientations. Building a span list means testing sixteen sub-pixel
 * samples per pixel with `contains`, optionally blurring the result, then run-length encoding each
 * row. The span lists are shared through a small cache ordered by most recent use.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.HudCanvas;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CornerBracketRaster {

    private CornerBracketRaster() {
    }

    private record Key(float length, float width, float radius, float bevel, float blur) {
    }

    private record Span(int y, int x, int end, int alpha) {
    }

    /**
     * Access-ordered map: each lookup moves the entry to the end, so once more than 64 keys exist
     * the least recently used span list is evicted.
     */
    private static final Map<Key, List<Span>> CACHE = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, List<Span>> eldest) {
            return size() > 64;
        }
    };

    public static void draw(HudCanvas canvas, int x, int y, int sx, int sy, float length, float width,
                            float radius, float bevel, float blur, float opacity, int rgb) {
        // Spans are computed for the corner that opens toward +x and +y; `sx` and `sy` mirror them
        // onto the other three corners.
        if (opacity <= 0f) return;
        if ((sx != -1 && sx != 1) || (sy != -1 && sy != 1)) {
            throw new IllegalArgumentException("Invalid corner orientation");
        }

        // Quantizing to quarter units lets nearly equal float sizes share one cache entry, e.g.
        // 3.1 and 2.9 both become 3.0.
        Key key = new Key(quarter(length), quarter(width), quarter(radius), quarter(bevel), quarter(blur));
        List<Span> spans = CACHE.computeIfAbsent(key, CornerBracketRaster::rasterize);
        for (Span span : spans) {
            // Span alpha is 0..255, scaled by opacity; runs that round to zero are skipped.
            int alpha = Math.round(span.alpha * opacity);
            if (alpha == 0) continue;

            int l = sx == 1 ? x + span.x : x - span.end;
            int r = sx == 1 ? x + span.end : x - span.x;
            // Mirrored rows go at y-1-row so row 0 sits just above y, matching row 0 sitting at y
            // when sy is 1.
            int t = sy == 1 ? y + span.y : y - span.y - 1;
            // The alpha byte is shifted into the top byte and ORed with `rgb`.
            canvas.fill(l, t, r, t + 1, (alpha << 24) | rgb);
        }
    }

    private static float quarter(float value) {
        return Math.round(value * 4f) / 4f;
    }

    public static boolean contains(double x, double y, double length, double width, double radius,
                                   double bevel) {
        // Coordinates are local to the corner at the origin, with arms running along +x and +y for
        // `length` units.
        if (x < 0 || y < 0 || x >= length || y >= length) return false;

        width = Math.min(width, length * 0.5d);
        // A zero radius keeps a square corner; otherwise the radius is clamped between the stroke
        // width and the length, so the ring is never thinner than the arms.
        radius = radius == 0 ? 0 : Math.min(length, Math.max(width, radius));
        bevel = Math.min(bevel, length - radius);

        // 1. HORIZONTAL TOP ARM: from the end of the corner arc to the beveled far end
        if (x >= radius && y < width) {
            // The far end is slanted: at y=0 the arm reaches `length`, and at y=width it is cut
            // back by `bevel`; e.g. length 10, width 2, bevel 2, y=1 gives an end at x=9.
            double yi = bevel * y / width;
            if (x <= length - yi) return true;
        }

        // 2. VERTICAL LEFT ARM: from the end of the corner arc to the beveled far end
        if (y >= radius && x < width) {
            double xi = bevel * x / width;
            if (y <= length - xi) return true;
        }

        // 3. CORNER GEOMETRY: quarter-circle ring of the given stroke width
        if (radius == 0 || x > radius || y > radius) return false;
        double dist = Math.hypot(x - radius, y - radius);
        double inner = Math.max(0, radius - width);
        return dist <= radius && dist >= inner;
    }

    private static List<Span> rasterize(Key key) {
        // Padding of twice the blur sigma, at least 1, keeps the blur from clipping; e.g. blur
        // 1.25 gives spread 3, and length 10 then gives a 16x16 mask.
        final int spread = key.blur == 0f ? 0 : Math.max(1, (int) Math.ceil(key.blur * 2f));
        final int size = (int) Math.ceil(key.length) + spread * 2;
        float[][] mask = new float[size][size];

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int covered = 0;
                for (int iy = 0; iy < 4; iy++) {
                    for (int ix = 0; ix < 4; ix++) {
                        // Sixteen sample points at sub-pixel centres give coverage in steps of
                        // 1/16 for antialiasing.
                        if (contains(x - spread + (ix + .5d) / 4d, y - spread + (iy + .5d) / 4d,
                                key.length, key.width, key.radius, key.bevel)) {
                            covered++;
                        }
                    }
                }
                mask[y][x] = covered / 16f;
            }
        }

        if (spread > 0) mask = blur(mask, spread, key.blur);
        List<Span> spans = new ArrayList<>();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; ) {
                int start = x;
                int alpha = Math.round(mask[y][x] * 255f);
                // Extends the run while neighbouring pixels round to the same alpha; `x` ends just
                // past the run, so spans are half-open.
                while (++x < size && Math.round(mask[y][x] * 255f) == alpha) {
                }
                // Offsets are shifted back by `spread`, so blurred spans can have negative
                // coordinates that reach outside the corner.
                if (alpha > 0) spans.add(new Span(y - spread, start - spread, x - spread, alpha));
            }
        }
        // The list is stored in the shared cache, so an unmodifiable copy is returned.
        return List.copyOf(spans);
    }

    private static float[][] blur(float[][] source, int spread, float sigma) {
        int size = source.length;
        // Separable Gaussian: the kernel radius is `spread`, `sigma` is the blur amount, and the
        // weights are normalized to sum to 1.
        double[] kernel = new double[spread * 2 + 1];
        double sum = 0;
        for (int i = -spread; i <= spread; i++) {
            kernel[i + spread] = Math.exp(-(i * i) / (2f * sigma * sigma));
            sum += kernel[i + spread];
        }
        for (int i = 0; i < kernel.length; i++) kernel[i] /= sum;

        float[][] horizontal = new float[size][size];
        float[][] result = new float[size][size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Taps that fall outside the mask are skipped, which treats pixels beyond the
                // border as zero.
                for (int i = -spread; i <= spread; i++) {
                    if (x + i >= 0 && x + i < size) {
                        horizontal[y][x] += source[y][x + i] * kernel[i + spread];
                    }
                }
            }
        }
        // The second pass runs vertically over the horizontal result, which completes the 2D blur.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                for (int i = -spread; i <= spread; i++) {
                    if (y + i >= 0 && y + i < size) {
                        result[y][x] += horizontal[y + i][x] * kernel[i + spread];
                    }
                }
            }
        }
        return result;
    }
}
