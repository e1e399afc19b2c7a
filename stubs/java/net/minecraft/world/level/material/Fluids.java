// Stand-in for Minecraft's Fluids (not the real game).
package net.minecraft.world.level.material;

public class Fluids {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");
    public static final FluidState LAVA = new FluidState("lava");
}
