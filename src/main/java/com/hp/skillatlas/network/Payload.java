/*
 * Moves JSON documents between client and server as gzip-compressed bytes cut into numbered
 * chunks. split serializes and compresses a JsonObject and returns chunks sharing one transfer id;
 * each chunk is its own message, and handle routes it to AtlasServer.receive on the server or
 * ClientPackets.payload on the client, which reassemble by index and total. gunzip expands the
 * joined bytes with a cap on the output size.
 */
package com.hp.skillatlas.network;

import com.google.gson.JsonObject;
import com.hp.skillatlas.client.ClientPackets;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.server.AtlasServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;

public final class Payload {
    /**
     * EDIT and FULL are both 1, and RESYNC and PATCH are both 2, so the kind byte alone does not
     * tell the two sets apart.
     */
    public static final byte EDIT = 1;
    public static final byte RESYNC = 2;
    public static final byte PROGRESS = 3;
    public static final byte FULL = 1;
    public static final byte PATCH = 2;
    /**
     * decode reads data with a limit of TO_CLIENT_CHUNK plus 64, so raising either chunk size
     * above TO_CLIENT_CHUNK needs that limit raised too.
     */
    public static final int TO_SERVER_CHUNK = 30_000;
    public static final int TO_CLIENT_CHUNK = 900_000;
    public static final int MAX_COMPRESSED = 8 * 1024 * 1024;
    /**
     * Ceiling that gunzip enforces on decompressed output, 32 MiB.
     */
    public static final int MAX_RAW = 32 * 1024 * 1024;
    /**
     * One counter for every split call; incrementAndGet keeps ids distinct across threads, and the
     * first transfer gets id 1.
     */
    private static final AtomicInteger TRANSFERS = new AtomicInteger();

    public final int transfer;
    public final byte kind;
    public final int index;
    public final int total;
    public final byte[] data;

    public Payload(int transfer, byte kind, int index, int total, byte[] data) {
        this.transfer = transfer;
        this.kind = kind;
        this.index = index;
        this.total = total;
        this.data = data;
    }

    /**
     * Field order is transfer, kind, index, total, data; decode reads in exactly this order.
     */
    public static void encode(Payload p, FriendlyByteBuf buf) {
        buf.m_130130_(p.transfer);
        buf.writeByte(p.kind);
        buf.m_130130_(p.index);
        buf.m_130130_(p.total);
        buf.m_130087_(p.data);
    }

    public static Payload decode(FriendlyByteBuf buf) {
        int transfer = buf.m_130242_();
        byte kind = buf.readByte();
        int index = buf.m_130242_();
        int total = buf.m_130242_();
        byte[] data = buf.m_130101_(TO_CLIENT_CHUNK + 64);
        return new Payload(transfer, kind, index, total, data);
    }

    public static void handle(Payload p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Server-side reception needs a player sender or the chunk is dropped; the client branch
        // runs only on a physical client.
        if (c.getDirection().getReceptionSide() == LogicalSide.SERVER) {
            if (c.getSender() != null) AtlasServer.receive(c.getSender(), p);
        } else {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPackets.payload(p));
        }
    }

    public static List<Payload> split(byte kind, JsonObject json, int chunk) {
        byte[] packed = gzip(Json.COMPACT.toJson(json).getBytes(StandardCharsets.UTF_8));
        // Ceiling division with at least one chunk: 65,000 packed bytes at chunk 30,000 gives
        // (65,000 + 29,999) / 30,000 = 3 chunks of 30,000, 30,000 and 5,000.
        int total = Math.max(1, (packed.length + chunk - 1) / chunk);
        int transfer = TRANSFERS.incrementAndGet();
        List<Payload> out = new ArrayList<>(total);
        for (int i = 0; i < total; i++) {
            int from = i * chunk;
            // Math.min clips the last piece at the end of the array.
            int to = Math.min(packed.length, from + chunk);
            out.add(new Payload(transfer, kind, i, total, Arrays.copyOfRange(packed, from, to)));
        }
        return out;
    }

    public static byte[] gzip(byte[] raw) {
        // The starting capacity is only a size hint: a quarter of the input, but at least 64
        // bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, raw.length / 4));
        // Closing the stream at the end of try-with-resources writes the gzip trailer, which is
        // why out is read only after the block.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(raw);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static byte[] gunzip(byte[] packed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, packed.length * 4));
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            byte[] buffer = new byte[8192];
            int read;
            // Checked before each write: once the output would pass MAX_RAW, an IOException stops
            // it instead of growing the buffer further.
            while ((read = in.read(buffer)) > 0) {
                if (out.size() + read > MAX_RAW) throw new IOException("Payload exceeds " + MAX_RAW + " bytes");
                out.write(buffer, 0, read);
            }
        }
        return out.toByteArray();
    }
}
