package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

// Stands in for Minecraft's command helpers.
public final class Commands {
	private Commands() {
	}

	public static ArgumentBuilder<CommandSourceStack> literal(String name) {
		return new ArgumentBuilder<>(name, null);
	}

	public static ArgumentBuilder<CommandSourceStack> argument(String name, StringArgumentType type) {
		return new ArgumentBuilder<>(name, type);
	}

	/**
	 * The game also has ALL and INTEGRATED.
	 */
	public enum CommandSelection {
		DEDICATED
	}
}
