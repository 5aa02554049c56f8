// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui.narration;

/** Where a widget puts what the narrator says; nothing is read out here. */
public interface NarrationElementOutput {
}
