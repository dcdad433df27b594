package net.minecraft.resources;

// Stands in for Minecraft's resource key: an id naming a T, such as a dimension.
public record ResourceKey<T>(Identifier identifier) {
}
