// Stand-in for Brigadier's LiteralArgumentBuilder (HOST.md): a node matching one fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    public int match(String rest, CommandContext<S> context) {
        return rest.split(" ", 2)[0].equals(literal) ? literal.length() : -1;
    }
}
