package net.minecraft.core;

// Stands in for Minecraft's block position.
public record BlockPos(int x, int y, int z) {
	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getZ() {
		return this.z;
	}
}
