package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// Stands in for Minecraft's command source: the server, and the player who runs the command (null for the console).
public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerPlayer player;

	public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (this.player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}

		return this.player;
	}

	public MinecraftServer getServer() {
		return this.server;
	}

	/**
	 * The broadcastToOps flag is ignored and only the running player is told, where the game can
	 * also relay the message to operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		this.player.sendSystemMessage(message.get());
	}

	public void sendFailure(Component message) {
		this.player.sendSystemMessage(message);
	}
}
