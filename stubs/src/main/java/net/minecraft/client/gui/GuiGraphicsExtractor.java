// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Paints the GUI straight into an image, through the pose transform; GUI units are scaled to image
 * pixels. Text drawn is also kept as a list, so what a frame said can be read back.
 */
public class GuiGraphicsExtractor {
    public record DrawnText(String text, float x, float y, int color) {}

    private final BufferedImage image;
    private final Graphics2D g;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final List<DrawnText> texts = new ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage image, int scale) {
        this.image = image;
        this.scale = scale;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 9));
    }

    public int guiWidth() {
        return image.getWidth() / scale;
    }

    public int guiHeight() {
        return image.getHeight() / scale;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<DrawnText> texts() {
        return texts;
    }

    private AffineTransform transform() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        return t;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        if (argb >>> 24 == 0) return;
        g.setTransform(transform());
        g.setColor(new Color(argb, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** Draws text with its top left at x, y; a shadow is the same text, a quarter as bright, one unit down and right. */
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (argb >>> 24 == 0 || text.isEmpty()) return;
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(new DrawnText(text, at.x, at.y, argb));
        g.setTransform(transform());
        if (shadow) glyphs(text, x + 1, y + 1, argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2);
        glyphs(text, x, y, argb);
    }

    private void glyphs(String text, int x, int y, int argb) {
        g.setColor(new Color(argb, true));
        // Each character is painted on its own in a six-unit cell with a monospaced AWT font,
        // where the game draws its own glyph textures; the y + 7 puts the AWT baseline near the
        // bottom of the nine-unit line.
        for (int i = 0; i < text.length(); i++)
            g.drawString(String.valueOf(text.charAt(i)), x + i * Font.ADVANCE, y + 7);
    }

    /** A texture is a blank rectangle tinted by the shader colour. */
    public void blit(Identifier texture, int x, int y, int width, int height, int u, int v, int regionWidth,
            int regionHeight, int textureWidth, int textureHeight) {
        float[] tint = RenderSystem.getShaderColor();
        fill(x, y, x + width, y + height, Math.round(tint[3] * 255) << 24 | Math.round(tint[0] * 255) << 16
                | Math.round(tint[1] * 255) << 8 | Math.round(tint[2] * 255));
    }

    /** Everything is painted at once here, so there is nothing to flush. */
    public void flush() {
    }
}
