package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Stands in for Minecraft's client: its player, level and font, and a window of a fixed GUI size.
public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public final Font font = new Font();
	public LivingEntity player;
	public Level level;
	private final Window window = new Window();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public Window getWindow() {
		return this.window;
	}

	public void execute(Runnable task) {
		task.run();
	}
}
