package net.minecraft.world.damagesource;

// Stands in for Minecraft's cause of a death.
public class DamageSource {
}
