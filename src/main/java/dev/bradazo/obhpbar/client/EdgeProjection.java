/*
 * Projects a camera-space point to screen coordinates with a perspective divide. Points that are
 * behind the camera or fall outside an inset rectangle are scaled along their direction from the
 * centre until they touch that rectangle, and are flagged as at the edge.
 */
package dev.bradazo.obhpbar.client;

/** Clamps a camera-space point to the screen rectangle along the vector toward screen center. */
public final class EdgeProjection {

    private EdgeProjection() {
    }

    public record Point(float x, float y, boolean atEdge) {
    }

    public static Point project(float x, float y, float z, float focal, int width, int height,
            float marginX, float marginY, float previousX) {
        float cx = width * 0.5f, cy = height * 0.5f;
        float halfX = Math.max(1f, cx - marginX), halfY = Math.max(1f, cy - marginY);
        // A minimum depth of 0.08 avoids dividing by values near zero; screen y is flipped
        // relative to camera y.
        float depth = Math.max(0.08f, Math.abs(z));
        float dx = x / depth * focal, dy = -y / depth * focal;
        // Camera space looks along -z, so z >= -0.08 means the point is behind or beside the
        // camera.
        boolean edge = z >= -0.08f || Math.abs(dx) > halfX || Math.abs(dy) > halfY;
        if (edge) {
            if (Math.abs(dx) + Math.abs(dy) < 0.001f) dx = previousX < cx ? -1f : 1f;
            // Scales the vector to touch the inset rectangle; e.g. halfX 140, halfY 100 and (280,
            // 50) give a factor of 0.5, which yields (140, 25).
            float factor = Math.min(halfX / Math.max(0.0001f, Math.abs(dx)), halfY / Math.max(0.0001f, Math.abs(dy)));
            dx *= factor;
            dy *= factor;
        }
        return new Point(cx + dx, cy + dy, edge);
    }
}
