package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// Stands in for Minecraft's level data; only its respawn point is used.
public interface LevelData {
	record RespawnData(ResourceKey<Level> dimension, BlockPos pos) {
	}
}
