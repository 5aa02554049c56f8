/*
 * Public hook surface that reads and toggles user config and keeps seven priority-ordered callback
 * registries filled through the register methods. Style resolvers run in ascending priority so the
 * highest priority edits last, while classifiers and renderers run from the highest priority down
 * and stop at the first non-null group or true render. Registry changes and reads all go through
 * the class monitor, and callers iterate an immutable snapshot, so a callback may register or
 * close entries mid-pass without disturbing that pass. Config setters and emitDamage hand their
 * work to the Minecraft client thread.
 */
package dev.bradazo.obhpbar.api;

import dev.bradazo.obhpbar.client.DamageIndicators;
import dev.bradazo.obhpbar.config.BarConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;

public final class ObHpBarApi {
	public static final int API_VERSION = 1;

	/**
	 * Each list stays sorted by priority, then id, after every add; ids are unique only within a
	 * single list.
	 */
	private static final List<Entry<Function<LivingEntity, MobGroup>>> CLASSIFIERS = new ArrayList<>();
	private static final List<Entry<BiFunction<LivingEntity, BarStyle, BarStyle>>> STYLES = new ArrayList<>();
	private static final List<Entry<BiFunction<LivingEntity, DamageStyle, DamageStyle>>> DAMAGE_STYLES = new ArrayList<>();
	private static final List<Entry<BarRenderer>> RENDERERS = new ArrayList<>();
	private static final List<Entry<DamageRenderer>> DAMAGE_RENDERERS = new ArrayList<>();
	private static final List<Entry<TargetRenderer>> TARGET_RENDERERS = new ArrayList<>();
	private static final List<Entry<BiFunction<LivingEntity, TargetBoxStyle, TargetBoxStyle>>> TARGET_STYLES
			= new ArrayList<>();

	private ObHpBarApi() {}

	public static BarStyle userBarStyle(MobGroup group) {
		return BarConfig.get().style(Objects.requireNonNull(group));
	}

	public static DamageStyle userDamageStyle() {
		return BarConfig.get().damageStyle();
	}

	public static TargetBoxStyle userTargetBoxStyle() {
		return BarConfig.get().targetStyle();
	}

	/**
	 * Queued with execute, so the flag change and save run on the client thread, not the caller's.
	 */
	public static void setHealthBarsEnabled(boolean enabled) {
		Minecraft.getInstance().execute(() -> {
			BarConfig.get().enabled = enabled; BarConfig.get().save();
		});
	}

	public static void setDamageNumbersEnabled(boolean enabled) {
		Minecraft.getInstance().execute(() -> {
			BarConfig.get().showDamageNumbers = enabled; BarConfig.get().save();
		});
	}

	public static void setTargetBoxEnabled(boolean enabled) {
		Minecraft.getInstance().execute(() -> {
			BarConfig.get().showTargetBox = enabled; BarConfig.get().save();
		});
	}

	public static void setTargetHighlightEnabled(boolean enabled) {
		Minecraft.getInstance().execute(() -> {
			BarConfig.get().highlightTarget = enabled; BarConfig.get().save();
		});
	}

	/**
	 * Returned by each register method; close removes that exact entry, and closing again finds
	 * nothing to remove.
	 */
	@FunctionalInterface
	public interface Registration extends AutoCloseable {
		@Override
		void close();
	}

	/**
	 * Returning true means the bar is drawn and stops lower-priority renderers from running.
	 */
	@FunctionalInterface
	public interface BarRenderer {
		boolean render(BarContext context, HudCanvas canvas);
	}

	@FunctionalInterface
	public interface DamageRenderer {
		boolean render(DamageContext context, HudCanvas canvas);
	}

	@FunctionalInterface
	public interface TargetRenderer {
		boolean render(TargetContext context, HudCanvas canvas);
	}

	private record Entry<T>(String id, int priority, T callback) {}

	public static Registration registerClassifier(String id, int priority,
			Function<LivingEntity, MobGroup> callback) {
		return add(CLASSIFIERS, id, priority, callback);
	}

	public static Registration registerStyle(String id, int priority,
			BiFunction<LivingEntity, BarStyle, BarStyle> callback) {
		return add(STYLES, id, priority, callback);
	}

	public static Registration registerDamageStyle(String id, int priority,
			BiFunction<LivingEntity, DamageStyle, DamageStyle> callback) {
		return add(DAMAGE_STYLES, id, priority, callback);
	}

	public static Registration registerRenderer(String id, int priority, BarRenderer callback) {
		return add(RENDERERS, id, priority, callback);
	}

	public static Registration registerDamageRenderer(String id, int priority, DamageRenderer callback) {
		return add(DAMAGE_RENDERERS, id, priority, callback);
	}

	public static Registration registerTargetRenderer(String id, int priority, TargetRenderer callback) {
		return add(TARGET_RENDERERS, id, priority, callback);
	}

