// Stand-in for DataFixerUpper (not shipped): only the members the mod calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;

import java.util.function.Function;

public final class RecordCodecBuilder {
    private RecordCodecBuilder() {
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return new Codec<>() {
        };
    }

    public static final class Mu<O> {
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Mu<O>> {
    }
}
