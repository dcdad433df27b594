package net.minecraft.network.codec;

// Stands in for Minecraft's codec between a value and a buffer's bytes.
public interface StreamCodec<B, V> {
	V decode(B buf);

	void encode(B buf, V value);
}
