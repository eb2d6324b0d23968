// Stand-in for Brigadier's ParseResults: how far a command line parsed, with what and which errors.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
    /**
     * Brigadier's ParseResults has no source, argument, command or node-count fields; it holds a
     * CommandContextBuilder and exposes the source through it.
     */
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final int nodesParsed;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, Map<String, Object> arguments, Command<S> command, int nodesParsed, StringReader reader,
                 Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.nodesParsed = nodesParsed;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public S getSource() {
        return source;
    }

    Map<String, Object> getArguments() {
        return arguments;
    }

    Command<S> getCommand() {
        return command;
    }

    int getNodesParsed() {
        return nodesParsed;
    }

    public StringReader getReader() {
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
