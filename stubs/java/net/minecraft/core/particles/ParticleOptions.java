// Stand-in for Minecraft's ParticleOptions (not the real game): a particle, known by its kind.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String kind();
}
