// Stand-in for Minecraft's ServerLevel (not the real game): the one level, with a seed, that steps
// game ticks and runs each potent sulfur block entity's server and client tickers.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.PotentSulfurBlockEntity;

public class ServerLevel extends Level {
    private final long seed;

    public ServerLevel(long seed) {
        this.seed = seed;
    }

    public long getSeed() {
        return seed;
    }

    public void tick() {
        for (BlockPos pos : List.copyOf(blockEntities.keySet())) {
            PotentSulfurBlockEntity.serverTick(this, pos, getBlockState(pos), blockEntities.get(pos));
            // Minecraft runs client tickers only in a client level.
            PotentSulfurBlockEntity.clientTick(this, pos, getBlockState(pos));
        }
        gameTime++;
    }
}
