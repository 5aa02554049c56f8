// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The stacks whose attribute modifiers are applied now, per slot. */
    private final EnumMap<EquipmentSlot, ItemStack> applied = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private ItemStack useItem = ItemStack.EMPTY;
    private int ticksUsingItem;
    public int hurtTime;
    public int deathTime;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(type.getMaxHealth());
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Any attribute is created on demand here; Minecraft returns null for one the type does
        // not have.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float amount) {
        // No upper cap here; Minecraft clamps to the max absorption attribute.
        absorption = Math.max(0, amount);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    @Override
    public boolean isPickable() {
        // Minecraft's check is only that the entity is not removed, so dying entities stay
        // pickable there.
        return isAlive();
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public void addEffect(MobEffectInstance instance) {
        // Replaces any existing instance outright; Minecraft merges them, keeping the stronger or
        // longer effect.
        effects.put(instance.getEffect(), instance);
    }

    public boolean isMobilityRestricted() {
        return hasEffect(MobEffects.BLINDNESS);
    }

    /** No ladders or vines exist in this world. */
    public boolean onClimbable() {
        return false;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public void startUsingItem(ItemStack stack) {
        useItem = stack;
        ticksUsingItem = 0;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        ticksUsingItem = 0;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? ticksUsingItem : 0;
    }

    /** A raised shield blocks once it has been up for five ticks. */
    public boolean isBlocking() {
        return useItem.is(Items.SHIELD) && ticksUsingItem >= 5;
    }

    /** Armour, resistance and absorption soak the damage before health drops; false if nothing was dealt. */
    public boolean hurt(DamageSource source, float amount) {
        // No hurt cooldown or shield check here: every call deals damage, while Minecraft ignores
        // weaker hits for a while after one and lets a raised shield stop it.
        if (isDeadOrDying() || amount <= 0) return false;
        float damage = CombatRules.getDamageAfterAbsorb(this, amount, source, getArmorValue(),
                (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null) damage *= Math.max(0, 1 - (resistance.getAmplifier() + 1) * 0.2F);
        float soaked = Math.min(absorption, damage);
        absorption -= soaked;
        setHealth(health - (damage - soaked));
        hurtTime = 10;
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (isUsingItem()) ticksUsingItem++;
        effects.values().removeIf(MobEffectInstance::tickDown);
        // Held and worn items apply their attribute modifiers while equipped.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = applied.getOrDefault(slot, ItemStack.EMPTY);
            if (now == before) continue;
            before.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
            now.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).addTransientModifier(modifier));
            applied.put(slot, now);
        }
        if (isDeadOrDying() && ++deathTime >= 20) discard();
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        LivingEntity living = (LivingEntity) server;
        attributes.clear();
        living.attributes.forEach((attribute, instance) -> attributes.put(attribute, instance.copy()));
        effects.clear();
        living.effects.forEach((effect, instance) -> effects.put(effect, new MobEffectInstance(instance)));
        equipment.clear();
        equipment.putAll(living.equipment);
        health = living.health;
        absorption = living.absorption;
        useItem = living.useItem;
        ticksUsingItem = living.ticksUsingItem;
        hurtTime = living.hurtTime;
        deathTime = living.deathTime;
    }
}
