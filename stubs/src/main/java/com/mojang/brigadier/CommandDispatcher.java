// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses command lines and runs them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getNodesParsed() == 0) {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
            }
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
        }
        Command<S> command = parse.getCommand();
        if (command == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
        }
        // Runs the one command found and returns its result; Brigadier also follows redirects and
        // forks, reports to the result consumer and, for forked commands, returns the number of
        // successful forks.
        return command.run(new CommandContext<>(parse.getSource(), reader.getString(), parse.getArguments(), command));
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), source, new LinkedHashMap<>(), null, 0);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> args,
                                       Command<S> command, int depth) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = original.getCursor();
        for (CommandNode<S> child : relevantNodes(node, original)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            StringReader reader = new StringReader(original);
            try {
                parseNode(child, reader, childArgs);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                reader.setCursor(cursor);
                continue;
            }
            // Always needs two more characters before descending; Brigadier asks for only one when
            // the child redirects, and this stub never follows redirects.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, childArgs, child.getCommand(), depth + 1));
            } else {
                potentials.add(new ParseResults<>(source, childArgs, child.getCommand(), depth + 1, reader,
                        Collections.emptyMap()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.comparingInt((ParseResults<S> p) -> p.getReader().canRead() ? 1 : 0)
                    .thenComparingInt(p -> p.getExceptions().isEmpty() ? 0 : 1));
            return potentials.get(0);
        }
        return new ParseResults<>(source, args, command, depth, original, errors);
    }

    private static <S> void parseNode(CommandNode<S> node, StringReader reader, Map<String, Object> args)
            throws CommandSyntaxException {
        if (node instanceof LiteralCommandNode<S> literal) {
            String text = literal.getLiteral();
            int start = reader.getCursor();
            if (reader.canRead(text.length())) {
                int end = start + text.length();
                if (reader.getString().substring(start, end).equals(text)) {
                    reader.setCursor(end);
                    if (!reader.canRead() || reader.peek() == ARGUMENT_SEPARATOR_CHAR) return;
                    reader.setCursor(start);
                }
            }
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(reader, text);
        }
        ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) node;
        // Stores the parsed value itself under the argument name; Brigadier stores a
        // ParsedArgument with its string range and records the node in the context.
        args.put(argument.getName(), argument.getType().parse(reader));
    }

    /** A literal matching the next word is the only candidate; otherwise every argument child is. */
    private static <S> Collection<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader input) {
        int cursor = input.getCursor();
        while (input.canRead() && input.peek() != ARGUMENT_SEPARATOR_CHAR) input.skip();
        String text = input.getString().substring(cursor, input.getCursor());
        input.setCursor(cursor);
        CommandNode<S> match = node.getChild(text);
        if (match instanceof LiteralCommandNode<S>) return List.of(match);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?>) arguments.add(child);
        }
        return arguments;
    }
}
