// Stand-in for Minecraft's BlockState (not the real game): a block's name, fluid and state value.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.FluidState;

public record BlockState(String name, FluidState fluid, Object value) {
    /**
     * Minecraft also counts cave_air and void_air as air.
     */
    public boolean isAir() {
        return name.equals("air");
    }

    public <T> T getValue(Class<T> property) {
        return property.cast(value);
    }

    public <T> BlockState setValue(Class<T> property, T newValue) {
        return new BlockState(name, fluid, newValue);
    }
}
