/*
 * Supplies each entity's threat level and visible effects for the indicators. In singleplayer,
 * update asks the integrated server, at most once per game tick and with only one request in
 * flight, to observe the server-side copies of the given entities. A later update call then swaps
 * in the finished results. snapshot prefers those server results and otherwise observes the client
 * entity directly. reset cancels any request in flight and clears everything.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.HudTexture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.level.Level;

public final class MobSignals {
  public enum Threat { NONE, AGGRESSIVE, TARGETING_YOU }
  public record Effect(String id, int amplifier, boolean harmful) {
    public Effect {
      Objects.requireNonNull(id);
      // Ids must be lowercase namespace:path, because texture() splits on the first colon to build
      // its path.
      if (!id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || amplifier < 0) throw new IllegalArgumentException("Invalid effect");
    }
    public HudTexture texture() {
      int colon = id.indexOf(':');
      // For example, "minecraft:speed" becomes "minecraft:textures/mob_effect/speed.png", drawn
      // from an 18 by 18 image.
      return HudTexture.whole(id.substring(0, colon) + ":textures/mob_effect/" + id.substring(colon + 1) + ".png", 18, 18);
    }
  }
  public record Snapshot(Threat threat, List<Effect> effects) { public Snapshot { Objects.requireNonNull(threat); effects=List.copyOf(effects);} }
  private Map<UUID,Snapshot> serverSnapshots=Map.of(); private CompletableFuture<Map<UUID,Snapshot>> pending; private long requestedTick=Long.MIN_VALUE;
  public void reset(){ if(pending!=null)pending.cancel(false); pending=null; serverSnapshots=Map.of(); requestedTick=Long.MIN_VALUE; }
  public void update(Minecraft mc,List<LivingEntity> entities){
    // A failed or cancelled request leaves the previous server snapshots in place.
    if(pending!=null&&pending.isDone()){ if(!pending.isCompletedExceptionally())serverSnapshots=pending.join(); pending=null; }
    // Without an integrated server, as on a multiplayer server, server data is dropped and
    // snapshot falls back to client observation.
    IntegratedServer server=mc.getSingleplayerServer(); if(server==null||mc.player==null||mc.level==null){serverSnapshots=Map.of();return;} long tick=mc.level.getGameTime(); if(pending!=null||tick==requestedTick)return;
    requestedTick=tick; UUID playerId=mc.player.getUUID(); ResourceKey<Level> dimension=mc.level.dimension();
    // Only the network id and UUID are captured, so the lookup passed to the server executor works
    // only with server-side entities.
    List<Identity> identities=entities.stream().map(e->new Identity(e.getId(),e.getUUID())).toList();
    // The UUID check stops a reused network id from matching a different entity.
    pending=CompletableFuture.supplyAsync(()->{ ServerLevel level=server.getLevel(dimension); if(level==null)return Map.of(); Map<UUID,Snapshot> result=new HashMap<>(); for(Identity identity:identities){ Entity entity=level.getEntity(identity.id()); if(entity instanceof LivingEntity living&&living.getUUID().equals(identity.uuid()))result.put(identity.uuid(),observe(living,playerId)); } return Map.copyOf(result); },server);
  }
  public Snapshot snapshot(LivingEntity entity,UUID playerId){ Snapshot server=serverSnapshots.get(entity.getUUID()); return server!=null?server:observe(entity,playerId); }
  private static Snapshot observe(LivingEntity entity,UUID playerId){
    // A mob targeting the player gives TARGETING_YOU, a mob targeting anything else gives NONE
    // even when aggressive, and a mob with no target that is aggressive gives AGGRESSIVE.
    // Guardians fall back to their active attack target.
    Threat threat=Threat.NONE; if(entity instanceof Mob mob){ LivingEntity target=mob.getTarget(); if(target==null&&mob instanceof Guardian guardian)target=guardian.getActiveAttackTarget(); if(target!=null)threat=target.getUUID().equals(playerId)?Threat.TARGETING_YOU:Threat.NONE; else if(mob.isAggressive())threat=Threat.AGGRESSIVE; }
    return new Snapshot(threat,MobEffectAccess.effects(entity));
  }
  private record Identity(int id,UUID uuid){}
}
