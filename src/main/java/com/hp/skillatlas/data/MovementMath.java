package com.hp.skillatlas.data;

public final class MovementMath {

    private MovementMath() {
    }

    /**
     * The vertical speed that lifts a jump's peak by extraHeight blocks. Each tick the entity
     * moves by its speed, then the speed loses gravity and keeps 98% of the rest.
     */
    public static double jumpVelocity(double vy, double extraHeight, double gravity) {
        if (extraHeight <= 0) return vy;
        double target = peak(vy, gravity) + extraHeight;
        double lo = Math.max(0, vy);
        double hi = lo + 1;
        while (peak(hi, gravity) < target && hi < 1000) hi *= 2;
        for (int i = 0; i < 60; i++) {
            double mid = (lo + hi) / 2;
            if (peak(mid, gravity) < target) lo = mid; else hi = mid;
        }
        return hi;
    }

    // Height gained until the speed stops being positive; capped at 2000 ticks for gravity <= 0.
    private static double peak(double vy, double gravity) {
        double h = 0;
        for (int t = 0; t < 2000 && vy > 0; t++) {
            h += vy;
            vy = (vy - gravity) * 0.98;
        }
        return h;
    }
}
