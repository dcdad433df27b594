package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.world.level.block.Block;

// Stands in for Minecraft's block state: a block placed in a level.
public record BlockState(Block block) {
	public boolean is(Block other) {
		return this.block == other;
	}

	public boolean is(Set<Block> tag) {
		return tag.contains(this.block);
	}
}
