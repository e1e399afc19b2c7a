// Stand-in for Minecraft's HoverEvent (not the real game): text shown on hover.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
