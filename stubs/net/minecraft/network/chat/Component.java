package net.minecraft.network.chat;

// Stands in for Minecraft's chat text.
public interface Component {
	String getString();

	static Component literal(String text) {
		return () -> text;
	}
}
