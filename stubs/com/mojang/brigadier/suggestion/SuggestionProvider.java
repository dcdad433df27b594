package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

// Stands in for Brigadier's suggestion provider of an argument.
public interface SuggestionProvider<S> {
	/**
	 * Brigadier's returns a future of Suggestions, not a list.
	 */
	List<String> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;
}
