// Stand-in for brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** False when the token isn't this node's; else puts any parsed value into arguments. */
    protected abstract boolean parse(String token, Map<String, Object> arguments) throws CommandSyntaxException;

    /** Hands each token down to the child that takes it; the last node's command runs. */
    public int run(String[] tokens, int index, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (index < tokens.length) {
            for (ArgumentBuilder<S, ?> child : children) {
                if (child.parse(tokens[index], arguments)) {
                    return child.run(tokens, index + 1, source, arguments);
                }
            }
        } else if (command != null) {
            return command.run(new CommandContext<>(source, arguments));
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", tokens));
    }

    @SuppressWarnings("unchecked")
    private T getThis() {
        return (T) this;
    }
}
