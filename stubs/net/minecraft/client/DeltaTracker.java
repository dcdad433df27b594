package net.minecraft.client;

// Stands in for Minecraft's frame timing; the mod does not use it.
public interface DeltaTracker {
}
