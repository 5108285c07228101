// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

// Only the size, read from the PNG header.
public class NativeImage implements AutoCloseable {
    private final int width, height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        byte[] head = in.readNBytes(24);
        if (head.length < 24 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G') throw new IOException("Bad PNG header");
        ByteBuffer b = ByteBuffer.wrap(head);
        return new NativeImage(b.getInt(16), b.getInt(20));
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    @Override
    public void close() {
    }
}
