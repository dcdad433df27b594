package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// Stands in for Minecraft's block position in a dimension.
public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
}
