// Stand-in for Brigadier's ArgumentBuilder (HOST.md): a command node, built in place.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Literals come first, so that a literal matching the next word wins over an argument. */
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child instanceof LiteralArgumentBuilder ? 0 : children.size(), child);
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** How many characters of {@code rest} this node takes, or -1 when it does not match. */
    public abstract int match(String rest, CommandContext<S> context);
}
