/*
 * Normalizes pin names. clean trims the name, strips control characters and collapses whitespace
 * runs to one space. isValid allows 1 to 32 characters, key gives a lower-cased lookup form, and
 * packetSafe cuts cleaned names to 32 characters.
 */
package net.draviria;

import java.util.Locale;

public final class PinNames {
	public static final int MAX_NAME_LENGTH = 32;

	private PinNames() {
	}

	public static String clean(String raw) {
		if (raw == null) {
			return "";
		}

		return raw.trim()
			.replaceAll("\\p{Cntrl}", "")
			.replaceAll("\\s+", " ");
	}

	public static boolean isValid(String name) {
		return !name.isBlank() && name.length() <= MAX_NAME_LENGTH;
	}

	public static String key(String value) {
		return clean(value).toLowerCase(Locale.ROOT);
	}

	public static String packetSafe(String value) {
		String cleaned = clean(value);
		if (cleaned.length() <= MAX_NAME_LENGTH) {
			return cleaned;
		}
		return cleaned.substring(0, MAX_NAME_LENGTH);
	}
}
