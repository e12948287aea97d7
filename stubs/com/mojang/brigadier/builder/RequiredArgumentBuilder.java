// Stand-in for Brigadier's RequiredArgumentBuilder (HOST.md): a node taking a string argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;
    private final StringArgumentType type;

    public RequiredArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Never -1 here: any rest matches, even an empty one; Brigadier's builders do no matching.
     */
    @Override
    public int match(String rest, CommandContext<S> context) {
        String value = type.parse(rest);
        context.putArgument(name, value);
        return value.length();
    }
}
