// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client.gui.narration;

/** Something the narrator can read out; nothing is read out here. */
public interface NarratableEntry {
}
