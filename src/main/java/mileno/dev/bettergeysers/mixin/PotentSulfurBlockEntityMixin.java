package mileno.dev.bettergeysers.mixin;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.GeyserParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PotentSulfurBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.PotentSulfurBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.PotentSulfurState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import mileno.dev.bettergeysers.BetterGeysersConfig;

@Mixin(PotentSulfurBlockEntity.class)
public abstract class PotentSulfurBlockEntityMixin extends BlockEntity {
    // Cached config instance
    @Unique
    private static final BetterGeysersConfig CONFIG = BetterGeysersConfig.INSTANCE;
    // Shadow the target's static fields so we can reuse them
    @Shadow
    @Final
    private static Predicate<Entity> EFFECT_PREDICATE;
    @Shadow
    public int waitingCountdown; // Countdown until the next state change
    @Shadow
    public static BlockEntityTicker<PotentSulfurBlockEntity> SERVER_WAITING_COUNTDOWN_TICKER;
    @Shadow
    public static BlockEntityTicker<PotentSulfurBlockEntity> LAUNCH_ENTITY_TICKER;
    @Shadow
    private static boolean haveLineOfSight(Level level, Vec3 from, Vec3 to) {
        // Placeholder body; the target class provides the real implementation.
        return false;
    }

    public PotentSulfurBlockEntityMixin(BlockEntityType<?> type, BlockPos blockPos, BlockState blockState) {
        super(type, blockPos, blockState);
    }

    // Redirect Tickers to our new Custom Tickers
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void redirectTickers(CallbackInfo ci) {
        // Replace the state countdown ticker
        SERVER_WAITING_COUNTDOWN_TICKER = (level, pos, state, entity) ->
                customServerWaitingCountdownTicker(level, pos, state, entity);

        // Replace the entity launch ticker
        LAUNCH_ENTITY_TICKER = (level, pos, state, entity) ->
                customServerLaunchEntityTicker(level, pos, state, entity);
    }

    // Nausea Logic driven by config
    @Overwrite
    private static void applyNauseaEffect(LivingEntity entity) {
        // Either switch suppresses nausea, so nausea needs gas fumes enabled and nausea not
        // disabled.
        if (!CONFIG.noxiousGasFumes || CONFIG.disableNausea) return;

        // Config duration is in seconds; 20 ticks make one second.
        int durationTicks = CONFIG.nauseaDuration * 20;
        entity.addEffect(new MobEffectInstance(MobEffects.NAUSEA, durationTicks, 0, true, true));
    }

    // Noxious gas particles, with a custom look above lava
    @Unique
    @Inject(method = "spawnNoxiousGasCloudParticle", at = @At("HEAD"), cancellable = true)
    private static void onSpawnNoxiousGas(Level level, Vec3 pos, CallbackInfo ci) {
        if (!CONFIG.noxiousGasFumes) {
            // Noxious gas disabled: suppress the particle entirely
            ci.cancel();
            return;
        }

        // Check if the particle is being spawned above lava
        BlockPos blockBelow = BlockPos.containing(pos.x, pos.y - 1.0, pos.z);
        // Only particles over a lava source get the custom look; over anything else the vanilla
        // particle still spawns.
        if (level.getFluidState(blockBelow).isSourceOfType(Fluids.LAVA)) {

            // 1. HEAVY SMOKE (The Base Puff)
            // Large Smoke creates that thick, dark atmosphere near the ground.
            for (int i = 0; i < 3; ++i) {
                level.addParticle(
                        ParticleTypes.LARGE_SMOKE,
                        pos.x + level.getRandom().nextGaussian() * 0.2,
                        pos.y,
                        pos.z + level.getRandom().nextGaussian() * 0.2,
                        0.0, 0.05, 0.0
                );

                // 2. NOXIOUS GAS (The Tint)
                level.addParticle(
                        ParticleTypes.NOXIOUS_GAS,
                        pos.x + level.getRandom().nextGaussian() * 0.1,
                        pos.y,
                        pos.z + level.getRandom().nextGaussian() * 0.1,
                        0.0, 0.02, 0.0
                );
            }

            // 3. ATMOSPHERIC ASH
            if (level.getRandom().nextInt(2) == 0) {
                level.addParticle(ParticleTypes.ASH, pos.x, pos.y, pos.z, 0.0, 0.1, 0.0);
            }

            // 4. MOLTEN HAZE
            if (level.getRandom().nextInt(4) == 0) {
                level.addParticle(ParticleTypes.LAVA, pos.x, pos.y, pos.z, 0.0, 0.1, 0.0);
            }
            // Cancels the vanilla particle so only the lava version is shown.
            ci.cancel();
        }
    }

