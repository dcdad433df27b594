/*
 * Sets up the client side. Each received SyncPinsPayload is handed to ClientPins through the
 * client's execute queue. The pin label HUD element is attached so it draws before the vanilla
 * chat layer.
 */
package net.draviria.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.draviria.DraviRiaMod;
import net.draviria.network.SyncPinsPayload;

public final class DraviRiaClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(SyncPinsPayload.TYPE, (payload, context) ->
				context.client().execute(() -> ClientPins.setPins(payload.pins())));

		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, DraviRiaMod.id("pin_labels"), DraviRiaHud::render);
	}
}
