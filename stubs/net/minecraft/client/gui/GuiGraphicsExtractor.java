package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

// Stands in for Minecraft's GUI drawing: it keeps the text drawn; filled boxes are not kept.
public class GuiGraphicsExtractor {
	public final List<Text> texts = new ArrayList<>();

	public void fill(int x1, int y1, int x2, int y2, int color) {
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		this.texts.add(new Text(text, x, y, color));
	}

	public record Text(String text, int x, int y, int color) {
	}
}
