// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** A base value and modifiers by id: additions, then multiples of that sum, then products. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.base = attribute.value().defaultValue();
    }

    public void setBaseValue(double value) {
        base = value;
    }

    public boolean hasModifier(Identifier id) {
        return modifiers.containsKey(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        // A second modifier with the same id replaces the first here; Minecraft throws instead.
        modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(Identifier id) {
        modifiers.remove(id);
    }

    public double getValue() {
        double sum = base;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) sum += m.amount();
        double value = sum;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += sum * m.amount();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1 + m.amount();
        return attribute.value().sanitize(value);
    }

    public AttributeInstance copy() {
        AttributeInstance copy = new AttributeInstance(attribute);
        copy.base = base;
        copy.modifiers.putAll(modifiers);
        return copy;
    }
}
