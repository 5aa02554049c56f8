/*
 * Reads and replaces the client's open screen, and wraps a ColorPickerModel in a vanilla widget
 * added to a ColorPickerHost. The widget draws through the model's render method using the
 * graphics fill call, and sends left and right mouse events to the model first.
 */
package dev.bradazo.obhpbar.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ScreenAccess {
    private ScreenAccess() {}

    public static Screen current() { return Minecraft.getInstance().screen; }
    public static void set(Screen screen) { Minecraft.getInstance().setScreen(screen); }

    public static void attachColorPicker(ColorPickerHost host, ColorPickerModel model) {
        // Position and size are copied from the model once here, so later changes to the model do
        // not move or resize the widget.
        host.addPicker(new AbstractWidget(model.getX(), model.getY(), model.getWidth(), model.getHeight(),
                Component.empty()) {
            @Override protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                model.render(graphics::fill);
            }
            @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // Only buttons 0 and 1 reach the model; if the model returns false, or another
                // button such as 2 is pressed, the default widget handling decides instead.
                return (button == 0 || button == 1) && model.onMouseDown(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
            }
            @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
                return (button == 0 || button == 1) && model.onMouseDrag(mouseX, mouseY, button) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
            }
            @Override public boolean mouseReleased(double mouseX, double mouseY, int button) {
                return (button == 0 || button == 1) && model.onMouseUp(mouseX, mouseY, button) || super.mouseReleased(mouseX, mouseY, button);
            }
            // Left empty, so the picker gives no narration text.
            @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
        });
    }
}
