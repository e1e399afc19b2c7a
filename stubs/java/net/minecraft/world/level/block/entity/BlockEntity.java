// Stand-in for Minecraft's BlockEntity (not the real game): the level keeps it by position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    /**
     * Keeps none of its arguments, unlike Minecraft's BlockEntity.
     */
    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    }
}
