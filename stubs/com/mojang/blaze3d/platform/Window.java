package com.mojang.blaze3d.platform;

// Stands in for the game window, at a fixed GUI size of 480 by 270.
public class Window {
	public int getGuiScaledWidth() {
		return 480;
	}

	public int getGuiScaledHeight() {
		return 270;
	}
}
