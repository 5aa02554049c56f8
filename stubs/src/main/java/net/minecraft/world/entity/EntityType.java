// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: its class, category, size, health and tags. */
public final class EntityType<T extends Entity> {
    /** Players join the world; their type does not make them. */
    public static final EntityType<Player> PLAYER = register("player", (type, level) -> null, MobCategory.MISC, 0.6F, 1.8F, 20);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, 20,
            EntityTypeTags.SENSITIVE_TO_SMITE);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER, 0.6F, 1.99F, 20,
            EntityTypeTags.SENSITIVE_TO_SMITE);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new, MobCategory.MONSTER, 1.4F, 0.9F, 16,
            EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new, MobCategory.MONSTER, 0.6F, 1.7F, 20);
    public static final EntityType<Guardian> GUARDIAN = register("guardian", Guardian::new, MobCategory.MONSTER, 0.85F, 0.85F, 30,
            EntityTypeTags.SENSITIVE_TO_IMPALING);
    public static final EntityType<Mob> COW = register("cow", Mob::new, MobCategory.CREATURE, 0.9F, 1.4F, 10);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE, 0.9F, 0.9F, 10);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, 8);
    public static final EntityType<Armadillo> ARMADILLO = register("armadillo", Armadillo::new, MobCategory.CREATURE, 0.7F, 0.65F, 12,
            EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS);
    public static final EntityType<Mob> IRON_GOLEM = register("iron_golem", Mob::new, MobCategory.MISC, 1.4F, 2.7F, 100);
    public static final EntityType<Mob> VILLAGER = register("villager", Mob::new, MobCategory.MISC, 0.6F, 1.95F, 20);
    public static final EntityType<Mob> COD = register("cod", Mob::new, MobCategory.WATER_AMBIENT, 0.5F, 0.3F, 3,
            EntityTypeTags.SENSITIVE_TO_IMPALING);
    public static final EntityType<Mob> SQUID = register("squid", Mob::new, MobCategory.WATER_CREATURE, 0.8F, 0.8F, 10,
            EntityTypeTags.SENSITIVE_TO_IMPALING);
    public static final EntityType<Mob> AXOLOTL = register("axolotl", Mob::new, MobCategory.AXOLOTLS, 0.75F, 0.42F, 14,
            EntityTypeTags.SENSITIVE_TO_IMPALING);
    /**
     * Armour stands are plain living entities here, so they lose health to hits instead of
     * breaking from punches as in Minecraft.
     */
    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", LivingEntity::new, MobCategory.MISC, 0.5F, 1.975F, 20);
    /**
     * Arrows are plain entities here, with no projectile motion or hitting.
     */
    public static final EntityType<Entity> ARROW = register("arrow", Entity::new, MobCategory.MISC, 0.5F, 0.5F, 0);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;
    /**
     * Minecraft's entity types hold no health; base health comes from per-type attribute defaults.
     */
    private final float width, height, maxHealth;
    private final Component description;
    private Holder.Reference<EntityType<?>> holder;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, MobCategory category, float width, float height,
            float maxHealth, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.description = Component.literal(name);
    }

    @SafeVarargs
    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory,
            MobCategory category, float width, float height, float maxHealth, TagKey<EntityType<?>>... tags) {
        // Descriptions are literal text made from the id, so iron_golem gives Iron golem;
        // Minecraft's are translatable.
        String words = id.replace('_', ' ');
        EntityType<T> type = new EntityType<>(factory, category, width, height, maxHealth,
                Character.toUpperCase(words.charAt(0)) + words.substring(1));
        Identifier key = Identifier.withDefaultNamespace(id);
        BuiltInRegistries.ENTITY_TYPE.register(key, type);
        type.holder = new Holder.Reference<>(ResourceKey.create(Identifier.withDefaultNamespace("entity_type"), key), type, Set.of(tags));
        return type;
    }

    /** Loads the constants, so they are in the registry. */
    public static void bootstrap() {
    }

    public T create(Level level, EntitySpawnRequest request) {
        // Minecraft also returns null when the type's feature is disabled; here the factory always
        // runs.
        return factory.apply(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public Component getDescription() {
        return description;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
