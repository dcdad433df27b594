package net.draviria;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Keeps at most one death pin per player in locator_pins_deaths.json at the world root. Every load
 * reads the file again, so instances are not shared.
 */
public final class LastDeathStore {
	public static final double CLEAR_DISTANCE = 6.0D;
	/**
	 * Without this grace period, a player who respawns within reach of the death spot would lose
	 * the pin at once.
	 */
	private static final long AUTO_CLEAR_GRACE_MILLIS = 15_000L;

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final Path file;
	private final Map<UUID, DeathPin> deaths = new HashMap<>();

	private LastDeathStore(Path file) {
		this.file = file;
	}

	public static LastDeathStore load(MinecraftServer server) {
		Path file = server.getWorldPath(LevelResource.ROOT).resolve("locator_pins_deaths.json");
		LastDeathStore store = new LastDeathStore(file);

		// A missing file gives an empty store.
		if (!Files.exists(file)) {
			return store;
		}

		try (Reader reader = Files.newBufferedReader(file)) {
			SaveFile saveFile = GSON.fromJson(reader, SaveFile.class);
			if (saveFile == null || saveFile.deaths == null) {
				return store;
			}

			for (SavedDeath saved : saveFile.deaths.values()) {
				// Entries without a player or dimension are dropped, as are player ids that are
				// not valid UUIDs.
				if (saved == null || saved.player == null || saved.dimension == null) {
					continue;
				}

				// Names are cut to 32 characters. A blank name falls back to the default.
				String name = PinNames.packetSafe(saved.name == null ? "Last Death" : saved.name);
				if (!PinNames.isValid(name)) {
					name = "Last Death";
				}

				// A missing or non-positive timestamp counts as now, which restarts the grace
				// period.
				long createdAt = saved.createdAt > 0L ? saved.createdAt : System.currentTimeMillis();
				UUID playerId;
				try {
					playerId = UUID.fromString(saved.player);
				} catch (IllegalArgumentException ex) {
					continue;
				}
				Pin pin = new Pin(name, saved.dimension, saved.x, saved.y, saved.z, saved.color, true);
				store.deaths.put(playerId, new DeathPin(pin, createdAt));
			}
		} catch (Exception ex) {
			// An unreadable file is moved aside so its content outlives the next save, which
			// writes a fresh file.
			DraviRiaMod.LOGGER.warn("Could not read locator_pins_deaths.json, keeping it as locator_pins_deaths.json.broken", ex);
			try {
				Files.move(file, file.resolveSibling("locator_pins_deaths.json.broken"), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException moveEx) {
				DraviRiaMod.LOGGER.warn("Could not keep locator_pins_deaths.json", moveEx);
			}
		}

		return store;
	}

	public void save() {
		SaveFile saveFile = new SaveFile();

		for (Map.Entry<UUID, DeathPin> entry : this.deaths.entrySet()) {
			// Keyed by the UUID string. Load ignores the key and reads the player field.
			saveFile.deaths.put(entry.getKey().toString(), SavedDeath.from(entry.getKey(), entry.getValue()));
		}

		try {
			Files.createDirectories(this.file.getParent());
			try (Writer writer = Files.newBufferedWriter(this.file)) {
				GSON.toJson(saveFile, writer);
			}
		} catch (IOException ex) {
			DraviRiaMod.LOGGER.warn("Could not write locator_pins_deaths.json", ex);
		}
	}

	public Optional<Pin> find(UUID player) {
		DeathPin death = this.deaths.get(player);
		return death == null ? Optional.empty() : Optional.of(death.pin());
	}

	public void set(UUID player, Pin pin) {
		// Always marks the pin automatic and restarts the grace period.
		this.deaths.put(player, new DeathPin(pin.withAutomatic(true), System.currentTimeMillis()));
	}

	public boolean remove(UUID player) {
		return this.deaths.remove(player) != null;
	}

	/**
	 * Removes the pin only in memory. The caller must save for the change to persist.
	 */
	public boolean clearIfReached(ServerPlayer player) {
		DeathPin death = this.deaths.get(player.getUUID());
		if (death != null && canAutoClear(death) && closeEnough(player, death.pin())) {
			this.deaths.remove(player.getUUID());
			return true;
		}

		return false;
	}

	private static boolean canAutoClear(DeathPin death) {
		return System.currentTimeMillis() - death.createdAt() >= AUTO_CLEAR_GRACE_MILLIS;
	}

	private static boolean closeEnough(ServerPlayer player, Pin pin) {
		if (!pin.dimension().equals(player.level().dimension().identifier().toString())) {
			return false;
		}

		double dx = pin.x() - player.getX();
		double dy = pin.y() - player.getY();
		double dz = pin.z() - player.getZ();
		// Compares squared distances, so the pin clears within 6 blocks (36 squared) in the same
		// dimension.
		return (dx * dx) + (dy * dy) + (dz * dz) <= (CLEAR_DISTANCE * CLEAR_DISTANCE);
	}

	private record DeathPin(Pin pin, long createdAt) {
	}

	private static final class SaveFile {
		Map<String, SavedDeath> deaths = new HashMap<>();
	}

	private static final class SavedDeath {
		String player;
		String name;
		String dimension;
		double x;
		double y;
		double z;
		int color;
		long createdAt;

		static SavedDeath from(UUID player, DeathPin death) {
			SavedDeath saved = new SavedDeath();
			Pin pin = death.pin();
			saved.player = player.toString();
			saved.name = pin.name();
			saved.dimension = pin.dimension();
			saved.x = pin.x();
			saved.y = pin.y();
			saved.z = pin.z();
			saved.color = pin.color();
			saved.createdAt = death.createdAt();
			return saved;
		}
	}
}
