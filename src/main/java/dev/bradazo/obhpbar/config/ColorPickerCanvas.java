package dev.bradazo.obhpbar.config;

/** Drawing target for the color picker */
@FunctionalInterface
public interface ColorPickerCanvas {
    /**
     * Fills the rectangle from left, top to right, bottom with a packed color.
     */
    void fill(int left, int top, int right, int bottom, int color);
}
