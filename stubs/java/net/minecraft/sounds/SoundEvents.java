// Stand-in for Minecraft's SoundEvents (not the real game): sounds are known by name.
package net.minecraft.sounds;

public class SoundEvents {
    public static final String GEYSER_ERUPTION_ACTIVE = "geyser_eruption_active";
}
