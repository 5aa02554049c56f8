// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    /** Known to the server only; the client is never told a mob's target. */
    private LivingEntity target;
    private boolean aggressive;
    private boolean noAi;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /**
     * The flag is only stored and synced in this stub; in Minecraft, NoAI stops the mob's goals
     * and movement.
     */
    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public void tick() {
        super.tick();
        if (target != null && !target.isAlive()) target = null;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        aggressive = ((Mob) server).aggressive;
        noAi = ((Mob) server).noAi;
    }
}
