package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

// Stands in for Minecraft's block tags, each the set of blocks it holds.
public final class BlockTags {
	/**
	 * This holds only the red bed. Minecraft's beds tag holds every colour of bed.
	 */
	public static final Set<Block> BEDS = Set.of(Blocks.RED_BED);

	private BlockTags() {
	}
}
