// Stand-in for DataFixerUpper (not shipped): only the members the mod calls.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;

import java.util.function.Function;

public final class Products {
    private Products() {
    }

    public static final class P1<F, T1> {
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            return new App<>() {
            };
        }
    }
}
