package dev.bradazo.obhpbar.config;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/** Screen that can register a color picker widget as a child. */
public interface ColorPickerHost {
    <T extends GuiEventListener & Renderable & NarratableEntry> void addPicker(T widget);
}
