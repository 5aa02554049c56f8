// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** The attribute modifiers an item gives while in a slot. */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /**
     * Keyed by a single slot here; Minecraft's entries use slot groups.
     */
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
    }
}
