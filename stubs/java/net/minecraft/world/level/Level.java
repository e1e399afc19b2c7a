// Stand-in for Minecraft's Level (not the real game): blocks, the potent sulfur block entities,
// entities and game time; the particles and sounds made are counted by kind.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.PotentSulfurBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, PotentSulfurBlockEntity> blockEntities = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final Map<String, Integer> particles = new TreeMap<>();
    public final Map<String, Integer> sounds = new TreeMap<>();
    public float lastSoundVolume;
    private final RandomSource random = RandomSource.create(0L);
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).fluid();
    }

    // Keeps the block entity while a potent sulfur block stays, as a state change does.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored: no neighbour updates or client sync follow, which
        // Minecraft sends for flags such as 3.
        BlockPos key = pos.immutable();
        blocks.put(key, state);
        if (state.name().equals("potent_sulfur")) {
            blockEntities.computeIfAbsent(key, p -> new PotentSulfurBlockEntity(p, state));
        } else {
            blockEntities.remove(key);
        }
        return true;
    }

    public int getMaxY() {
        // A fixed 319 here; Minecraft's comes from the dimension's height.
        return 319;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> area.contains(e.position()) && filter.test(e)).toList();
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Counted here even on the server; Minecraft's server level drops addParticle calls.
        particles.merge(particle.kind(), 1, Integer::sum);
    }

    public void playSound(Entity player, BlockPos pos, String sound, SoundSource source, float volume, float pitch) {
        sounds.merge(sound, 1, Integer::sum);
        lastSoundVolume = volume;
    }
}
