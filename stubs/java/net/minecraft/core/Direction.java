// Stand-in for Minecraft's Direction (not the real game): the vertical directions and the axes.
package net.minecraft.core;

public enum Direction {
    DOWN(-1), UP(1);

    final int stepY;

    Direction(int stepY) {
        this.stepY = stepY;
    }

    public enum Axis { X, Y, Z }
}
