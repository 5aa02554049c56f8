/*
 * Four categories that ObHpBarApi.classify assigns to a living entity.
 */
package dev.bradazo.obhpbar.api;

public enum MobGroup {
	PASSIVE,
	NEUTRAL,
	HOSTILE,
	MONSTER
}
