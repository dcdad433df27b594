package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// Stands in for Minecraft's packet buffer: real bytes, read back in the order they were written.
public class RegistryFriendlyByteBuf {
	private byte[] bytes = new byte[256];
	private int writerIndex;
	private int readerIndex;

	public void writeByte(int value) {
		if (this.writerIndex == this.bytes.length) {
			this.bytes = Arrays.copyOf(this.bytes, this.bytes.length * 2);
		}
		this.bytes[this.writerIndex++] = (byte) value;
	}

	public byte readByte() {
		if (this.readerIndex >= this.writerIndex) {
			throw new IndexOutOfBoundsException("No bytes left to read");
		}
		return this.bytes[this.readerIndex++];
	}

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too big");
	}

	/**
	 * Only the character count is checked here. The game also bounds the UTF-8 byte count and
	 * throws EncoderException rather than IllegalArgumentException.
	 */
	public void writeUtf(String value, int maxLength) {
		if (value.length() > maxLength) {
			throw new IllegalArgumentException("String too long (" + value.length() + " > " + maxLength + ")");
		}
		byte[] utf = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(utf.length);
		for (byte b : utf) {
			writeByte(b);
		}
	}

	/**
	 * The game rejects a length prefix of more than three times maxLength before it reads any
	 * bytes, and throws DecoderException. Here any prefix is read.
	 */
	public String readUtf(int maxLength) {
		byte[] utf = new byte[readVarInt()];
		for (int i = 0; i < utf.length; i++) {
			utf[i] = readByte();
		}
		String value = new String(utf, StandardCharsets.UTF_8);
		if (value.length() > maxLength) {
			throw new IllegalStateException("String too long (" + value.length() + " > " + maxLength + ")");
		}
		return value;
	}

	public void writeInt(int value) {
		writeBits(value, 4);
	}

	public int readInt() {
		return (int) readBits(4);
	}

	public void writeDouble(double value) {
		writeBits(Double.doubleToLongBits(value), 8);
	}

	public double readDouble() {
		return Double.longBitsToDouble(readBits(8));
	}

	public void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	private void writeBits(long value, int count) {
		for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
			writeByte((int) (value >>> shift));
		}
	}

	private long readBits(int count) {
		long value = 0;
		for (int i = 0; i < count; i++) {
			value = value << 8 | readByte() & 0xFF;
		}
		return value;
	}
}
