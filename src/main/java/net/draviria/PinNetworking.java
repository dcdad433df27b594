/*
 * Builds the pin list a player should see and pushes it to that player's client. The list combines
 * the player's stored pins, a "Bed" pin when the respawn block still exists, and a last-death pin,
 * filtered to the player's current dimension. The filtered pins go out as vanilla tracked
 * waypoints, and also as a custom payload if the client can receive it. SENT_TO_PLAYER records
 * each waypoint sent, per player, so a later sync only removes, adds or replaces what changed.
 * After drop, the next sync re-adds every waypoint from scratch and sends no removals for the ones
 * sent before.
 */
package net.draviria;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.draviria.network.SyncPinsPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.waypoints.Waypoint;
import net.minecraft.world.waypoints.WaypointStyleAssets;

public final class PinNetworking {
	/**
	 * Maps each player UUID to the waypoint IDs last sent to that player, each with its
	 * fingerprint string.
	 */
	private static final Map<UUID, Map<UUID, String>> SENT_TO_PLAYER = new HashMap<>();

	private PinNetworking() {
	}

	public static void registerPayloads() {
		// The payload type has to be registered with its codec before syncTo can send
		// SyncPinsPayload.
		PayloadTypeRegistry.clientboundPlay().register(SyncPinsPayload.TYPE, SyncPinsPayload.CODEC);
	}

	public static void drop(ServerPlayer player) {
		SENT_TO_PLAYER.remove(player.getUUID());
	}

	public static void syncTo(MinecraftServer server, ServerPlayer player) {
		List<Pin> allPins = pinsVisibleTo(server, player);
		// Pins store their dimension as this identifier string, so the filter below is a plain
		// string match.
		String dimension = player.level().dimension().identifier().toString();
		List<Pin> localPins = allPins.stream()
				.filter(pin -> pin.dimension().equals(dimension))
				.toList();

		sendVanillaWaypoints(player, localPins);

		// Clients without the receiver fail this check and get only the vanilla waypoints.
		if (ServerPlayNetworking.canSend(player, SyncPinsPayload.TYPE)) {
			ServerPlayNetworking.send(player, new SyncPinsPayload(localPins));
		}
	}

	public static void refreshOnlinePlayers(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			syncTo(server, player);
		}
	}

	public static void clearReachedDeaths(MinecraftServer server) {
		LastDeathStore deaths = LastDeathStore.load(server);
		boolean changed = false;

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Uses |= rather than || so that clearIfReached runs for every player even after one
			// has already reported a change.
			changed |= deaths.clearIfReached(player);
		}

		if (changed) {
			deaths.save();
		}
	}

	private static void sendVanillaWaypoints(ServerPlayer player, List<Pin> pins) {
		Map<UUID, String> sent = SENT_TO_PLAYER.computeIfAbsent(player.getUUID(), ignored -> new HashMap<>());
		Map<UUID, Pin> current = new HashMap<>();
		for (Pin pin : pins) {
			current.put(waypointId(pin, player), pin);
		}

		// Iterates over a copy of the keys because entries are removed from the map inside the
		// loop.
		for (UUID oldId : new ArrayList<>(sent.keySet())) {
			if (!current.containsKey(oldId)) {
				player.connection.send(ClientboundTrackedWaypointPacket.removeWaypoint(oldId));
				sent.remove(oldId);
			}
		}

		for (Map.Entry<UUID, Pin> entry : current.entrySet()) {
			UUID id = entry.getKey();
			Pin pin = entry.getValue();
			String fingerprint = waypointFingerprint(pin);
			// A new ID has no stored fingerprint, so equals is false and the waypoint is added.
			if (!fingerprint.equals(sent.get(id))) {
				// A changed fingerprint (moved block or new colour) is removed first and then
				// re-added under the same ID.
				if (sent.containsKey(id)) {
					player.connection.send(ClientboundTrackedWaypointPacket.removeWaypoint(id));
				}
				player.connection.send(ClientboundTrackedWaypointPacket.addWaypointPosition(id, icon(pin), blockPos(pin)));
				sent.put(id, fingerprint);
			}
		}
	}

	private static Waypoint.Icon icon(Pin pin) {
		Waypoint.Icon icon = new Waypoint.Icon();
		icon.style = WaypointStyleAssets.DEFAULT;
		// Keeps only the RGB bits; for example 0xFF55FF55 becomes 0x55FF55.
		icon.color = Optional.of(pin.color() & 0x00ffffff);
		return icon;
	}

	private static BlockPos blockPos(Pin pin) {
		// Math.floor maps negative coordinates to the block that contains them: -0.5 gives -1,
		// where an int cast would give 0.
		return new BlockPos((int) Math.floor(pin.x()), (int) Math.floor(pin.y()), (int) Math.floor(pin.z()));
	}

	private static String waypointFingerprint(Pin pin) {
		int x = (int) Math.floor(pin.x());
		int y = (int) Math.floor(pin.y());
		int z = (int) Math.floor(pin.z());
		// Uses the same floored block coordinates and RGB as the packet, so moves within a block
		// or alpha-only changes cause no resend.
		return pin.dimension() + "|" + x + "|" + y + "|" + z + "|" + (pin.color() & 0x00ffffff);
	}

	private static UUID waypointId(Pin pin, ServerPlayer player) {
		// A name-based UUID keeps the same pin on the same ID across syncs. Two pins whose names
		// give the same key in one dimension share an ID, and the later one wins in current.
		String key = player.getUUID() + ":" + pin.dimension() + ":" + PinNames.key(pin.name());
		return UUID.nameUUIDFromBytes(("draviria:" + key).getBytes(StandardCharsets.UTF_8));
	}

	private static List<Pin> pinsVisibleTo(MinecraftServer server, ServerPlayer player) {
		// Copied into a mutable list because the bed and death pins are appended to it.
		List<Pin> pins = new ArrayList<>(PinStore.load(server).pins(player.getUUID()));

		var respawnConfig = player.getRespawnConfig();
		if (respawnConfig != null) {
			var respawnData = respawnConfig.respawnData();
			BlockPos bed = respawnData.pos();
			ResourceKey<Level> respawnDimension = respawnData.dimension();

			if (isRespawnTargetStillThere(server, respawnDimension, bed)) {
				// The +0.5 offsets place the pin at the centre of the respawn block.
				pins.add(new Pin("Bed", respawnDimension.identifier().toString(),
						bed.getX() + 0.5D, bed.getY() + 0.5D, bed.getZ() + 0.5D,
						PinColor.LIGHT_PURPLE.argb(), true));
			}
		}

		LastDeathStore.load(server).find(player.getUUID()).ifPresent(pins::add);

		return pins;
	}

	private static boolean isRespawnTargetStillThere(MinecraftServer server, ResourceKey<Level> dimension, BlockPos pos) {
		ServerLevel level = server.getLevel(dimension);
		if (level == null) {
			// A respawn dimension the server does not have gives no bed pin.
			return false;
		}

		// Do not force this chunk to load just to check the block.
		if (!level.isLoaded(pos)) {
			// A bed in an unloaded chunk is assumed to still exist, so its pin stays until the
			// chunk loads and the block can be checked.
			return true;
		}

		return isRespawnBlock(level.getBlockState(pos));
	}

	public static boolean isRespawnBlock(BlockState state) {
		return state.is(BlockTags.BEDS) || state.is(Blocks.RESPAWN_ANCHOR);
	}
}
