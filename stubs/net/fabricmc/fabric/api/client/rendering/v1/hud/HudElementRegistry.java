package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

// Stands in for Fabric API's HUD registry: it keeps the mods' elements in order; no vanilla element is drawn.
public final class HudElementRegistry {
	public static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

	private HudElementRegistry() {
	}

	public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
		// The before id is ignored; Fabric API draws the element before that one.
		ELEMENTS.put(id, element);
	}
}
