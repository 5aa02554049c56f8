// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private final boolean showIcon;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        // Ambient and visible are dropped.
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, false, true, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean showIcon() {
        return showIcon;
    }

    /** Counts one tick down; true once the effect has run out. */
    public boolean tickDown() {
        // A duration of -1 runs out here at once; Minecraft treats -1 as infinite.
        return --duration <= 0;
    }
}
