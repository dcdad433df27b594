/*
 * Holds the latest pin list from the server; each sync replaces it whole, and the HUD reads copies
 * of it.
 */
package net.draviria.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.draviria.Pin;

public final class ClientPins {
	private static final CopyOnWriteArrayList<Pin> PINS = new CopyOnWriteArrayList<>();

	private ClientPins() {
	}

	public static void setPins(List<Pin> pins) {
		PINS.clear();
		PINS.addAll(pins);
	}

	public static List<Pin> pins() {
		return List.copyOf(PINS);
	}
}