    // Water sources always count; lava sources only when lava geysers are allowed.
    @Unique
    private static boolean isValidFluidSource(Level level, BlockPos pos) {
        if (level.getFluidState(pos).isSourceOfType(Fluids.WATER)) return true;
        // A lava source counts only when the config allows lava geysers; water sources always
        // count.
        return CONFIG.allowLavaGeyser && level.getFluidState(pos).isSourceOfType(Fluids.LAVA);
    }

    // 'isWater' (HOT LAVA GASES & WATER MECHANISM)
    @Overwrite
    private static boolean isWater(Level level, Vec3 pos) {
        return isValidFluidSource(level, BlockPos.containing(pos));
    }

    @Overwrite
    public static boolean canBeReachedByNoxiousGas(Level level, BlockPos pos, Vec3 particlePos) {
        // Gas can only reach a particle position that is itself air and within 3 blocks of the
        // pipe centre, since 9 is the distance squared.
        if (!level.getBlockState(BlockPos.containing(particlePos)).isAir()) return false;
        if (particlePos.distanceToSqr(Vec3.atCenterOf(pos)) > 9.0) return false;

        Vec3 source = Vec3.atCenterOf(pos.below());
        // Checks the block one below the particle, which must be a valid fluid source in view of
        // the pipe's lower neighbour.
        Vec3 sourceAbove = particlePos.with(Direction.Axis.Y, particlePos.y - 1.0);

        // Modified isWater is used here
        return isWater(level, sourceAbove) && haveLineOfSight(level, source, sourceAbove);
    }

    // 'findNoxiousGasSourceBlock' (MAXIMUM POSSIBLE HEIGHT)
    // This method scans upwards from the pipe to find where the fluid column ends.
    @Overwrite
    private static @Nullable BlockPos findNoxiousGasSourceBlock(Level level, BlockPos pos) {
        // Cap liquid scan at the MAX config limit
        int limitY = Math.min(pos.getY() + CONFIG.maxWaterSources + 1, level.getMaxY());
        // The block directly above the pipe is skipped, so the column is counted from two blocks
        // up.
        BlockPos.MutableBlockPos mutableBlockPos = pos.above(2).mutable();
        BlockPos lastFluidPos = null;

        // Loop starts 2 blocks above the pipe.
        while (mutableBlockPos.getY() <= limitY) {
            // Check for Water OR Lava (if allowed) instead of just Water.
            // Returns the air block ending the column, otherwise the topmost fluid block found.
            if (!isValidFluidSource(level, mutableBlockPos)) {
                // An air block above the fluid marks the column's open top, and that air position
                // is returned as the source.
                if (level.getBlockState(mutableBlockPos).isAir()) {
                    return mutableBlockPos.immutable();
                }
                // A solid cap returns the highest fluid block, or null when the first scanned
                // block is not fluid.
                return lastFluidPos;
            }

            lastFluidPos = mutableBlockPos.immutable();
            mutableBlockPos.move(Direction.UP);
        }
        // Reaching the limit returns the highest fluid block found, which can be null only when
        // the limit is below the start.
        return lastFluidPos;
    }

    // SERVER WAITING COUNTDOWN
    @Unique
    private static void customServerWaitingCountdownTicker(Level level, BlockPos pos, BlockState state, PotentSulfurBlockEntity entity) {
        // Only run once per second (every 20 ticks).
        if (level.getGameTime() % 20L == 0L) {
            BlockPos sourcePos = PotentSulfurBlockEntityMixin.findNoxiousGasSourceBlock(level, pos);

            // Without a fluid column the countdown freezes and the state never changes.
            if (sourcePos != null) {
                if (entity.waitingCountdown <= 0) {
                    // Counts whole blocks between the pipe centre and the bottom of the source
                    // block, for example a pipe at y=64 with its source at y=70 gives floor(70 -
                    // 64.5) = 5.
                    int waterBlockCount = (int) Math.floor(Vec3.atBottomCenterOf(sourcePos).y - Vec3.atCenterOf(pos).y);
                    RandomSource random = PotentSulfurBlockEntity.geyserPositional((ServerLevel) level, pos);
                    if (state.getValue(PotentSulfurBlock.STATE) == PotentSulfurState.DORMANT) {
                        // The column term is zero for a one-block column, so only the random
                        // offset applies, and it may go negative for an empty result.
                        entity.waitingCountdown = (waterBlockCount - 1) * CONFIG.dormantMultiplier + random.nextIntBetweenInclusive(CONFIG.minDormantOffset, CONFIG.maxDormantOffset);
                    } else {
                        // Discards one value so the erupting duration does not come from the same
                        // draw as the dormant one for this position.
                        random.nextInt();
                        entity.waitingCountdown = (waterBlockCount - 1) * CONFIG.eruptingMultiplier + random.nextIntBetweenInclusive(CONFIG.minEruptionOffset, CONFIG.maxEruptionOffset);
                    }
                }

                // Ticks down only once per second, so the countdown is counted in seconds, not
                // game ticks.
                if (entity.waitingCountdown > 0) {
                    entity.waitingCountdown--;
                }

                // Flips the state once the countdown reaches zero, and the next second's pass
                // draws a new countdown for the new state.
                if (entity.waitingCountdown == 0) {
                    level.setBlock(pos,
                            state.setValue(PotentSulfurBlock.STATE,
                                    state.getValue(PotentSulfurBlock.STATE) == PotentSulfurState.DORMANT ? PotentSulfurState.ERUPTING : PotentSulfurState.DORMANT),
                            3);
                }
            }
        }
    }


