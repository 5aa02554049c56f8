/*
 * Holds a colour as hue, saturation and brightness and maps pointer positions inside a fixed
 * rectangle onto it. The upper square picks saturation across and brightness downward, and a
 * STRIP-high band at the bottom picks hue across. A press decides which part is being dragged;
 * later drags keep editing that part even outside the rectangle, and a release ends the drag.
 * Every pick reports the new RGB to the listener, while setColorFromHex changes the colour
 * silently. render draws both parts and their markers from the same state, using the same
 * position-to-value mapping that pick uses.
 */
package dev.bradazo.obhpbar.config;

import java.awt.Color;
import java.util.function.IntConsumer;

/**
 * Colour picker area: a saturation/brightness square with a hue strip under it. Pressing or
 * dragging in either part picks the colour at the pointer and reports it to the listener.
 */
public final class ColorPickerModel {
    /** Gap between the square and the hue strip, and the strip's height. */
    private static final int GAP = 6, STRIP = 14;

    /**
     * Records the part a press started in; while it is NONE, drags and releases are ignored and
     * return false.
     */
    private enum Part { NONE, SQUARE, STRIP }

    private final int x, y, width, height;
    /**
     * Each value lies in 0..1; hue is kept apart from the other two so that picking a grey does
     * not lose it.
     */
    private float hue, saturation, brightness;
    /**
     * Defaults to a no-op, so pick can report without a null check.
     */
    private IntConsumer listener = color -> {};
    private Part dragging = Part.NONE;

    public ColorPickerModel(int x, int y, int width, int height, int rgb) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        setColorFromHex(rgb);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * For example, a picker 100 high gets an 80-high square at y..y+79, a 6-pixel gap, and the
     * strip at y+86..y+99.
     */
    private int squareHeight() {
        return height - GAP - STRIP;
    }

    /**
     * Moves the picker to the colour without calling the listener, so a colour typed elsewhere is
     * not reported back.
     */
    public void setColorFromHex(int rgb) {
        // The masks take the three 0..255 channels, so any bits above the low 24 are ignored.
        float[] hsb = Color.RGBtoHSB(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, null);
        // A grey has no hue of its own, so the strip keeps where it was.
        if (hsb[1] > 0F) hue = hsb[0];
        saturation = hsb[1];
        brightness = hsb[2];
    }

    public int getColor() {
        // HSBtoRGB sets the alpha byte, so the mask drops it and returns plain 0xRRGGBB.
        return Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
    }

    public void setListener(IntConsumer listener) {
        this.listener = listener;
    }

    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        // A press in the gap between the two parts starts no drag and returns false.
        if (mouseY < y + squareHeight()) dragging = Part.SQUARE;
        else if (mouseY >= y + height - STRIP) dragging = Part.STRIP;
        else return false;
        pick(mouseX, mouseY);
        return true;
    }

    public boolean onMouseDrag(double mouseX, double mouseY, int button) {
        if (dragging == Part.NONE) return false;
        pick(mouseX, mouseY);
        return true;
    }

    public boolean onMouseUp(double mouseX, double mouseY, int button) {
        // A release ends the drag wherever the pointer is, and it is claimed only when a drag was
        // active.
        if (dragging == Part.NONE) return false;
        dragging = Part.NONE;
        return true;
    }

    /** Positions past the edges pick the edge colour, so a drag can leave the area. */
    private void pick(double mouseX, double mouseY) {
        // Dividing by width-1 makes the last column map to exactly 1; with width 101, a pointer at
        // x+50 gives 0.5.
        float across = clamp((float) (mouseX - x) / (width - 1));
        if (dragging == Part.SQUARE) {
            saturation = across;
            // The top row is full brightness and the bottom row of the square is zero.
            brightness = 1F - clamp((float) (mouseY - y) / (squareHeight() - 1));
        } else {
            hue = across;
        }
        listener.accept(getColor());
    }

    private static float clamp(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    public void render(ColorPickerCanvas canvas) {
        int square = squareHeight();
        // Two-pixel cells keep the square smooth enough at a quarter of the fills.
        for (int row = 0; row < square; row += 2) {
            for (int col = 0; col < width; col += 2) {
                // Each cell takes the colour of its top-left pixel, so the marker drawn at the
                // chosen value sits on a matching cell.
                int rgb = Color.HSBtoRGB(hue, (float) col / (width - 1), 1F - (float) row / (square - 1));
                // Math.min trims the last cell when the width or square height is odd, and OR-ing
                // in 0xFF000000 makes each fill opaque.
                canvas.fill(x + col, y + row, Math.min(x + width, x + col + 2), Math.min(y + square, y + row + 2), rgb | 0xFF000000);
            }
        }
        int strip = y + height - STRIP;
        for (int col = 0; col < width; col++) {
            canvas.fill(x + col, strip, x + col + 1, y + height, Color.HSBtoRGB((float) col / (width - 1), 1F, 1F) | 0xFF000000);
        }
        // Markers: a ring at the chosen saturation and brightness, a bar at the chosen hue.
        int mx = x + Math.round(saturation * (width - 1)), my = y + Math.round((1F - brightness) * (square - 1));
        // Nested squares of 7, 5 and 3 pixels form a black outline, a white ring and the current
        // colour at the centre.
        canvas.fill(mx - 3, my - 3, mx + 4, my + 4, 0xFF000000);
        canvas.fill(mx - 2, my - 2, mx + 3, my + 3, 0xFFFFFFFF);
        canvas.fill(mx - 1, my - 1, mx + 2, my + 2, getColor() | 0xFF000000);
        int hx = x + Math.round(hue * (width - 1));
        // The hue marker is a 3-wide black bar reaching 2 pixels past the strip at each end, with
        // a 1-wide white line inside it.
        canvas.fill(hx - 1, strip - 2, hx + 2, y + height + 2, 0xFF000000);
        canvas.fill(hx, strip - 1, hx + 1, y + height + 1, 0xFFFFFFFF);
    }
}
