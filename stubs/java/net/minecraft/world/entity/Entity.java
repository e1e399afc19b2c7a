// Stand-in for Minecraft's Entity (not the real game): a position and a velocity; nothing moves it.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private final String type;
    private final Vec3 position;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    public boolean hurtMarked;
    public boolean needsSync;

    public Entity(String type, Vec3 position) {
        this.type = type;
        this.position = position;
    }

    public Vec3 position() {
        return position;
    }

    /**
     * Fixed eye height of 1.62 here; Minecraft's depends on entity type and pose.
     */
    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, 1.62, 0));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void addDeltaMovement(Vec3 change) {
        deltaMovement = deltaMovement.add(change);
    }

    public boolean isAlive() {
        return true;
    }

    @Override
    public String toString() {
        return type + " at " + position + " velocity " + deltaMovement;
    }
}
