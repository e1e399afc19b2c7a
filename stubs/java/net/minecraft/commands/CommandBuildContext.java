// Stand-in for Minecraft's CommandBuildContext (not the real game): holds nothing here.
package net.minecraft.commands;

public interface CommandBuildContext {
}
