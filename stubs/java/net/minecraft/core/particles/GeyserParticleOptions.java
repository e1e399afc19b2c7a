// Stand-in for Minecraft's GeyserParticleOptions (not the real game): a geyser jet of some size.
package net.minecraft.core.particles;

public record GeyserParticleOptions(ParticleOptions type, int amount) implements ParticleOptions {
    @Override
    public String kind() {
        return type.kind();
    }
}
