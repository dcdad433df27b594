package net.fabricmc.fabric.api.networking.v1;

// Stands in for Fabric API's packet sender handed to JOIN; the mod does not use it.
public interface PacketSender {
}
