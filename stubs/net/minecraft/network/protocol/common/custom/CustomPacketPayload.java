package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

// Stands in for Minecraft's custom payload, known by its type's id.
public interface CustomPacketPayload {
	Type<? extends CustomPacketPayload> type();

	record Type<T extends CustomPacketPayload>(Identifier id) {
	}
}