    // SERVER LAUNCH ENTITY LOGIC (LOS + HEIGHT CAPS + DAMAGE)
    @Unique
    private static void customServerLaunchEntityTicker(Level level, BlockPos pos, BlockState state, PotentSulfurBlockEntity entity) {
        BlockPos sourcePos = PotentSulfurBlockEntityMixin.findNoxiousGasSourceBlock(level, pos);
        if (sourcePos != null) {

            // Same block count as the countdown ticker, so both agree on column height.
            int waterBlockCount = (int) Math.floor(Vec3.atBottomCenterOf(sourcePos).y - Vec3.atCenterOf(pos).y);

            // If Dynamic Width is enabled, the geyser grows wider per water block.
            // Scaled by width_scale config.
            double calculatedWidth = CONFIG.dynamicWidth ? waterBlockCount * CONFIG.widthScale : 0.0;
            // Clamps negative width so a negative widthScale cannot shrink the box.
            if (calculatedWidth < 0) calculatedWidth = 0;

            // Used for both the launch box and the constant travel time velocity
            double launchHeight = waterBlockCount * CONFIG.geyserHeightPerWaterSource;

            // Box around the pipe, shifted up by the column height.
            AABB area = new AABB(pos).inflate(calculatedWidth, launchHeight, calculatedWidth).move(0.0, waterBlockCount, 0.0);

            for (Entity target : level.getEntitiesOfClass(Entity.class, area, PotentSulfurBlockEntityMixin.EFFECT_PREDICATE)) {
                Vec3 velocity = target.getDeltaMovement();

                // --- PHYSICS LOGIC ---

                // Defines the velocity cap and the per-tick boost
                double maxVelocity = 0.3 + waterBlockCount * 0.1;
                double boost = 0.2;

                if (CONFIG.constantTravelTime) {
                    // Velocity cap so the launch height is covered in 'travelTimeTicks': v = h / t
                    // Boost is half of that cap

                    double time = Math.max(1, CONFIG.travelTimeTicks);
                    // For example a launch height of 20 over 40 ticks gives a cap of 0.5 and a
                    // boost of 0.25.
                    double optimalV = launchHeight / time;

                    maxVelocity = optimalV;
                    boost = optimalV * 0.5;
                }

                // If entity velocity is below threshold AND it has Line of Sight, boost up.
                if (velocity.y < maxVelocity &&
                        PotentSulfurBlockEntityMixin.haveLineOfSight(level, Vec3.atCenterOf(sourcePos.below()), target.getEyePosition())) {
                    target.addDeltaMovement(new Vec3(0.0, boost, 0.0));
                    // Flags the target so the server sends the changed velocity to clients.
                    target.hurtMarked = true;
                    target.needsSync = true;
                }

                // --- DAMAGE LOGIC ---
                if (CONFIG.enableDamage) {
                    // Scales damage by N water blocks if dynamic damage is enabled
                    float finalDamage = CONFIG.dynamicDamage ? waterBlockCount : CONFIG.damagePerTick;

                    // Only living entities take damage, and zero or negative damage is skipped.
                    if (finalDamage > 0.0F && target instanceof LivingEntity living) {
                        living.hurt(level.damageSources().hotFloor(), finalDamage);
                    }
                }
            }

            // Plays sounds scaled by height
            if (level.getGameTime() % 20L == 0L) {
                // Scales volume by N water blocks
                // Config Option: scaleSound -> softer scaling based on water blocks
                float finalVolume = CONFIG.scaleSound ? 1.0f + (waterBlockCount * 0.5f) : waterBlockCount;

                level.playSound(null, pos, SoundEvents.GEYSER_ERUPTION_ACTIVE, SoundSource.BLOCKS, finalVolume, 1.0F);
            }
        }
    }

