package net.minecraft.world.waypoints;

import java.util.Optional;

import net.minecraft.resources.Identifier;

// Stands in for Minecraft's waypoint: the look of its icon.
public interface Waypoint {
	class Icon {
		public Identifier style;
		public Optional<Integer> color = Optional.empty();
	}
}
