package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

// Stands in for Minecraft's block type.
public class Block {
	public BlockState defaultBlockState() {
		// This gives a new record on each call, equal by block. Minecraft returns one shared
		// state.
		return new BlockState(this);
	}
}
