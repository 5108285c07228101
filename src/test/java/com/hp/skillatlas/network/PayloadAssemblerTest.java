/*
 * Checks that PayloadAssembler rebuilds JSON split by Payload.split in whatever order the chunks
 * arrive, and that it drops chunks with a bad position or size without keeping any of their data.
 * accept returns null until the last needed chunk arrives, then a Complete holding the kind and
 * the JSON.
 */
package com.hp.skillatlas.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class PayloadAssemblerTest {
    @Test
    void reassemblesInAnyOrder() {
        JsonObject json = new JsonObject();
        Random random = new Random(1);
        // 20,000 random entries make the JSON well over the 30,000 limit, forcing more than two
        // chunks; the fixed seed keeps the shuffle repeatable.
        for (int i = 0; i < 20_000; i++) json.addProperty("n" + i, Long.toHexString(random.nextLong()));
        List<Payload> parts = new ArrayList<>(Payload.split(Payload.EDIT, json, 30_000));
        assertTrue(parts.size() > 2);
        Collections.shuffle(parts, random);
        PayloadAssembler assembler = new PayloadAssembler(30_000);
        PayloadAssembler.Complete complete = null;
        for (int i = 0; i < parts.size(); i++) {
            complete = assembler.accept(parts.get(i));
            assertEquals(i == parts.size() - 1, complete != null);
        }
        assertEquals(Payload.EDIT, complete.kind());
        assertEquals(json, complete.json());
    }

    @Test
    void dropsChunkOutOfRangeOrOverSize() {
        PayloadAssembler assembler = new PayloadAssembler(100);
        List<Payload> parts = Payload.split(Payload.PATCH, new JsonObject(), 100);
        Payload part = parts.get(0);
        assertEquals(1, parts.size());
        // For a one-chunk transfer, chunk numbers 1 and -1 both lie out of range.
        assertNull(assembler.accept(new Payload(part.transfer, part.kind, 1, 1, part.data)));
        assertNull(assembler.accept(new Payload(part.transfer, part.kind, -1, 1, part.data)));
        // 101 bytes of data exceed the assembler's limit of 100.
        assertNull(assembler.accept(new Payload(part.transfer, part.kind, 0, 1, new byte[101])));
        assertNull(assembler.accept(new Payload(part.transfer, part.kind, 0, 1 << 20, part.data)));
        // Nothing of the dropped chunks is kept, so the good chunk alone completes.
        assertNotNull(assembler.accept(part));
    }
}
