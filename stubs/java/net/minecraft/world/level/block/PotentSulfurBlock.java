// Stand-in for Minecraft's PotentSulfurBlock (not the real game): only its state property, which
// here is the property's value class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.PotentSulfurState;

public class PotentSulfurBlock {
    public static final Class<PotentSulfurState> STATE = PotentSulfurState.class;
}
