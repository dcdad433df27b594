package net.minecraft.world.level.storage;

// Stands in for Minecraft's named place in the world folder.
public record LevelResource(String id) {
	public static final LevelResource ROOT = new LevelResource(".");
}
