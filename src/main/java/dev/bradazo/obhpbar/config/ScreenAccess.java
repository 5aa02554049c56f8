package dev.bradazo.obhpbar.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ScreenAccess {
    private ScreenAccess() {}

    public static Screen current() { return Minecraft.m_91087_().f_91080_; }
    public static void set(Screen screen) { Minecraft.m_91087_().m_91152_(screen); }

    /**
     * Wraps the model in a widget with its bounds, so the host screen passes it rendering and
     * mouse events.
     */
    public static void attachColorPicker(ColorPickerHost host, ColorPickerModel model) {
        host.addPicker(new AbstractWidget(model.getX(), model.getY(), model.getWidth(), model.getHeight(),
                Component.m_237119_()) {
            @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                model.render(graphics::m_280509_);
            }
            @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Only buttons 0 and 1 reach the model. If the model does not consume the event,
                // the default handling runs. && binds tighter than ||.
                return (button == 0 || button == 1) && model.onMouseDown(mouseX, mouseY, button) || super.m_6375_(mouseX, mouseY, button);
            }
            @Override public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
                return (button == 0 || button == 1) && model.onMouseDrag(mouseX, mouseY, button) || super.m_7979_(mouseX, mouseY, button, dragX, dragY);
            }
            @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
                return (button == 0 || button == 1) && model.onMouseUp(mouseX, mouseY, button) || super.m_6348_(mouseX, mouseY, button);
            }
            @Override protected void m_168797_(NarrationElementOutput output) {}
        });
    }
}
