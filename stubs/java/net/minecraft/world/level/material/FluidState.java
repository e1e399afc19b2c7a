// Stand-in for Minecraft's FluidState (not the real game): a block's fluid, always a source here.
package net.minecraft.world.level.material;

public record FluidState(String name) {
    public boolean isSourceOfType(FluidState fluid) {
        return this == fluid;
    }
}
