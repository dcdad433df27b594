package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

// Stands in for Minecraft's server connection of a player; the packets sent are kept in order.
public class ServerGamePacketListenerImpl {
	public final List<Object> sent = new ArrayList<>();
	public ServerPlayer player;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
		player.connection = this;
	}

	public void send(Object packet) {
		this.sent.add(packet);
	}
}
