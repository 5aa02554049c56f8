/*
 * Base for centered modal menu screens: it sizes and positions a panel, draws its frame, title and
 * subtitle, then hands the interior to the subclass's content method. Buttons made through the
 * helpers are registered as widgets with the theme's look. Closing saves the config, returns to
 * the parent screen and rebuilds the parent's widgets when the parent is another panel.
 */
package dev.bradazo.obhpbar.config;

import dev.bradazo.obhpbar.api.HudCanvas;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Shared menu-panel skeleton for the modal studio screens. */
abstract class SettingsPanel extends StudioScreen {
    protected final Screen parent;
    private final String subtitle;

    SettingsPanel(Screen parent, String title, String subtitle) {
        super(Component.literal(title));
        this.parent = parent;
        this.subtitle = subtitle;
    }

    /**
     * The panel is capped at 640 by 400 and kept 8 pixels from each screen edge, so a 500-wide
     * screen gives width 484 and panelX 8.
     */
    protected int panelWidth() {
        return Math.min(640, width - 16);
    }

    protected int panelHeight() {
        return Math.min(400, height - 16);
    }

    protected int panelX() {
        return (width - panelWidth()) / 2;
    }

    protected int panelY() {
        return (height - panelHeight()) / 2;
    }

    protected int panelBottom() {
        return panelY() + panelHeight();
    }

    protected Button button(
            int x,
            int y,
            int w,
            String text,
            Runnable action,
            StudioTheme.Role role
    ) {
        return button(x, y, w, 20, text, action, role);
    }

    protected Button button(
            int x,
            int y,
            int w,
            int h,
            String text,
            Runnable action,
            StudioTheme.Role role
    ) {
        return addRenderableWidget(StudioTheme.button(x, y, w, h, text, action, role));
    }

    protected abstract void content(HudCanvas canvas, int mx, int my, float dt);

    /**
     * Final, so every subclass gets the same frame. Layers draw back to front: screen dim, 3-pixel
     * offset shadow, border, background, 2-pixel accent strip, title and subtitle cut to fit, then
     * content.
     */
    @Override
    protected final void paint(HudCanvas canvas, int mx, int my, float dt) {
        int x = panelX(), y = panelY(), w = panelWidth(), h = panelHeight();
        canvas.fill(0, 0, width, height, 0xB01A171C);
        canvas.fill(x + 3, y + 3, x + w + 3, y + h + 3, 0x80000000);
        canvas.fill(x, y, x + w, y + h, StudioTheme.BORDER);
        canvas.fill(x + 1, y + 1, x + w - 1, y + h - 1, StudioTheme.BACKGROUND);
        canvas.fill(x + 1, y + 1, x + w - 1, y + 3, StudioTheme.ACCENT);
        canvas.text(StudioTheme.fit(title.getString(), w - 80), x + 14, y + 13, StudioTheme.TEXT, false);
        canvas.text(StudioTheme.fit(subtitle, w - 80), x + 14, y + 29, StudioTheme.MUTED, false);
        content(canvas, mx, my, dt);
    }

    /**
     * The config is saved on every close, and a parent panel is refreshed so its widgets show
     * values changed here.
     */
    @Override
    public void onClose() {
        BarConfig.get().save();
        ScreenAccess.set(parent);
        if (parent instanceof SettingsPanel panel) {
            panel.refresh();
        }
    }

    public void refresh() {
        rebuildWidgets();
    }
}
