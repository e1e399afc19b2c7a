// Stand-in for Minecraft's ParticleTypes (not the real game): the kinds of particle the mod makes.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions LARGE_SMOKE = () -> "large_smoke";
    public static final ParticleOptions NOXIOUS_GAS = () -> "noxious_gas";
    public static final ParticleOptions ASH = () -> "ash";
    public static final ParticleOptions LAVA = () -> "lava";
    public static final ParticleOptions SULFUR_BUBBLES = () -> "sulfur_bubbles";
    public static final ParticleOptions GEYSER = () -> "geyser";
    public static final ParticleOptions FLAME = () -> "flame";
    public static final ParticleOptions CAMPFIRE_COSY_SMOKE = () -> "campfire_cosy_smoke";
    public static final ParticleOptions CLOUD = () -> "cloud";
}
