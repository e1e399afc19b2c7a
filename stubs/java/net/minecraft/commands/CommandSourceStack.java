// Stand-in for Minecraft's CommandSourceStack (not the real game): every message becomes one
// printed line, rendered by the component; the permission level is 4 for the console, 0 for a
// player who is not an operator.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<String> output;
    private final int permissionLevel;

    public CommandSourceStack(Consumer<String> output, int permissionLevel) {
        this.output = output;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * broadcastToOps is ignored; in Minecraft, true also tells the other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        sendSystemMessage(message);
    }

    public void sendSystemMessage(Component message) {
        output.accept(message.toString());
    }
}
