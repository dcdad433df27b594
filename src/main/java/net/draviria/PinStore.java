package net.draviria;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * load() reads the file fresh on every call. Changes persist only through save() on that instance.
 */
public final class PinStore {
	public static final int MAX_PINS_PER_PLAYER = 64;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final Path file;
	private final Map<UUID, List<Pin>> pinsByPlayer = new HashMap<>();

	private PinStore(Path file) {
		this.file = file;
	}

	public static PinStore load(MinecraftServer server) {
		Path file = server.getWorldPath(LevelResource.ROOT).resolve("locator_pins_private.json");
		PinStore store = new PinStore(file);
		if (!Files.exists(file)) {
			return store;
		}

		try (Reader reader = Files.newBufferedReader(file)) {
			SaveFile saveFile = GSON.fromJson(reader, SaveFile.class);
			if (saveFile == null || saveFile.players == null) {
				return store;
			}

			for (Map.Entry<String, List<SavedPin>> entry : saveFile.players.entrySet()) {
				UUID playerId;
				try {
					playerId = UUID.fromString(entry.getKey());
				} catch (IllegalArgumentException ex) {
					continue;
				}
				List<Pin> pins = new ArrayList<>();
				if (entry.getValue() != null) {
					for (SavedPin saved : entry.getValue()) {
						// Entries without a name or dimension, or whose cleaned name is invalid,
						// are skipped. Loaded pins are never automatic.
						if (saved != null && saved.name != null && saved.dimension != null) {
							String name = PinNames.packetSafe(saved.name);
							if (!PinNames.isValid(name)) {
								continue;
							}
							pins.add(new Pin(name, saved.dimension, saved.x, saved.y, saved.z, saved.color, false));
						}
					}
				}
				sort(pins);
				// Players left with no valid pins are not kept.
				if (!pins.isEmpty()) {
					store.pinsByPlayer.put(playerId, pins);
				}
			}
		} catch (Exception ex) {
			// Players parsed before the failure stay in the store. The bad file is moved aside, so
			// the next save writes a new one.
			DraviRiaMod.LOGGER.warn("Could not read locator_pins_private.json, keeping it as locator_pins_private.json.broken", ex);
			try {
				Files.move(file, file.resolveSibling("locator_pins_private.json.broken"), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException moveEx) {
				DraviRiaMod.LOGGER.warn("Could not keep locator_pins_private.json", moveEx);
			}
		}

		return store;
	}

	public void save() {
		SaveFile saveFile = new SaveFile();
		for (Map.Entry<UUID, List<Pin>> entry : pinsByPlayer.entrySet()) {
			List<SavedPin> savedPins = entry.getValue().stream()
					.filter(pin -> !pin.automatic())
					.map(SavedPin::from)
					.toList();
			if (!savedPins.isEmpty()) {
				saveFile.players.put(entry.getKey().toString(), savedPins);
			}
		}

		try {
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file)) {
				GSON.toJson(saveFile, writer);
			}
		} catch (IOException ex) {
			DraviRiaMod.LOGGER.warn("Could not write locator_pins_private.json", ex);
		}
	}

	public List<Pin> pins(UUID playerId) {
		return List.copyOf(mutablePins(playerId));
	}

	public Optional<Pin> find(UUID playerId, String name) {
		String key = PinNames.key(name);
		return mutablePins(playerId).stream()
				.filter(pin -> PinNames.key(pin.name()).equals(key))
				.findFirst();
	}

	public boolean canAdd(UUID playerId, String name) {
		// Replacing a pin with an existing name is allowed even at the 64-pin limit.
		return find(playerId, name).isPresent() || mutablePins(playerId).size() < MAX_PINS_PER_PLAYER;
	}

	public void upsert(UUID playerId, Pin pin) {
		List<Pin> pins = mutablePins(playerId);
		String key = PinNames.key(pin.name());
		// Names match by key, so this replaces any pin with the same key and forces the stored one
		// to non-automatic.
		pins.removeIf(existing -> PinNames.key(existing.name()).equals(key));
		pins.add(pin.withAutomatic(false));
		sort(pins);
	}

	public boolean remove(UUID playerId, String name) {
		String key = PinNames.key(name);
		return mutablePins(playerId).removeIf(pin -> PinNames.key(pin.name()).equals(key));
	}

	private List<Pin> mutablePins(UUID playerId) {
		// Reads also insert an empty list for unknown players. save() skips empty lists.
		return pinsByPlayer.computeIfAbsent(playerId, ignored -> new ArrayList<>());
	}

	private static void sort(List<Pin> pins) {
		// Sorting by name key keeps the stored and synced order stable.
		pins.sort(Comparator.comparing(pin -> PinNames.key(pin.name())));
	}

	private static final class SaveFile {
		Map<String, List<SavedPin>> players = new HashMap<>();
	}

	private static final class SavedPin {
		String name;
		String dimension;
		double x;
		double y;
		double z;
		int color;

		static SavedPin from(Pin pin) {
			SavedPin saved = new SavedPin();
			saved.name = pin.name();
			saved.dimension = pin.dimension();
			saved.x = pin.x();
			saved.y = pin.y();
			saved.z = pin.z();
			saved.color = pin.color();
			return saved;
		}
	}
}
