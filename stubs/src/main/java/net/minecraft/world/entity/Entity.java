// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.world.entity;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public int tickCount;
    public double fallDistance;
    /**
     * Minecraft starts entities off the ground; here they start on it.
     */
    private boolean onGround = true;
    private boolean removed, invisible, shiftKeyDown, sprinting;
    private String team;
    private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves without interpolation from the old position, as a spawn or teleport does. */
    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    /** The position between the last tick's and this tick's. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo, yo, zo).lerp(position(), partialTick);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        // Always 85% of the height; in Minecraft some types set their own eye height.
        return type.getHeight() * 0.85F;
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public Vec3 getEyePosition() {
        return position().add(0, getEyeHeight(), 0);
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeHeight(), 0);
    }

    /** Yaw 0 looks along +Z and pitch 90 straight down. */
    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored and the current angles are used; Minecraft interpolates yaw
        // and pitch.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 point) {
        return position().distanceToSqr(point);
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisibleTo(Player player) {
        return isInvisible() && (team == null || !isAlliedTo(player));
    }

    public boolean isPickable() {
        // Minecraft's base Entity is never pickable; here every entity that is not removed is.
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInWater() {
        // Only the block at the feet is checked; Minecraft uses a touching-water flag set each
        // tick from the bounding box.
        return level.isWater((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean value) {
        shiftKeyDown = value;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean value) {
        sprinting = value;
    }

    /** Nothing here can be ridden. */
    public boolean isPassenger() {
        return false;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean value) {
        onGround = value;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public boolean isAlliedTo(Entity other) {
        return team != null && team.equals(other.team);
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public Component getDisplayName() {
        // Plain name only; Minecraft's also adds team formatting and hover text.
        return customName != null ? customName : type.getDescription();
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /** Keeps the old position for interpolation and counts the tick. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
    }

    /** What the server sends to the client each tick about this entity. */
    public void syncFrom(Entity server) {
        id = server.id;
        uuid = server.uuid;
        xo = x;
        yo = y;
        zo = z;
        if (tickCount == 0) moveTo(server.x, server.y, server.z); else setPos(server.x, server.y, server.z);
        yRot = server.yRot;
        xRot = server.xRot;
        fallDistance = server.fallDistance;
        onGround = server.onGround;
        removed = server.removed;
        invisible = server.invisible;
        shiftKeyDown = server.shiftKeyDown;
        sprinting = server.sprinting;
        team = server.team;
        customName = server.customName;
        tickCount++;
    }

    @Override
    public String toString() {
        return type.getDescription().getString() + "#" + id + Objects.toString(position());
    }
}
