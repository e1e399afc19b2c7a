/*
 * Checks geyser behaviour in a server level: each test builds a potent sulfur pipe at y 64 under a
 * column of water or lava, puts a zombie just above the column, ticks the level, then reads
 * velocity, health, effects, and the sound and particle counts kept by the level. Settings are
 * reset before each test and then changed on the shared INSTANCE between steps, so later ticks use
 * the new values without a rebuild. erupting() sets the pipe to ERUPTING directly instead of
 * waiting out the dormant countdown.
 */
package mileno.dev.bettergeysers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PotentSulfurBlock;
import net.minecraft.world.level.block.entity.PotentSulfurBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.PotentSulfurState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GeyserTest {
    private final BetterGeysersConfig config = BetterGeysersConfig.INSTANCE;
    private final BlockPos pipe = new BlockPos(0, 64, 0);
    private ServerLevel level;

    @BeforeEach
    void reset() throws IllegalAccessException {
        CommandTest.resetConfig();
    }

    // A new level with a pipe under a column of the fluid and a zombie on top of the column.
    private LivingEntity build(int height, BlockState fluid) {
        // A new level per call, so a second build in one test starts with no earlier blocks,
        // entities, sounds or particles.
        level = new ServerLevel(42L);
        level.setBlock(pipe, Blocks.POTENT_SULFUR, 3);
        for (int i = 1; i <= height; i++) level.setBlock(pipe.above(i), fluid, 3);
        // The first block above the fluid, which fills y 65 through 64 + height.
        return summon(0.5, 65 + height);
    }

    private LivingEntity summon(double x, double y) {
        LivingEntity entity = new LivingEntity("zombie", new Vec3(x, y, 0.5));
        level.addFreshEntity(entity);
        return entity;
    }

    private LivingEntity erupting(int height, BlockState fluid) {
        LivingEntity entity = build(height, fluid);
        level.setBlock(pipe, Blocks.POTENT_SULFUR.setValue(PotentSulfurBlock.STATE, PotentSulfurState.ERUPTING), 3);
        return entity;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    private PotentSulfurState state() {
        return level.getBlockState(pipe).getValue(PotentSulfurBlock.STATE);
    }

    // The eruption sound's volume is the column height while scaleSound is off.
    private float columnOf(int height, BlockState fluid) {
        erupting(height, fluid);
        tick(1);
        // No sound means no eruption, reported as 0.
        return level.sounds.isEmpty() ? 0 : level.lastSoundVolume;
    }

    @Test
    void columnCountsWaterAndAllowedLavaUpToTheCap() {
        assertEquals(3.0f, columnOf(3, Blocks.WATER));
        // Six water blocks count as 4, the default maxWaterSources cap.
        assertEquals(4.0f, columnOf(6, Blocks.WATER));
        config.maxWaterSources = 10;
        assertEquals(6.0f, columnOf(6, Blocks.WATER));
        // Lava counts for nothing while allowLavaGeyser is off: no sound, and the countdown stays
        // 0.
        assertEquals(0.0f, columnOf(3, Blocks.LAVA));
        assertEquals(0, level.blockEntities.get(pipe).waitingCountdown);
        config.allowLavaGeyser = true;
        assertEquals(3.0f, columnOf(3, Blocks.LAVA));
    }

    @Test
    void eruptionCycleDrawsEachCountdownFromTheColumnOnceASecond() {
        config.dormantMultiplier = 7;
        config.eruptingMultiplier = 3;
        build(3, Blocks.WATER);
        // The 3-block column gives (3 - 1) * 7 seconds plus an offset in [15, 30], the first draw
        // from the pipe's positional random.
        int dormant = 2 * 7 + PotentSulfurBlockEntity.geyserPositional(level, pipe).nextIntBetweenInclusive(15, 30);
        // The countdown drops once every 20 ticks, so after dormant - 1 seconds it reads 1.
        tick(20 * (dormant - 1));
        assertEquals(1, level.blockEntities.get(pipe).waitingCountdown);
        assertEquals(PotentSulfurState.DORMANT, state());
        // The switch comes on this single tick, not 20 ticks later.
        tick(1);
        assertEquals(PotentSulfurState.ERUPTING, state());
        RandomSource random = PotentSulfurBlockEntity.geyserPositional(level, pipe);
        // Throws away the draw that gave the dormant offset, so the next one is the eruption
        // offset.
        random.nextInt();
        // (3 - 1) * 3 plus 1 or 2: 7 or 8 seconds.
        int erupting = 2 * 3 + random.nextIntBetweenInclusive(1, 2);
        tick(20);
        assertEquals(erupting - 1, level.blockEntities.get(pipe).waitingCountdown);
    }

    @Test
    void launchPushesUpUntilTheVelocityCap() {
        LivingEntity entity = erupting(4, Blocks.WATER);
        tick(10);
        // 0.2 a tick until 0.3 + 4 * 0.1 is passed
        assertEquals(0.8, entity.getDeltaMovement().y, 1e-9);
        assertTrue(entity.hurtMarked);
    }

    @Test
    void launchRulesTravelTimeLineOfSightAndBox() {
        config.constantTravelTime = true;
        config.travelTimeTicks = 48;
        LivingEntity entity = erupting(4, Blocks.WATER);
        tick(10);
        // 4 blocks * 6 = 24 blocks over 48 ticks: a cap of 0.5 in steps of 0.25
        assertEquals(0.5, entity.getDeltaMovement().y, 1e-9);

        config.constantTravelTime = false;
        entity = erupting(4, Blocks.WATER);
        // Stone at y 70, just above the zombie at 69; the tick below then pushes none of the
        // three.
        level.setBlock(pipe.above(6), Blocks.STONE, 3);
        LivingEntity beside = summon(1.5, 69);
        // y 93 is 28 blocks above the pipe's top at 65, more than 4 * 6 = 24.
        LivingEntity high = summon(0.5, 93);
        tick(1);
        assertEquals(0.0, entity.getDeltaMovement().y);
        assertEquals(0.0, beside.getDeltaMovement().y);
        assertEquals(0.0, high.getDeltaMovement().y);

        level.setBlock(pipe.above(6), Blocks.AIR, 3);
        config.dynamicWidth = true;
        // 4 * 7 = 28 blocks now reaches y 93, and dynamic width adds 4 * 0.25 = 1 block, reaching
        // x 1.5.
        config.geyserHeightPerWaterSource = 7;
        tick(1);
        assertEquals(0.2, entity.getDeltaMovement().y, 1e-9);
        assertEquals(0.2, beside.getDeltaMovement().y, 1e-9);
        assertEquals(0.2, high.getDeltaMovement().y, 1e-9);
    }

    @Test
    void damageOnlyWhenEnabledFixedOrTheColumnHeight() {
        LivingEntity entity = erupting(4, Blocks.WATER);
        tick(1);
        assertEquals(20.0f, entity.getHealth());
        config.enableDamage = true;
        config.damagePerTick = 1.5f;
        tick(2);
        // Two ticks at 1.5: 20 - 3 = 17.
        assertEquals(17.0f, entity.getHealth());
        config.dynamicDamage = true;
        tick(1);
        // Dynamic damage uses the column height: 17 - 4 = 13.
        assertEquals(13.0f, entity.getHealth());
    }

    @Test
    void eruptionSoundOnceASecondWithBothVolumeScales() {
        erupting(4, Blocks.WATER);
        tick(40);
        // Two seconds give two sounds, each at volume 4, the column height.
        assertEquals(Map.of("geyser_eruption_active", 2), level.sounds);
        assertEquals(4.0f, level.lastSoundVolume);
        config.scaleSound = true;
        tick(1);
        // Tick 41 starts a new second and plays again, now at 1 + 4 / 2 = 3.
        assertEquals(3.0f, level.lastSoundVolume);
    }

    @Test
    void nauseaForTheSetSecondsUnlessGasOrNauseaIsOff() {
        config.nauseaDuration = 9;
        LivingEntity entity = build(4, Blocks.WATER);
        tick(1);
        // nauseaDuration is in seconds; the effect lasts 9 * 20 ticks.
        assertEquals(9 * 20, entity.getEffect(MobEffects.NAUSEA).duration());
        config.noxiousGasFumes = false;
        entity = build(4, Blocks.WATER);
        tick(1);
        assertNull(entity.getEffect(MobEffects.NAUSEA));
        config.noxiousGasFumes = true;
        // disableNausea stops the effect even with the gas on.
        config.disableNausea = true;
        entity = build(4, Blocks.WATER);
        tick(1);
        assertNull(entity.getEffect(MobEffects.NAUSEA));
    }

    @Test
    void noxiousGasOverWaterNoneWhenOffAndItsLavaLookOverLava() {
        build(4, Blocks.WATER);
        tick(1);
        // One gas particle in one dormant tick over water.
        assertEquals(Map.of("noxious_gas", 1), level.particles);
        config.noxiousGasFumes = false;
        build(4, Blocks.WATER);
        tick(1);
        assertTrue(level.particles.isEmpty());
        config.noxiousGasFumes = true;
        config.allowLavaGeyser = true;
        build(4, Blocks.LAVA);
        tick(1);
        // Over lava one tick gives three large smoke and three gas particles.
        assertEquals(3, level.particles.get("large_smoke"));
        assertEquals(3, level.particles.get("noxious_gas"));
    }

    @Test
    void geyserParticlesWaterJetsAgainstTheLavaFountain() {
        erupting(4, Blocks.WATER);
        tick(1);
        assertEquals(Set.of("geyser", "sulfur_bubbles"), level.particles.keySet());
        config.dynamicWidth = true;
        config.widthScale = 0.5f;
        erupting(4, Blocks.WATER);
        tick(1);
        // Widening by 4 * 0.5 = 2 blocks spreads more than one geyser particle and adds cloud.
        assertTrue(level.particles.get("geyser") > 1);
        assertTrue(level.particles.containsKey("cloud"));

        config.dynamicWidth = false;
        config.allowLavaGeyser = true;
        erupting(4, Blocks.LAVA);
        tick(1);
        assertTrue(level.particles.keySet().containsAll(Set.of("geyser", "flame", "large_smoke", "campfire_cosy_smoke", "ash")));
        // With customLavaParticles on, the lava set replaces the sulfur bubbles.
        assertFalse(level.particles.containsKey("sulfur_bubbles"));
        config.customLavaParticles = false;
        erupting(4, Blocks.LAVA);
        tick(1);
        assertTrue(level.particles.containsKey("sulfur_bubbles"));
    }
}
