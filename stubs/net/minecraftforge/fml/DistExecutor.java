// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    // Runs nothing: the stand-in has no physical side until a host gives it one.
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
    }
}
