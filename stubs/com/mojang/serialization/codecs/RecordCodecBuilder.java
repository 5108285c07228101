// Stand-in for DataFixerUpper (not shipped): only the members the mod calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;

import java.util.function.Function;

public final class RecordCodecBuilder {
    // The builder's fields are read from the JSON and handed to its constructor.
    @SuppressWarnings("unchecked")
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return ((Products.Decoder<Mu<O>, O>) builder.apply(new Instance<>())).decoder()::apply;
    }

    public static final class Mu<O> {
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Mu<O>> {
    }
}
