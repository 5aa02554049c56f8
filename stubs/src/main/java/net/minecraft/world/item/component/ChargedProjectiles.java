// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** What a crossbow is loaded with. */
public record ChargedProjectiles(List<ItemStack> items) {
    public static ChargedProjectiles of(ItemStack... stacks) {
        return new ChargedProjectiles(List.of(stacks));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Stream<ItemStack> itemCopies() {
        return items.stream().map(ItemStack::copy);
    }
}
