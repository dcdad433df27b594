/*
 * Sixteen named colors with opaque ARGB values. The enum supports lookup from user text with a
 * GOLD fallback, and supplies the list of ids offered as command suggestions.
 */
package net.draviria;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum PinColor {
	BLACK("black", 0xFF000000),
	DARK_BLUE("dark_blue", 0xFF0000AA),
	DARK_GREEN("dark_green", 0xFF00AA00),
	DARK_AQUA("dark_aqua", 0xFF00AAAA),
	DARK_RED("dark_red", 0xFFAA0000),
	DARK_PURPLE("dark_purple", 0xFFAA00AA),
	GOLD("gold", 0xFFFFAA00),
	GRAY("gray", 0xFFAAAAAA),
	DARK_GRAY("dark_gray", 0xFF555555),
	BLUE("blue", 0xFF5555FF),
	GREEN("green", 0xFF55FF55),
	AQUA("aqua", 0xFF55FFFF),
	RED("red", 0xFFFF5555),
	LIGHT_PURPLE("light_purple", 0xFFFF55FF),
	YELLOW("yellow", 0xFFFFFF55),
	WHITE("white", 0xFFFFFFFF);

	private final String id;
	private final int argb;

	PinColor(String id, int argb) {
		this.id = id;
		this.argb = argb;
	}

	public String id() {
		return this.id;
	}

	public int argb() {
		return this.argb;
	}

	/**
	 * Lower-cases with Locale.ROOT and turns spaces into underscores, then matches either the id
	 * or the constant name; e.g. "Dark Blue" becomes "dark_blue" and finds DARK_BLUE. Returns
	 * empty when nothing matches.
	 */
	public static Optional<PinColor> byName(String raw) {
		String normalized = raw.toLowerCase(Locale.ROOT).replace(' ', '_');
		return Arrays.stream(values())
			.filter(color -> color.id.equals(normalized) || color.name().toLowerCase(Locale.ROOT).equals(normalized))
			.findFirst();
	}

	/**
	 * Unknown color names fall back to GOLD without any error, so /pin add never fails because of
	 * its color argument.
	 */
	public static PinColor parseOrDefault(String raw) {
		return byName(raw).orElse(GOLD);
	}

	public static String[] names() {
		return Arrays.stream(values()).map(PinColor::id).toArray(String[]::new);
	}
}
