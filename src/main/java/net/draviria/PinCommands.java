/*
 * Registers /pin and its subcommands, each of which acts only on the calling player. Changing
 * commands load PinStore or LastDeathStore from the server, modify and save it, then call
 * PinNetworking.syncTo for the caller. Read-only commands only send chat messages. Following
 * Brigadier, a failure returns 0 and a success returns 1 or the number of pins listed.
 */
package net.draviria;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PinCommands {
	private PinCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register(PinCommands::registerCommands);
	}

	/**
	 * Bare /pin behaves like /pin list. The name argument uses string(), so quoted names with
	 * spaces work, while color uses word(), a single unquoted token.
	 */
	private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registryAccess, Commands.CommandSelection environment) {
		dispatcher.register(Commands.literal("pin")
			.executes(PinCommands::listPins)
			.then(Commands.literal("list").executes(PinCommands::listPins))
			.then(Commands.literal("refresh").executes(PinCommands::refreshPins))
			.then(Commands.literal("death")
				.executes(PinCommands::showLastDeath)
				.then(Commands.literal("clear").executes(PinCommands::clearLastDeath)))
			.then(Commands.literal("add")
				.then(Commands.argument("name", StringArgumentType.string())
					.executes(ctx -> addPin(ctx, PinColor.GOLD.id()))
					.then(Commands.argument("color", StringArgumentType.word())
						.suggests((ctx, builder) -> SharedSuggestionProvider.suggest(PinColor.names(), builder))
						.executes(ctx -> addPin(ctx, StringArgumentType.getString(ctx, "color"))))))
			.then(Commands.literal("remove")
				.then(Commands.argument("name", StringArgumentType.string())
					.suggests((ctx, builder) -> {
						// Suggestions are drawn from the caller's own saved pins;
						// getPlayerOrException throws when the source is not a player, such as the
						// console.
						ServerPlayer player = ctx.getSource().getPlayerOrException();
						List<String> names = PinStore.load(ctx.getSource().getServer()).pins(player.getUUID()).stream()
							.map(Pin::name)
							.toList();
						return SharedSuggestionProvider.suggest(names, builder);
					})
					.executes(PinCommands::removePin)))
		);
	}

	/**
	 * When the color is omitted, colorName is GOLD's id; the pin is placed at the centre of the
	 * block the player stands in.
	 */
	private static int addPin(CommandContext<CommandSourceStack> context, String colorName) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		MinecraftServer server = context.getSource().getServer();
		UUID playerId = player.getUUID();
		// The name is cleaned before validation, so input made only of whitespace or control
		// characters ends up blank and is rejected.
		String name = PinNames.clean(StringArgumentType.getString(context, "name"));

		if (!PinNames.isValid(name)) {
			context.getSource().sendFailure(Component.literal("Pin names must be 1-32 characters."));
			return 0;
		}

		PinStore store = PinStore.load(server);
		// canAdd receives the name as well as the player; whenever it refuses, the reply reports
		// the 64-pin limit.
		if (!store.canAdd(playerId, name)) {
			context.getSource().sendFailure(Component.literal("You can have up to 64 saved pins."));
			return 0;
		}

		PinColor color = PinColor.parseOrDefault(colorName);
		BlockPos pos = player.blockPosition();
		String dimension = player.level().dimension().identifier().toString();
		// Example: standing in block (10, 64, -3) stores (10.5, 64.5, -2.5); automatic=false marks
		// a pin the user made.
		Pin pin = new Pin(name, dimension, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, color.argb(), false);
		// The change is saved before the caller is synced.
		store.upsert(playerId, pin);
		store.save();
		PinNetworking.syncTo(server, player);

		context.getSource().sendSuccess(() -> Component.literal("Pin added: " + name + " (" + color.id() + ")."), false);
		return 1;
	}

	private static int removePin(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		MinecraftServer server = context.getSource().getServer();
		// The name is cleaned the same way as in addPin, so the lookup uses the form a pin is
		// stored under.
		String name = PinNames.clean(StringArgumentType.getString(context, "name"));
		PinStore store = PinStore.load(server);

		// When no pin matched, nothing is saved or synced.
		if (!store.remove(player.getUUID(), name)) {
			context.getSource().sendFailure(Component.literal("No pin named " + name + "."));
			return 0;
		}

		store.save();
		PinNetworking.syncTo(server, player);
		context.getSource().sendSuccess(() -> Component.literal("Pin removed: " + name + "."), false);
		return 1;
	}

	/**
	 * Returns the number of pins listed, or 1 for an empty list, so an empty list still counts as
	 * success.
	 */
	private static int listPins(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		List<Pin> pins = PinStore.load(context.getSource().getServer()).pins(player.getUUID());

		if (pins.isEmpty()) {
			context.getSource().sendSuccess(() -> Component.literal("No pins yet. Try /pin add Portal blue"), false);
			return 1;
		}

		context.getSource().sendSuccess(() -> Component.literal("Your pins"), false);
		for (Pin pin : pins) {
			// Coordinates are floored for display, e.g. -0.5 is shown as -1.
			int x = (int) Math.floor(pin.x());
			int y = (int) Math.floor(pin.y());
			int z = (int) Math.floor(pin.z());
			context.getSource().sendSuccess(() -> Component.literal(
				"- " + pin.name() + "  " + x + " " + y + " " + z + "  " + shortDimension(pin.dimension())
			), false);
		}

		return pins.size();
	}

	/**
	 * Only resends the caller's pins; neither store is touched.
	 */
	private static int refreshPins(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		PinNetworking.syncTo(context.getSource().getServer(), player);
		context.getSource().sendSuccess(() -> Component.literal("Pins refreshed."), false);
		return 1;
	}

	/**
	 * remove reports whether an entry existed; when it did not, the failure path leaves the store
	 * unsaved and the client unsynced.
	 */
	private static int clearLastDeath(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		MinecraftServer server = context.getSource().getServer();
		LastDeathStore deaths = LastDeathStore.load(server);

		if (!deaths.remove(player.getUUID())) {
			context.getSource().sendFailure(Component.literal("You do not have a Last Death pin."));
			return 0;
		}

		deaths.save();
		PinNetworking.syncTo(server, player);
		context.getSource().sendSuccess(() -> Component.literal("Cleared your Last Death pin."), false);
		return 1;
	}

	/**
	 * Read-only: returns 1 and prints the floored position when a Last Death pin exists, otherwise
	 * 0 with a failure message.
	 */
	private static int showLastDeath(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		LastDeathStore deaths = LastDeathStore.load(context.getSource().getServer());

		return deaths.find(player.getUUID()).map(pin -> {
			int x = (int) Math.floor(pin.x());
			int y = (int) Math.floor(pin.y());
			int z = (int) Math.floor(pin.z());
			context.getSource().sendSuccess(() -> Component.literal(
				"Last Death: " + x + " " + y + " " + z + "  " + shortDimension(pin.dimension())
			), false);
			return 1;
		}).orElseGet(() -> {
			context.getSource().sendFailure(Component.literal("You do not have a Last Death pin."));
			return 0;
		});
	}

	/**
	 * Same mapping as in DraviRiaMod: the three vanilla ids get short labels and any other id is
	 * shown unchanged.
	 */
	private static String shortDimension(String dimension) {
		return switch (dimension) {
			case "minecraft:overworld" -> "Overworld";
			case "minecraft:the_nether" -> "Nether";
			case "minecraft:the_end" -> "End";
			default -> dimension;
		};
	}
}
