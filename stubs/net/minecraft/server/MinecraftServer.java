package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

// Stands in for Minecraft's server: a world folder, its overworld, nether and end, and the players online.
public class MinecraftServer {
	private final Path worldPath;
	private final PlayerList playerList = new PlayerList();
	private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

	public MinecraftServer(Path worldPath) {
		this.worldPath = worldPath;
		// Only these three levels exist, while the real server also builds datapack dimensions, so
		// other keys give null from getLevel.
		for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
			this.levels.put(dimension, new ServerLevel(this, dimension));
		}
	}

	public Path getWorldPath(LevelResource resource) {
		return this.worldPath.resolve(resource.id()).normalize();
	}

	public PlayerList getPlayerList() {
		return this.playerList;
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return this.levels.get(dimension);
	}
}
