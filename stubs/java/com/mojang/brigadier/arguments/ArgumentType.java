// Stand-in for Brigadier's ArgumentType (not the real library): parses one typed word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Parses a whole word; Brigadier reads from a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
