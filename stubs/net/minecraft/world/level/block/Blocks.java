package net.minecraft.world.level.block;

// Stands in for Minecraft's block list: the blocks the host sets.
public final class Blocks {
	public static final Block AIR = new Block();
	public static final Block RED_BED = new Block();
	public static final Block RESPAWN_ANCHOR = new Block();

	private Blocks() {
	}
}
