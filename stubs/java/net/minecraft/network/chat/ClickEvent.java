// Stand-in for Minecraft's ClickEvent (not the real game): the command a click runs or suggests.
package net.minecraft.network.chat;

public interface ClickEvent {
    Action action();

    String command();

    enum Action { RUN_COMMAND, SUGGEST_COMMAND }

    record RunCommand(String command) implements ClickEvent {
        public Action action() {
            return Action.RUN_COMMAND;
        }
    }

    record SuggestCommand(String command) implements ClickEvent {
        public Action action() {
            return Action.SUGGEST_COMMAND;
        }
    }
}
