/*
 * Entry class that NeoForge constructs for the mod id obhpbar; its constructor does nothing.
 */
package dev.bradazo.obhpbar;

import net.neoforged.fml.common.Mod;

@Mod("obhpbar")
public final class ObHpBarMod {
	public ObHpBarMod() {}
}
