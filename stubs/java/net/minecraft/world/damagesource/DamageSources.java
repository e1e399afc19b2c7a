// Stand-in for Minecraft's DamageSources (not the real game): damage sources are known by name.
package net.minecraft.world.damagesource;

public class DamageSources {
    public String hotFloor() {
        return "hotFloor";
    }
}
