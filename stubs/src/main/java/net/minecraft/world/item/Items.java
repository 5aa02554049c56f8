// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class Items {
    private static final Identifier DAMAGE = Identifier.withDefaultNamespace("base_attack_damage");
    private static final Identifier SPEED = Identifier.withDefaultNamespace("base_attack_speed");

    public static final Item AIR = new Item(ItemAttributeModifiers.EMPTY);
    public static final Item STICK = new Item(ItemAttributeModifiers.EMPTY);
    public static final Item IRON_SWORD = new Item(weapon(5, -2.4));
    public static final Item DIAMOND_SWORD = new Item(weapon(6, -2.4));
    public static final Item TRIDENT = new TridentItem(weapon(8, -2.9));
    public static final Item MACE = new MaceItem(weapon(5, -3.4));
    public static final Item BOW = new BowItem(ItemAttributeModifiers.EMPTY);
    public static final Item CROSSBOW = new CrossbowItem(ItemAttributeModifiers.EMPTY);
    public static final Item ARROW = new Item(ItemAttributeModifiers.EMPTY);
    public static final Item FIREWORK_ROCKET = new Item(ItemAttributeModifiers.EMPTY);
    public static final Item SHIELD = new Item(ItemAttributeModifiers.EMPTY);
    public static final Item IRON_CHESTPLATE = new Item(armor(EquipmentSlot.CHEST, 6, 0));
    public static final Item DIAMOND_CHESTPLATE = new Item(armor(EquipmentSlot.CHEST, 8, 2));

    private Items() {}

    /** Damage added to the player's base of 1, and speed added to the base of 4. */
    private static ItemAttributeModifiers weapon(double damage, double speed) {
        return new ItemAttributeModifiers(List.of(
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(DAMAGE, damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED,
                        new AttributeModifier(SPEED, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)));
    }

    private static ItemAttributeModifiers armor(EquipmentSlot slot, double armor, double toughness) {
        // The id comes from the slot name, giving armor.chest; Minecraft builds it from the armor
        // type, armor.chestplate.
        String name = "armor." + slot.name().toLowerCase();
        List<ItemAttributeModifiers.Entry> entries = new ArrayList<>();
        entries.add(new ItemAttributeModifiers.Entry(Attributes.ARMOR, new AttributeModifier(
                Identifier.withDefaultNamespace(name), armor, AttributeModifier.Operation.ADD_VALUE), slot));
        if (toughness > 0) entries.add(new ItemAttributeModifiers.Entry(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(
                Identifier.withDefaultNamespace(name), toughness, AttributeModifier.Operation.ADD_VALUE), slot));
        return new ItemAttributeModifiers(entries);
    }
}
