// Stand-in for Minecraft's Blocks (not the real game): the default state of each block the host
// places.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.PotentSulfurState;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final BlockState AIR = new BlockState("air", Fluids.EMPTY, null);
    public static final BlockState STONE = new BlockState("stone", Fluids.EMPTY, null);
    public static final BlockState WATER = new BlockState("water", Fluids.WATER, null);
    public static final BlockState LAVA = new BlockState("lava", Fluids.LAVA, null);
    public static final BlockState POTENT_SULFUR = new BlockState("potent_sulfur", Fluids.EMPTY, PotentSulfurState.DORMANT);
}
