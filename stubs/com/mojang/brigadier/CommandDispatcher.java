/*
 * Literals match here only when the case is the same, unlike Brigadier, which compares them in
 * lower case when it suggests them.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

// Stands in for Brigadier's dispatcher: it keeps the command tree, runs a typed command and completes its last word.
public class CommandDispatcher<S> {
	private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

	public void register(ArgumentBuilder<S> command) {
		this.root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		ArgumentBuilder<S> node = walk(words(input), context);
		if (node.command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}

		return node.command.run(context);
	}

	public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
		List<String> words = words(input);
		String typed = words.remove(words.size() - 1);
		CommandContext<S> context = new CommandContext<>(source);
		List<String> suggestions = new ArrayList<>();
		for (ArgumentBuilder<S> child : walk(words, context).children) {
			if (child.type == null && child.name.startsWith(typed)) {
				suggestions.add(child.name);
			} else if (child.suggestions != null) {
				suggestions.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(typed)));
			}
		}

		return suggestions;
	}

	private ArgumentBuilder<S> walk(List<String> words, CommandContext<S> context) throws CommandSyntaxException {
		ArgumentBuilder<S> node = this.root;
		next:
		for (String word : words) {
			// Children are tried in the order they were added, and an argument child takes any
			// word. So an argument child wins over a later literal. Brigadier picks a matching
			// literal before it tries arguments.
			for (ArgumentBuilder<S> child : node.children) {
				if (child.type != null) {
					context.arguments.put(child.name, child.type.parse(word));
				}
				if (child.type != null || child.name.equals(word)) {
					node = child;
					continue next;
				}
			}

			throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
		}

		return node;
	}

	// Splits on single spaces, keeping a "quoted string" as one word.
	private static List<String> words(String input) {
		List<String> words = new ArrayList<>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) == '"') {
				quoted = !quoted;
			} else if (input.charAt(i) == ' ' && !quoted) {
				words.add(input.substring(start, i));
				start = i + 1;
			}
		}

		words.add(input.substring(start));
		return words;
	}
}
