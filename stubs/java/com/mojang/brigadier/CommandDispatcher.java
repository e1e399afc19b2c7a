// Stand-in for Brigadier's CommandDispatcher (not the real library): walks the registered tree
// word by word to run a typed line or to list the completions of its last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        // Splits only on single spaces; Brigadier lets some argument types read past a space.
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = walk(words, words.length, context);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * Takes the raw line and source; Brigadier takes parse results here.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        ArgumentBuilder<S, ?> parent = walk(words, words.length - 1, context);
        if (parent != null) {
            for (ArgumentBuilder<S, ?> child : parent.getArguments()) {
                if (child.canUse(source)) child.suggest(context, builder);
            }
        }
        return builder.buildFuture();
    }

    // The node reached by the first count words, or null where a word matches no child the source
    // may use.
    private ArgumentBuilder<S, ?> walk(String[] words, int count, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < count && node != null; i++) {
            ArgumentBuilder<S, ?> parent = node;
            node = null;
            for (ArgumentBuilder<S, ?> child : parent.getArguments()) {
                if (child.canUse(context.getSource()) && child.matches(words[i], context)) {
                    node = child;
                    break;
                }
            }
        }
        return node;
    }
}
