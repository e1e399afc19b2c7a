// Stand-in for Minecraft's Direction (not the real game): up, the one direction moved in, and the axes.
package net.minecraft.core;

public enum Direction {
    UP(1);

    final int stepY;

    Direction(int stepY) {
        this.stepY = stepY;
    }

    public enum Axis { X, Y, Z }
}
