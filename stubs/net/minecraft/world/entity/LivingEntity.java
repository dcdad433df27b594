package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

// Stands in for Minecraft's living entity: its level, position and facing; it wears no armour.
public class LivingEntity {
	private Level level;
	private double x;
	private double y;
	private double z;
	private float yRot;

	public LivingEntity(Level level) {
		this.level = level;
	}

	public Level level() {
		return this.level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public double getZ() {
		return this.z;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos blockPosition() {
		return new BlockPos((int) Math.floor(this.x), (int) Math.floor(this.y), (int) Math.floor(this.z));
	}

	public float getYRot() {
		return this.yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	/**
	 * Always 0 here, while the real entity reads its armour attribute, so worn armour never
	 * counts.
	 */
	public int getArmorValue() {
		return 0;
	}
}
