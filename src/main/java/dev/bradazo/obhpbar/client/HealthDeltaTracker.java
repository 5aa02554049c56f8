/*
 * Measures how much health each entity, keyed by UUID, loses between consecutive ticks. observe
 * stores a new sample and returns the drop from the previous one. explicit records a reported hit,
 * so an observe on that tick or the next returns 0 instead of counting the same loss twice. prune
 * drops anything older than two ticks.
 */
package dev.bradazo.obhpbar.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class HealthDeltaTracker {
   /**
    * Holds the latest health, max and tick per entity; observe compares against it and then
    * replaces it.
    */
   private final Map<UUID, Sample> samples = new HashMap<>();
   private final Map<UUID, Long> explicit = new HashMap<>();
   public void clear(){samples.clear();explicit.clear();}
   // Returns the health lost since the previous sample, ignoring gaps, max-health changes and explicitly reported hits.
   public float observe(UUID id,float h,float max,long tick){if(!Float.isFinite(h)||!Float.isFinite(max))return 0;h=Math.max(0,h);var s=samples.put(id,new Sample(h,max,tick));if(s==null||tick<s.tick||tick-s.tick>2||max!=s.max||explicit.getOrDefault(id,Long.MIN_VALUE)>=tick-1)return 0;float d=s.health-h;return d>.001F?d:0;}
   /**
    * Also stores a sample, so the next observe measures from the reported health.
    */
   public void explicit(UUID id,float health,float max,long tick){explicit.put(id,tick);samples.put(id,new Sample(Math.max(0,health),max,tick));}
   public void prune(long tick){samples.values().removeIf(s->tick-s.tick>2);explicit.values().removeIf(t->tick-t>2);}
   private record Sample(float health,float max,long tick){}
}
