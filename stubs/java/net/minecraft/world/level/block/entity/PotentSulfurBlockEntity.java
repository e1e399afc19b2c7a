// Stand-in for Minecraft's PotentSulfurBlockEntity (not the real game), the mixin's target: the
// members the mixin uses, with plain bodies where it replaces them, and the tickers run by the
// block's state.
package net.minecraft.world.level.block.entity;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.GeyserParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PotentSulfurBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.PotentSulfurState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Server ticks run the launch ticker while the state is ERUPTING; otherwise they give nausea to
 * live entities within three blocks of the gas source that stand over water. Either way, they then
 * run the countdown ticker. Here that ticker only decrements waitingCountdown, and the launch
 * ticker does nothing. Client ticks spawn a geyser or gas particle above the source, and do
 * nothing when no air block sits over a water column above the pipe.
 */
public class PotentSulfurBlockEntity extends BlockEntity {
    private static final Predicate<Entity> EFFECT_PREDICATE = Entity::isAlive;
    public int waitingCountdown;
    public static BlockEntityTicker<PotentSulfurBlockEntity> SERVER_WAITING_COUNTDOWN_TICKER;
    public static BlockEntityTicker<PotentSulfurBlockEntity> LAUNCH_ENTITY_TICKER;

    static {
        SERVER_WAITING_COUNTDOWN_TICKER = (level, pos, state, entity) -> entity.waitingCountdown--;
        LAUNCH_ENTITY_TICKER = (level, pos, state, entity) -> { };
    }

    public PotentSulfurBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.POTENT_SULFUR, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PotentSulfurBlockEntity entity) {
        if (state.getValue(PotentSulfurBlock.STATE) == PotentSulfurState.ERUPTING) {
            LAUNCH_ENTITY_TICKER.tick(level, pos, state, entity);
        } else {
            BlockPos source = findNoxiousGasSourceBlock(level, pos);
            if (source != null) {
                for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, new AABB(source).inflate(3, 3, 3), EFFECT_PREDICATE)) {
                    if (canBeReachedByNoxiousGas(level, source, living.position())) applyNauseaEffect(living);
                }
            }
        }
        SERVER_WAITING_COUNTDOWN_TICKER.tick(level, pos, state, entity);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state) {
        BlockPos source = findNoxiousGasSourceBlock(level, pos);
        if (source == null) return;
        if (state.getValue(PotentSulfurBlock.STATE) == PotentSulfurState.ERUPTING) {
            spawnGeyserParticle(level, pos, source);
        } else {
            Vec3 gas = new Vec3(source.getX() + level.getRandom().nextDouble(), source.getY() + 0.5, source.getZ() + level.getRandom().nextDouble());
            if (canBeReachedByNoxiousGas(level, source, gas)) spawnNoxiousGasCloudParticle(level, gas);
        }
    }

    public static RandomSource geyserPositional(ServerLevel level, BlockPos pos) {
        return RandomSource.create(level.getSeed() ^ pos.hashCode());
    }

    // False when a block that is neither air nor fluid stands between the two points.
    private static boolean haveLineOfSight(Level level, Vec3 from, Vec3 to) {
        int steps = (int) Math.ceil(Math.sqrt(from.distanceToSqr(to)) * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockState state = level.getBlockState(BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t));
            if (!state.isAir() && state.fluid() == Fluids.EMPTY) return false;
        }
        return true;
    }

    private static void applyNauseaEffect(LivingEntity entity) {
        entity.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 80, 0, true, true));
    }

    private static void spawnNoxiousGasCloudParticle(Level level, Vec3 pos) {
        level.addParticle(ParticleTypes.NOXIOUS_GAS, pos.x, pos.y, pos.z, 0.0, 0.02, 0.0);
    }

    private static boolean isWater(Level level, Vec3 pos) {
        return level.getFluidState(BlockPos.containing(pos)).isSourceOfType(Fluids.WATER);
    }

    public static boolean canBeReachedByNoxiousGas(Level level, BlockPos pos, Vec3 particlePos) {
        return isWater(level, particlePos.with(Direction.Axis.Y, particlePos.y - 1.0));
    }

    // The air block over the water column that starts above the pipe.
    private static @Nullable BlockPos findNoxiousGasSourceBlock(Level level, BlockPos pos) {
        BlockPos top = pos.above();
        while (isWater(level, Vec3.atCenterOf(top))) top = top.above();
        return top.equals(pos.above()) || !level.getBlockState(top).isAir() ? null : top;
    }

    private static void spawnGeyserParticle(Level level, BlockPos pipePos, BlockPos sourcePos) {
        level.addParticle(new GeyserParticleOptions(ParticleTypes.GEYSER, 1), sourcePos.getX() + 0.5, sourcePos.getY(), sourcePos.getZ() + 0.5, 0.0, 0.0, 0.0);
    }
}
