// Stand-in for DataFixerUpper (not shipped): only the members the mod calls.
package com.mojang.datafixers;

import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;

import java.util.function.Function;

public final class Products {
    // One field, which field reads from the JSON.
    public static final class P1<F, T1> {
        private final Function<JsonObject, T1> field;

        public P1(Function<JsonObject, T1> field) {
            this.field = field;
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            return new Decoder<>(json -> function.apply(field.apply(json)));
        }
    }

    // A record built from its fields.
    public record Decoder<F, R>(Function<JsonObject, R> decoder) implements App<F, R> {
    }
}
