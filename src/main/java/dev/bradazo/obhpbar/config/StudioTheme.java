/*
 * Supplies the palette and drawing code shared by the settings menus. button builds a themed
 * Button and Slider is a themed slider base; both paint their frame through the private control
 * routine before drawing their own label or track. fit truncates text with an ellipsis to a pixel
 * width, for these widgets and for panel titles.
 */
package dev.bradazo.obhpbar.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Menu-widget look for the custom settings UI. */
public final class StudioTheme {
    public static final int BACKGROUND = 0xFF282428;
    public static final int PANEL = 0xFF343034;
    public static final int TEXT = 0xFFF6F1EC;
    public static final int MUTED = 0xFFC1B8B3;
    public static final int ACCENT = 0xFFE95420;
    public static final int BORDER = 0xFF5B5156;

    public enum Role { NORMAL, SELECTED, PRIMARY }

    private StudioTheme() {}

    public static Button button(
            int x,
            int y,
            int w,
            int h,
            String label,
            Runnable action,
            Role role
    ) {
        // Clicks run the given action, and the narration lambda passes the default narration
        // through unchanged.
        return new Button(
                x,
                y,
                w,
                h,
                Component.literal(label),
                b -> action.run(),
                narration -> narration.get()
        ) {
            @Override
            protected void extractContents(
                    GuiGraphicsExtractor g,
                    int mx,
                    int my,
                    float dt
            ) {
                control(
                        g,
                        getX(),
                        getY(),
                        getWidth(),
                        getHeight(),
                        active,
                        isHoveredOrFocused(),
                        isFocused(),
                        role
                );
                var font = Minecraft.getInstance().font;
                // The label is fitted to the width less 10 pixels, but the swatch check reads the
                // untrimmed text, so a color still shows when the label is cut.
                var label = StudioTheme.fit(getMessage().getString(), getWidth() - 10);
                var raw = getMessage().getString();
                // A trailing "#RRGGBB" in the label gets a color swatch on the left
                int hash = raw.lastIndexOf('#');
                // Exactly six hex digits must follow the last '#', so "#FF8800" matches while
                // "#FF88" or "#FF8800x" does not; the alpha byte is forced to FF so the swatch is
                // opaque.
                if (hash >= 0 && raw.substring(hash + 1).matches("[0-9A-Fa-f]{6}")) {
                    int color = 0xFF000000
                            | Integer.parseInt(raw.substring(hash + 1), 16);
                    g.fill(
                            getX() + 3,
                            getY() + 5,
                            getX() + 6,
                            getY() + getHeight() - 5,
                            color
                    );
                }
                // The label is centered on both axes, treating text as 8 pixels tall, and greyed
                // when the button is inactive.
                g.text(
                        font,
                        label,
                        getX() + (getWidth() - font.width(label)) / 2,
                        getY() + (getHeight() - 8) / 2,
                        active ? TEXT : 0xFF898086,
                        false
                );
            }
        };
    }

    /**
     * Paints the shared raised frame: a dark 1-pixel outline, a fill chosen by active state, role
     * and hover, lighter top and left edges, and darker bottom and right edges.
     */
    private static void control(
            GuiGraphicsExtractor g,
            int x,
            int y,
            int w,
            int h,
            boolean active,
            boolean hover,
            boolean focus,
            Role role
    ) {
        int fill = !active ? 0xFF302D30 : switch (role) {
            case NORMAL -> hover ? 0xFF575057 : 0xFF443E44;
            case SELECTED -> hover ? 0xFF714451 : 0xFF573443;
            case PRIMARY -> hover ? 0xFFEF6B37 : ACCENT;
        };
        g.fill(x, y, x + w, y + h, 0xFF171417);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFF8A777E);
        g.fill(x + 1, y + 2, x + 2, y + h - 1, 0xFF72636A);
        g.fill(x + 2, y + h - 2, x + w - 1, y + h - 1, 0xFF261E24);
        g.fill(x + w - 2, y + 2, x + w - 1, y + h - 2, 0xFF261E24);
        // SELECTED adds a 2-pixel accent underline inside the bottom edge; focus then draws light
        // lines over the top and bottom rows.
        if (role == Role.SELECTED) {
            g.fill(x + 3, y + h - 4, x + w - 3, y + h - 2, ACCENT);
        }
        if (focus) {
            g.fill(x, y, x + w, y + 1, 0xFFFFB28D);
            g.fill(x, y + h - 1, x + w, y + h, 0xFFFFB28D);
        }
    }

    /**
     * Sets an empty message, so subclasses supply the label and the effect of a value change
     * through the slider base's abstract hooks.
     */
    public abstract static class Slider
            extends AbstractSliderButton {
        protected Slider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, Component.empty(), value);
        }

        @Override
        public void extractWidgetRenderState(
                GuiGraphicsExtractor g,
                int mx,
                int my,
                float dt
        ) {
            control(
                    g,
                    getX(),
                    getY(),
                    getWidth(),
                    getHeight(),
                    active,
                    isHoveredOrFocused(),
                    isFocused(),
                    Role.NORMAL
            );
            // value is the base slider's 0-to-1 position. The track is a 2-pixel strip inset 4
            // pixels, with its top 5 pixels above the bottom, and it fills from the left in
            // proportion to value.
            int x = getX() + 4, y = getY() + getHeight() - 5, w = getWidth() - 8;
            g.fill(x, y, x + w, y + 2, 0xFF211C22);
            g.fill(x, y, x + (int) Math.round(w * value), y + 2, ACCENT);
            // The 4-pixel thumb travels over w - 4 so it stays on the track. With w = 100, value 1
            // puts it at x + 96, ending at x + 100.
            int thumb = x + (int) Math.round((w - 4) * value);
            g.fill(thumb, y - 1, thumb + 4, y + 3, TEXT);
            var font = Minecraft.getInstance().font;
            // The label sits 5 pixels from the top rather than centered, leaving the lower rows to
            // the track.
            var label = fit(getMessage().getString(), getWidth() - 10);
            g.text(
                    font,
                    label,
                    getX() + (getWidth() - font.width(label)) / 2,
                    getY() + 5,
                    TEXT,
                    false
            );
        }
    }

    /**
     * Returns the text unchanged if it fits; otherwise it keeps the longest prefix that fits
     * beside "..." and appends "...". The max with 0 stops the room going negative when the width
     * is narrower than the ellipsis.
     */
    public static String fit(String value, int width) {
        Font font = Minecraft.getInstance().font;
        if (font.width(value) <= width) return value;
        return font.plainSubstrByWidth(value, Math.max(0, width - font.width("..."))) + "...";
    }
}
