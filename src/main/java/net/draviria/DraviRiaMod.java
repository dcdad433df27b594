/*
 * Wires the server side of a waypoint mod: it registers network payloads and the /pin command,
 * then hooks player joins, disconnects, deaths, respawns and server ticks. On death, the player's
 * position becomes a red automatic "Last Death" pin. That pin is held in PENDING_DEATHS and also
 * written to LastDeathStore. On respawn, the pending pin is taken out, or rebuilt from the vanilla
 * last-death location or the old player's position, then synced to the client and reported in
 * chat. activeServer is cached from join and tick events so later callbacks can reach the server.
 */
package net.draviria;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DraviRiaMod implements ModInitializer {
	public static final String MOD_ID = "draviria";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * Deaths recorded in AFTER_DEATH that are waiting for AFTER_RESPAWN, keyed by player UUID; an
	 * entry leaves on respawn or on disconnect.
	 */
	private static final Map<UUID, Pin> PENDING_DEATHS = new HashMap<>();
	/**
	 * Last server seen by a join or tick event; serverFor prefers it over the player's own level.
	 */
	private static MinecraftServer activeServer;
	/**
	 * Counts server ticks up to 100, then resets to 0 in the tick handler.
	 */
	private static int refreshTimer;

	@Override
	public void onInitialize() {
		PinNetworking.registerPayloads();
		PinCommands.register();

		// Caching the server on join means it is set even before any tick handler has run.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			activeServer = server;
			PinNetworking.syncTo(server, handler.player);
		});
		// Only the in-memory pending death is dropped here; the copy that rememberDeath saved to
		// LastDeathStore stays.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			PinNetworking.drop(handler.player);
			PENDING_DEATHS.remove(handler.player.getUUID());
		});

		// Only player deaths are recorded; other living entities are ignored, and nothing is saved
		// when no server can be resolved.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (entity instanceof ServerPlayer player) {
				MinecraftServer server = serverFor(player);
				if (server != null) {
					rememberDeath(server, player.getUUID(), deathPin(player));
				}
			}
		});

		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			MinecraftServer server = serverFor(newPlayer);
			if (server == null) {
				return;
			}

			// alive means the old player did not die, so there is no death to record and only a
			// resync is needed.
			if (alive) {
				PinNetworking.syncTo(server, newPlayer);
				return;
			}

			UUID playerId = newPlayer.getUUID();
			Pin death = PENDING_DEATHS.remove(playerId);
			// Fallback when AFTER_DEATH left no pending pin: the vanilla last death location
			// (block-centred) is used first, else the old player's exact coordinates, and the
			// result is stored as if it had been recorded at death.
			if (death == null) {
				death = vanillaLastDeathPin(oldPlayer).orElseGet(() -> deathPin(oldPlayer));
				rememberDeath(server, playerId, death);
			}

			PinNetworking.syncTo(server, newPlayer);
			// Example: a death at x=-12.3, y=64.0, z=5.9 in the overworld prints "Last Death
			// saved: -13 64 5 Overworld."
			newPlayer.sendSystemMessage(Component.literal("Last Death saved: "
				+ compactPosition(death)
				+ " "
				+ shortDimension(death.dimension())
				+ "."));
		});

		// Every 100 ticks, clear reached death pins and resync online players.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			activeServer = server;
			if (++refreshTimer >= 100) {
				refreshTimer = 0;
				PinNetworking.clearReachedDeaths(server);
				PinNetworking.refreshOnlinePlayers(server);
			}
		});

		LOGGER.info("Locator Pins loaded");
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * Returns the cached server first, then the level's server when the player is in a
	 * ServerLevel, else null, which every caller treats as a reason to skip.
	 */
	private static MinecraftServer serverFor(ServerPlayer player) {
		if (activeServer != null) {
			return activeServer;
		}

		if (player.level() instanceof ServerLevel level) {
			return level.getServer();
		}

		return null;
	}

	/**
	 * Updates both the pending map and the persisted store; the store is loaded, changed and saved
	 * on every call.
	 */
	private static void rememberDeath(MinecraftServer server, UUID playerId, Pin death) {
		PENDING_DEATHS.put(playerId, death);
		LastDeathStore deaths = LastDeathStore.load(server);
		deaths.set(playerId, death);
		deaths.save();
	}

	/**
	 * Uses the player's exact, unrounded coordinates; automatic=true marks the pin as made by the
	 * mod rather than by /pin add.
	 */
	private static Pin deathPin(ServerPlayer player) {
		return new Pin(
			"Last Death",
			player.level().dimension().identifier().toString(),
			player.getX(),
			player.getY(),
			player.getZ(),
			PinColor.RED.argb(),
			true
		);
	}

	private static Optional<Pin> vanillaLastDeathPin(ServerPlayer player) {
		return player.getLastDeathLocation().map(DraviRiaMod::deathPin);
	}

	/**
	 * Block coordinates are shifted by 0.5 to the block centre, e.g. block (10, 64, -3) gives
	 * (10.5, 64.5, -2.5).
	 */
	private static Pin deathPin(GlobalPos pos) {
		return new Pin(
			"Last Death",
			pos.dimension().identifier().toString(),
			pos.pos().getX() + 0.5D,
			pos.pos().getY() + 0.5D,
			pos.pos().getZ() + 0.5D,
			PinColor.RED.argb(),
			true
		);
	}

	/**
	 * Math.floor instead of a plain cast so negatives round down: -12.3 gives -13, where (int)
	 * alone would give -12.
	 */
	private static String compactPosition(Pin pin) {
		int x = (int) Math.floor(pin.x());
		int y = (int) Math.floor(pin.y());
		int z = (int) Math.floor(pin.z());
		return x + " " + y + " " + z;
	}

	/**
	 * Known vanilla dimension ids get short labels; any other id, such as a modded dimension, is
	 * shown as it is.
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
