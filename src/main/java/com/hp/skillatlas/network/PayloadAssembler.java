package com.hp.skillatlas.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hp.skillatlas.SkillAtlas;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Collects the chunks of one transfer at a time; a chunk with a new transfer id replaces any
 * unfinished one, so at most MAX_COMPRESSED bytes are held.
 */
public final class PayloadAssembler {
    public record Complete(byte kind, JsonObject json) {}

    private final int maxChunk;
    private int transfer;
    private byte kind;
    /** Null while no transfer is in progress. */
    private byte[][] parts;
    private int received;
    private int size;

    public PayloadAssembler(int maxChunk) {
        this.maxChunk = maxChunk;
    }

    /**
     * Null until the last missing chunk arrives; a bad chunk drops its whole transfer.
     */
    public Complete accept(Payload p) {
        if (parts == null || p.transfer != transfer) {
            // Enough chunks for MAX_COMPRESSED bytes, e.g. 280 at 30,000.
            if (p.total < 1 || p.total > (Payload.MAX_COMPRESSED + maxChunk - 1) / maxChunk) {
                return drop(p, "total " + p.total);
            }
            transfer = p.transfer;
            kind = p.kind;
            parts = new byte[p.total][];
            received = 0;
            size = 0;
        }
        if (p.kind != kind || p.total != parts.length) return drop(p, "kind or total changed");
        if (p.index < 0 || p.index >= parts.length || parts[p.index] != null) return drop(p, "index " + p.index);
        if (p.data.length > maxChunk) return drop(p, "chunk of " + p.data.length + " bytes");
        size += p.data.length;
        if (size > Payload.MAX_COMPRESSED) return drop(p, "over " + Payload.MAX_COMPRESSED + " bytes");
        parts[p.index] = p.data;
        if (++received < parts.length) return null;

        byte[] packed = new byte[size];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, packed, at, part.length);
            at += part.length;
        }
        parts = null;
        try {
            String text = new String(Payload.gunzip(packed), StandardCharsets.UTF_8);
            return new Complete(kind, JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException | JsonParseException | IllegalStateException e) {
            return drop(p, e.toString());
        }
    }

    private Complete drop(Payload p, String reason) {
        SkillAtlas.LOGGER.warn("Dropped payload transfer {}: {}", p.transfer, reason);
        parts = null;
        return null;
    }

    public void clear() {
        parts = null;
    }
}
