// Stand-in for Brigadier's CommandDispatcher (HOST.md): holds the command trees and runs a line
// by walking them word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children) {
                // Takes the first child that matches and never backtracks, unlike Brigadier, which
                // tries each matching branch and keeps the best parse.
                int used = child.getRequirement().test(source) ? child.match(rest, context) : -1;
                if (used < 0) continue;
                next = child;
                rest = rest.substring(used).strip();
                break;
            }
            if (next == null) break;
            node = next;
            children = node.getChildren();
        }
        if (!rest.isEmpty() || node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }
}
