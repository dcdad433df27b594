package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// Stands in for Minecraft's server level: it holds the blocks set in it, and only those spots are loaded.
public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension);
		this.server = server;
	}

	public MinecraftServer getServer() {
		return this.server;
	}

	/**
	 * Only positions set through setBlockAndUpdate count as loaded, unlike the real level's chunk
	 * check.
	 */
	public boolean isLoaded(BlockPos pos) {
		return this.blocks.containsKey(pos);
	}

	public BlockState getBlockState(BlockPos pos) {
		return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	/**
	 * Only stores the state; the real method also sends block and neighbour updates.
	 */
	public void setBlockAndUpdate(BlockPos pos, BlockState state) {
		this.blocks.put(pos, state);
	}
}
