// Stand-in for Minecraft's BlockEntityType (not the real game).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<PotentSulfurBlockEntity> POTENT_SULFUR = new BlockEntityType<>();
}
