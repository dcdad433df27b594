package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

// Stands in for Fabric API's server networking: a payload goes through its codec's bytes to the client's receiver.
public final class ServerPlayNetworking {
	private ServerPlayNetworking() {
	}

	/**
	 * The player is ignored and any type with a registered client receiver counts, where Fabric
	 * checks the receivers that this player's client declared.
	 */
	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		return ClientPlayNetworking.RECEIVERS.containsKey(type);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		StreamCodec codec = PayloadTypeRegistry.clientboundPlay().codecs.get(payload.type());
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		codec.encode(buf, payload);
		ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.RECEIVERS.get(payload.type());
		// The payload is decoded and handled at once, inside send.
		handler.receive((CustomPacketPayload) codec.decode(buf), Minecraft::getInstance);
	}
}
