package net.minecraft.client.gui;

// Stands in for Minecraft's font: every character is 6 wide.
public class Font {
	public int width(String text) {
		// Every character counts 6 here, so "abc" is 18. Minecraft's font measures each glyph's
		// own width.
		return text.length() * 6;
	}
}
