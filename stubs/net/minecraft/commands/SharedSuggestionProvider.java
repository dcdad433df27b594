package net.minecraft.commands;

import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

// Stands in for Minecraft's suggestion helper: the candidates that start with what was typed, in any case.
public interface SharedSuggestionProvider {
	/**
	 * This returns the list and adds nothing to the builder. Minecraft's version fills the builder
	 * and returns its future.
	 */
	static List<String> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		List<String> suggestions = new ArrayList<>();
		for (String candidate : candidates) {
			if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
				suggestions.add(candidate);
			}
		}

		return suggestions;
	}

	static List<String> suggest(String[] candidates, SuggestionsBuilder builder) {
		return suggest(Arrays.asList(candidates), builder);
	}
}
