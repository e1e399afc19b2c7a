// Stand-in for Minecraft's Component (not the real game): a chat message.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
