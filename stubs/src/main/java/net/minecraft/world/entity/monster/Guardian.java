// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Its beam target's id is shared with the client, unlike a mob's target. */
public class Guardian extends Mob {
    private int attackTarget;

    public Guardian(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setActiveAttackTarget(int id) {
        attackTarget = id;
    }

    public LivingEntity getActiveAttackTarget() {
        // Always looks up the shared id; Minecraft's server side returns the mob's own target.
        return attackTarget != 0 && level().getEntity(attackTarget) instanceof LivingEntity living ? living : null;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        attackTarget = ((Guardian) server).attackTarget;
    }
}
