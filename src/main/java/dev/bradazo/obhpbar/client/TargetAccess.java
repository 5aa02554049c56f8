/*
 * Reads the local player's entity interaction range; mc.player must be non-null.
 */
package dev.bradazo.obhpbar.client;

import net.minecraft.client.Minecraft;

public final class TargetAccess {
  private TargetAccess() {}

  public static double reach(Minecraft mc) {
    return mc.player.entityInteractionRange();
  }
}