    // VISUAL EFFECTS
    @Overwrite
    private static void spawnGeyserParticle(Level level, BlockPos pipePos, BlockPos sourcePos) {
        // Counts the fluid blocks between the pipe and the source, matching the tickers' floor
        // count.
        int waterBlockCount = sourcePos.getY() - pipePos.getY() - 1;

        // Defines Lava Case
        boolean isLava = level.getFluidState(pipePos.above()).isSourceOfType(Fluids.LAVA);

        double calculatedWidth = CONFIG.dynamicWidth ? waterBlockCount * CONFIG.widthScale : 0.0;
        if (calculatedWidth < 0) calculatedWidth = 0;

        // --- PERFORMANCE THROTTLING ---
        // Particle density is halved on alternating ticks, with the phase offset per 4x4 block grid cell,
        // to reduce client load when many geysers are active.

        // Grid Coordinate Shift: right-shifting by 2 divides by 4, creating a 4-block grid.
        int gridX = pipePos.getX() >> 2;
        int gridZ = pipePos.getZ() >> 2;

        long time = level.getGameTime();

        // Parity check: (Time + GridX + GridZ) % 2 == 0
        boolean skipDensityExtra = ((time + gridX + gridZ) % 2L) == 0L;

        // Base Bubbles
        // Count follows the column height, capped at 10.
        int particleCount = Math.min(waterBlockCount, 10);
        if (skipDensityExtra) particleCount /= 2;

        for (int i = 0; i < particleCount; ++i) {
            double randomHeight = level.getRandom().nextDouble() * waterBlockCount;
            // Horizontal spread widened by 'calculatedWidth' to match the dynamic width.
            double spreadX = 0.4D + (calculatedWidth * 2.0);
            double spreadZ = 0.4D + (calculatedWidth * 2.0);
            // Centres the spread on the pipe, for example a width of 0 gives offsets from -0.2 to
            // +0.2.
            double spawnX = pipePos.getX() + 0.5D + (level.getRandom().nextDouble() * spreadX - (0.2D + calculatedWidth));
            double spawnY = pipePos.getY() + 1.0D + randomHeight;
            double spawnZ = pipePos.getZ() + 0.5D + (level.getRandom().nextDouble() * spreadZ - (0.2D + calculatedWidth));

            if (isLava) {
                if (CONFIG.customLavaParticles) {
                    level.addParticle(ParticleTypes.LAVA, spawnX, spawnY, spawnZ, 0.0D, 0.1D, 0.0D);
                } else {
                    level.addParticle(ParticleTypes.SULFUR_BUBBLES, spawnX, spawnY, spawnZ, 0.0D, 0.1D, 0.0D);
                }
            } else {
                level.addParticle(ParticleTypes.SULFUR_BUBBLES, spawnX, spawnY, spawnZ, 0.0D, 0.1D, 0.0D);
            }
        }

        // The Jets
        double jetX = sourcePos.getX() + 0.5D;
        double jetY = sourcePos.getY(); // Starts at the top of the column
        double jetZ = sourcePos.getZ() + 0.5D;

        // Plume height scale derived from the configurable launch height.
        double launchHeight = waterBlockCount * CONFIG.geyserHeightPerWaterSource;

        // For example a launch height of 20 gives a jet amount of 4.
        int jetAmount = (int) Math.round(launchHeight / 5.0);

        if (isLava) {
            // Lava Fountain Logic

            // A single central jet, or a ring of jets around the center when the geyser is wide enough.
            int jetCount = 1;
            if (calculatedWidth > 0.4) {
                // For example a width of 1.0 gives 4 jets, or 2 on thinned ticks.
                jetCount = (int) (2.0 + calculatedWidth * 2.0);
                if (skipDensityExtra) jetCount = Math.max(1, jetCount / 2);
            }

            for (int j = 0; j < jetCount; ++j) {
                // Ring position for the outer jets; the first jet stays centered.
                double angle = (double)j / (jetCount - 1) * Math.PI * 2;
                double distance = calculatedWidth * 0.7; // 70% of the radius for the outer plumes

                double offsetX = 0.0D;
                double offsetZ = 0.0D;
                if (j > 0) {
                    offsetX = Math.cos(angle) * distance;
                    offsetZ = Math.sin(angle) * distance;
                }

                double spawnX = jetX + offsetX;
                double spawnZ = jetZ + offsetZ;

                level.addParticle(new GeyserParticleOptions(ParticleTypes.GEYSER, jetAmount), spawnX, jetY, spawnZ, 0.0D, 0.0D, 0.0D);

                // Column of flame particles rising along the jet.
                for (double h = 0.0; h < launchHeight; h += 1.5) {
                    level.addParticle(ParticleTypes.FLAME, spawnX, jetY + h, spawnZ, 0.0D, 0.1D, 0.0D);
                }
            }

            // Fumes: spread outward with height and width.
            int totalFume = (int) ((launchHeight * 8) * (1.0 + calculatedWidth * 0.5));
            if (skipDensityExtra) totalFume /= 2;
            for (int i = 0; i < totalFume; i++) {
                double h = level.getRandom().nextDouble() * launchHeight;

                // Fume moves out as it rises, distributed evenly by angle
                double baseSpread = 0.4 + (h / launchHeight) * 0.8;
                double totalSpread = baseSpread + calculatedWidth;
                double angle = level.getRandom().nextDouble() * Math.PI * 2;
                double r = level.getRandom().nextDouble() * totalSpread;

                double fx = jetX + Math.cos(angle) * r;
                double fz = jetZ + Math.sin(angle) * r;

                // Large smoke low in the column, cosy smoke higher up.
                if (h < launchHeight * 0.3) {
                    level.addParticle(ParticleTypes.LARGE_SMOKE, fx, jetY + h, fz, 0.0D, 0.06D, 0.0D);
                } else {
                    level.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, fx, jetY + h, fz, 0.0D, 0.05D, 0.0D);
                }
            }

            // Ash and occasional lava sparks
            int totalSparks = (int) ((launchHeight * 5) * (1.0 + calculatedWidth));
            if (skipDensityExtra) totalSparks /= 2;

            for (int i = 0; i < totalSparks; i++) {
                double h = level.getRandom().nextDouble() * launchHeight;
                double totalSpread = calculatedWidth + 1.2;
                double angle = level.getRandom().nextDouble() * Math.PI * 2;
                double r = level.getRandom().nextDouble() * totalSpread;

                double fx = jetX + Math.cos(angle) * r;
                double fz = jetZ + Math.sin(angle) * r;

                level.addParticle(ParticleTypes.ASH, fx, jetY + h, fz, 0.0D, -0.01D, 0.0D);

                if (level.getRandom().nextInt(4) == 0) level.addParticle(ParticleTypes.LAVA, fx, jetY + h, fz, 0.0D, 0.1D, 0.0D);
            }

        } else {
            // Water logic
            level.addParticle(new GeyserParticleOptions(ParticleTypes.GEYSER, jetAmount), jetX, jetY, jetZ, 0.0D, 0.0D, 0.0D);

            // Dynamic Width
            // If the plume gets wide, we add more plumes outwards to fill the space (Rings effect).
            if (calculatedWidth > 0.3) {
                // For example a width of 0.5 gives 2 ring jets spread evenly around the centre.
                int ringCount = (int)(calculatedWidth * 4);
                if (skipDensityExtra) ringCount = Math.max(1, ringCount / 2);

                for (int j = 0; j < ringCount; j++) {
                    double angle = (double) j / ringCount * Math.PI * 2;
                    double offsetX = Math.cos(angle) * calculatedWidth;
                    double offsetZ = Math.sin(angle) * calculatedWidth;

                    level.addParticle(new GeyserParticleOptions(ParticleTypes.GEYSER, jetAmount),
                            jetX + offsetX, jetY, jetZ + offsetZ, 0.0D, 0.0D, 0.0D);
                }

                // Add extra "weight"/impact particles for 'large' pillars
                int weightParticles = (int)(calculatedWidth * 10);
                if (skipDensityExtra) weightParticles /= 2;

                for (int j = 0; j < weightParticles; j++) {
                    double angle = level.getRandom().nextDouble() * Math.PI * 2;
                    double r = level.getRandom().nextDouble() * calculatedWidth;
                    level.addParticle(ParticleTypes.CLOUD, jetX + Math.cos(angle) * r, jetY + 0.5, jetZ + Math.sin(angle) * r, 0.0D, 0.1D, 0.0D);
                }
            }
        }
    }
}
