// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.network.chat;

/** Chat text; only plain literal text here. */
public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}
