package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelData;

// Stands in for Minecraft's server-side player; the chat lines it gets are kept in order.
public class ServerPlayer extends LivingEntity {
	public final List<String> chat = new ArrayList<>();
	public ServerGamePacketListenerImpl connection;
	private final UUID uuid;
	private Optional<GlobalPos> lastDeathLocation = Optional.empty();
	private RespawnConfig respawnConfig;

	public ServerPlayer(ServerLevel level, UUID uuid) {
		super(level);
		this.uuid = uuid;
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public Optional<GlobalPos> getLastDeathLocation() {
		return this.lastDeathLocation;
	}

	public void setLastDeathLocation(Optional<GlobalPos> location) {
		this.lastDeathLocation = location;
	}

	public RespawnConfig getRespawnConfig() {
		return this.respawnConfig;
	}

	public void setRespawnPosition(RespawnConfig config) {
		this.respawnConfig = config;
	}

	/**
	 * The real method sends a chat packet to the client; this stub only appends the message text
	 * to chat.
	 */
	public void sendSystemMessage(Component message) {
		this.chat.add(message.getString());
	}

	public record RespawnConfig(LevelData.RespawnData respawnData) {
	}
}
