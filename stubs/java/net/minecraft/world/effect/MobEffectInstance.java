// Stand-in for Minecraft's MobEffectInstance (not the real game): an effect for some ticks.
package net.minecraft.world.effect;

public record MobEffectInstance(String effect, int duration, int amplifier, boolean ambient, boolean visible) {
    @Override
    public String toString() {
        return effect + " " + duration + " ticks";
    }
}
