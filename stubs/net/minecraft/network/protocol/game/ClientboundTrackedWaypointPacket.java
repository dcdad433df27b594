package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.waypoints.Waypoint;

// Stands in for Minecraft's waypoint packet: add a waypoint at a block, or remove one.
public record ClientboundTrackedWaypointPacket(boolean add, UUID id, Waypoint.Icon icon, BlockPos pos) {
	public static ClientboundTrackedWaypointPacket removeWaypoint(UUID id) {
		return new ClientboundTrackedWaypointPacket(false, id, null, null);
	}

	public static ClientboundTrackedWaypointPacket addWaypointPosition(UUID id, Waypoint.Icon icon, BlockPos pos) {
		return new ClientboundTrackedWaypointPacket(true, id, icon, pos);
	}

	/**
	 * Gives a short text such as "waypoint remove" plus the id, where the real packet record
	 * prints its default record form.
	 */
	@Override
	public String toString() {
		if (!this.add) {
			return "waypoint remove " + this.id;
		}
		return String.format("waypoint add %s colour %06x at %d %d %d", this.id, this.icon.color.orElse(0), this.pos.getX(), this.pos.getY(), this.pos.getZ());
	}
}
