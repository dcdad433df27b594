package com.mojang.brigadier.exceptions;

// Stands in for Brigadier's syntax error, shown to the player as its message.
public class CommandSyntaxException extends Exception {
	/**
	 * Brigadier's takes an exception type and a message, not a plain string.
	 */
	public CommandSyntaxException(String message) {
		super(message);
	}
}
