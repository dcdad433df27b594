package com.mojang.brigadier.suggestion;

// Stands in for Brigadier's suggestions builder: the part of the word typed so far.
public class SuggestionsBuilder {
	private final String remaining;

	public SuggestionsBuilder(String remaining) {
		this.remaining = remaining;
	}

	public String getRemaining() {
		return this.remaining;
	}
}
