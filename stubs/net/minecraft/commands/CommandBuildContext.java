package net.minecraft.commands;

// Stands in for Minecraft's registry access given to commands; the mod does not use it.
public interface CommandBuildContext {
}
