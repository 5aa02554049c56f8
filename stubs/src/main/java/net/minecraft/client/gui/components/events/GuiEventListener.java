// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui.components.events;

/** Takes mouse and keyboard input; each method returns whether it used the event. */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean keyPressed(int key) {
        return false;
    }

    default boolean charTyped(char character) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    void setFocused(boolean focused);

    boolean isFocused();
}
