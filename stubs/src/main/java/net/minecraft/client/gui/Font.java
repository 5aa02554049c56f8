// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui;

/** A font with a fixed advance of six pixels a character. */
public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Every character is six units wide here; the game's glyph widths vary.
        return text.length() * ADVANCE;
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / ADVANCE)));
    }
}