	public static Registration registerTargetStyle(String id, int priority,
			BiFunction<LivingEntity, TargetBoxStyle, TargetBoxStyle> callback) {
		return add(TARGET_STYLES, id, priority, callback);
	}

	/**
	 * Folds base through every target style callback in ascending priority; a null result throws
	 * NullPointerException carrying that callback's id.
	 */
	public static TargetBoxStyle resolveTargetStyle(LivingEntity entity, TargetBoxStyle base) {
		for (var e : snapshot(TARGET_STYLES))
			base = Objects.requireNonNull(e.callback.apply(entity, base), e.id);
		return base;
	}

	private static synchronized <T> Registration add(List<Entry<T>> list, String id,
			int priority, T callback) {
		// Rejects null and ids not shaped namespace:path, such as ones with uppercase letters or
		// no colon.
		if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+"))
			throw new IllegalArgumentException("registration id must be namespace:path");
		Objects.requireNonNull(callback, "callback");
		if (list.stream().anyMatch(e -> e.id.equals(id)))
			throw new IllegalArgumentException("duplicate id: " + id);
		var entry = new Entry<>(id, priority, callback);
		list.add(entry);
		// With equal priorities and ids b:x and a:x, a:x sorts first, so b:x runs last in
		// resolvers but first in classify and the renderers.
		list.sort(Comparator.<Entry<T>>comparingInt(Entry::priority).thenComparing(Entry::id));
		// Locks the same class monitor as the synchronized static methods and compares by
		// identity, so it never removes a later entry re-registered under the same id.
		return () -> { synchronized (ObHpBarApi.class) { list.removeIf(e -> e == entry); } };
	}

	private static synchronized <T> List<Entry<T>> snapshot(List<Entry<T>> list) {
		return List.copyOf(list);
	}

	public static MobGroup classify(LivingEntity entity) {
		var entries = snapshot(CLASSIFIERS);
		// Walks from the end, so the highest priority classifier is asked first; null means no
		// opinion and passes to the next.
		for (int i = entries.size() - 1; i >= 0; --i) {
			var result = entries.get(i).callback.apply(entity);
			if (result != null) return result;
		}
		// Fallback order matters: a NeutralMob in the monster category still counts as NEUTRAL,
		// and another Mob counts as HOSTILE only while it has a target.
		if (entity instanceof NeutralMob) return MobGroup.NEUTRAL;
		if (entity.getType().getCategory() == MobCategory.MONSTER) return MobGroup.MONSTER;
		if (entity instanceof Mob mob && mob.getTarget() != null) return MobGroup.HOSTILE;
		return MobGroup.PASSIVE;
	}

	public static BarStyle resolveStyle(LivingEntity entity, BarStyle base) {
		for (var e : snapshot(STYLES))
			base = Objects.requireNonNull(e.callback.apply(entity, base), e.id);
		return base;
	}

	public static DamageStyle resolveDamageStyle(LivingEntity entity, DamageStyle base) {
		for (var e : snapshot(DAMAGE_STYLES))
			base = Objects.requireNonNull(e.callback.apply(entity, base), e.id);
		return base;
	}

	public static boolean renderBar(BarContext context, HudCanvas canvas) {
		var entries = snapshot(RENDERERS);
		for (int i = entries.size() - 1; i >= 0; --i) {
			// Every push is matched by the pop in finally, even when the renderer returns true or
			// throws.
			canvas.push();
			try { if (entries.get(i).callback.render(context, canvas)) return true; }
			finally { canvas.pop(); }
		}
		return false;
	}

	public static boolean renderDamage(DamageContext context, HudCanvas canvas) {
		var entries = snapshot(DAMAGE_RENDERERS);
		for (int i = entries.size() - 1; i >= 0; --i) {
			canvas.push();
			try { if (entries.get(i).callback.render(context, canvas)) return true; }
			finally { canvas.pop(); }
		}
		return false;
	}

	public static void emitDamage(LivingEntity entity, float amount) {
		Objects.requireNonNull(entity, "entity");
		// Checked on the calling thread, so zero, negative, NaN or infinite damage throws at once;
		// the emit itself is deferred to the client thread.
		if (!Float.isFinite(amount) || amount <= 0f)
			throw new IllegalArgumentException("damage must be finite and positive");
		var mc = Minecraft.getInstance();
		mc.execute(() -> DamageIndicators.emit(mc, entity, amount));
	}

	public static boolean renderTarget(TargetContext context, HudCanvas canvas) {
		var entries = snapshot(TARGET_RENDERERS);
		for (int i = entries.size() - 1; i >= 0; --i) {
			canvas.push();
			try { if (entries.get(i).callback.render(context, canvas)) return true; }
			finally { canvas.pop(); }
		}
		return false;
	}
}
