// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.renderer.texture;

/** Packs the white flash (u) and the red hurt tint (v) of an entity's overlay. */
public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    /**
     * Unlike Minecraft's, no texture is built here.
     */
    private OverlayTexture() {}

    public static int u(float whiteness) {
        return (int) (whiteness * 15.0F);
    }

    public static int v(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
