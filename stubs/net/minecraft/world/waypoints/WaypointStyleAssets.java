package net.minecraft.world.waypoints;

import net.minecraft.resources.Identifier;

// Stands in for Minecraft's waypoint styles.
public interface WaypointStyleAssets {
	Identifier DEFAULT = Identifier.fromNamespaceAndPath("minecraft", "default");
}
