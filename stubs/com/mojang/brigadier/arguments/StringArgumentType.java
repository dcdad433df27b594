package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// Stands in for Brigadier's string argument: one bare word, or for string() a "quoted string" too.
public final class StringArgumentType {
	private final boolean quotable;

	private StringArgumentType(boolean quotable) {
		this.quotable = quotable;
	}

	public static StringArgumentType word() {
		return new StringArgumentType(false);
	}

	public static StringArgumentType string() {
		return new StringArgumentType(true);
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	/**
	 * Any word that does not open with a double quote passes as it is. Brigadier's unquoted
	 * strings allow only letters, digits, underscore, hyphen, dot and plus.
	 */
	public String parse(String word) throws CommandSyntaxException {
		if (!word.startsWith("\"")) {
			return word;
		}
		if (!this.quotable) {
			throw new CommandSyntaxException("Expected a single word: " + word);
		}
		if (word.length() < 2 || !word.endsWith("\"")) {
			throw new CommandSyntaxException("Unclosed quoted string: " + word);
		}

		return word.substring(1, word.length() - 1);
	}
}
