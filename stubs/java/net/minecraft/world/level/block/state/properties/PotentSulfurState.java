// Stand-in for Minecraft's PotentSulfurState (not the real game).
package net.minecraft.world.level.block.state.properties;

public enum PotentSulfurState { DORMANT, ERUPTING }
