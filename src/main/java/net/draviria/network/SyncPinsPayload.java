package net.draviria.network;

import java.util.ArrayList;
import java.util.List;

import net.draviria.DraviRiaMod;
import net.draviria.Pin;
import net.draviria.PinNames;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncPinsPayload(List<Pin> pins) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncPinsPayload> TYPE =
            new CustomPacketPayload.Type<>(DraviRiaMod.id("sync_pins"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPinsPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public SyncPinsPayload decode(RegistryFriendlyByteBuf buf) {
                    int size = buf.readVarInt();
                    // Cap the preallocation so a large announced size cannot reserve a huge list up front
                    List<Pin> pins = new ArrayList<>(Math.min(size, 256));
                    for (int i = 0; i < size; i++) {
                        pins.add(readPin(buf));
                    }
                    return new SyncPinsPayload(pins);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, SyncPinsPayload payload) {
                    // The count goes first so decode knows how many pins follow; an empty list
                    // sends only a zero.
                    buf.writeVarInt(payload.pins().size());
                    for (Pin pin : payload.pins()) {
                        writePin(buf, pin);
                    }
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Field order here must mirror writePin exactly, since the buffer carries no field tags and
     * any mismatch shifts every later read.
     */
    private static Pin readPin(RegistryFriendlyByteBuf buf) {
        String name = buf.readUtf(PinNames.MAX_NAME_LENGTH);
        String dimension = buf.readUtf(128);
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        int color = buf.readInt();
        boolean automatic = buf.readBoolean();
        return new Pin(name, dimension, x, y, z, color, automatic);
    }

    private static void writePin(RegistryFriendlyByteBuf buf, Pin pin) {
        // The name goes through packetSafe first because writeUtf throws if a string exceeds its
        // limit, and readPin enforces the same MAX_NAME_LENGTH.
        buf.writeUtf(PinNames.packetSafe(pin.name()), PinNames.MAX_NAME_LENGTH);
        // The 128-character limit must match readPin.
        buf.writeUtf(pin.dimension(), 128);
        buf.writeDouble(pin.x());
        buf.writeDouble(pin.y());
        buf.writeDouble(pin.z());
        buf.writeInt(pin.color());
        buf.writeBoolean(pin.automatic());
    }
}
