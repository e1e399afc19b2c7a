// Stand-in for Minecraft's MobEffects (not the real game): effects are known by name.
package net.minecraft.world.effect;

public class MobEffects {
    public static final String NAUSEA = "nausea";
}
