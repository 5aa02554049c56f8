// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** One line of text, typed at its cursor; every change is passed to the responder. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public String getValue() {
        return value;
    }

    /** Puts the cursor at the end, as the game does. */
    public void setValue(String text) {
        change(text, text.length());
    }

    /** Sets the text and the cursor, then passes the text to the responder. */
    private void change(String text, int position) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = Math.min(position, value.length());
        if (responder != null) responder.accept(value);
    }

    public int getCursorPosition() {
        return cursor;
    }

    /** Moves the cursor; this stand-in keeps no selection, so the flag changes nothing. */
    public void moveCursorTo(int position, boolean extendSelection) {
        cursor = Math.max(0, Math.min(position, value.length()));
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean charTyped(char character) {
        if (!active || character < ' ' || value.length() >= maxLength) return false;
        change(value.substring(0, cursor) + character + value.substring(cursor), cursor + 1);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (!active) return false;
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT) {
            moveCursorTo(cursor + (key == GLFW.GLFW_KEY_LEFT ? -1 : 1), false);
            return true;
        }
        // Only the arrow keys and Backspace are handled here; the game's box also takes Delete,
        // Home, End, selection and clipboard keys.
        if (key != GLFW.GLFW_KEY_BACKSPACE || cursor == 0) return false;
        change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1);
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        // Only the start that fits is shown and the cursor mark always sits after it, while the
        // game's box scrolls to keep the cursor in view and draws the cursor where it is.
        String shown = font.plainSubstrByWidth(value, width - 8);
        graphics.text(font, shown + (isFocused() ? "_" : ""), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
