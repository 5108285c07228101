// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

// A growable buffer read from the front. NBT travels as a presence byte and its SNBT text.
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writeIndex;
    private int readIndex;

    public FriendlyByteBuf writeByte(int value) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("No bytes left to read");
        return data[readIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public byte[] m_130101_(int maxLength) {
        int length = m_130242_();
        if (length < 0 || length > maxLength) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        if (length > writeIndex - readIndex) throw new IndexOutOfBoundsException("No bytes left to read");
        byte[] out = Arrays.copyOfRange(data, readIndex, readIndex + length);
        readIndex += length;
        return out;
    }

    /**
     * Throws IllegalStateException in this stub; the game throws Netty's EncoderException, and
     * also does so when the UTF-8 bytes exceed three times maxLength.
     */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        return m_130087_(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Throws IllegalStateException in this stub; the game throws Netty's DecoderException.
     */
    public String m_130136_(int maxLength) {
        String text = new String(m_130101_(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        return text;
    }

    /**
     * This stub sends SNBT text; the game writes binary NBT, with a type byte of 0 standing for
     * null, and reads it back under a size limit.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeBoolean(tag != null);
        return tag == null ? this : m_130087_(tag.toString().getBytes(StandardCharsets.UTF_8));
    }

    public CompoundTag m_130260_() {
        if (!readBoolean()) return null;
        try {
            return TagParser.m_129359_(new String(m_130101_(Integer.MAX_VALUE), StandardCharsets.UTF_8));
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
