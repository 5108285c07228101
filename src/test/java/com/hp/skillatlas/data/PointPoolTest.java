/*
 * Checks two PointPool rules across every RuleType: only MOVEMENT scales its counter target, and
 * hostileOnly holds only for KILL with hostile set.
 */
package com.hp.skillatlas.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PointPoolTest {

    @Test
    void movementIsCountedInCentimetres() {
        PointPool p = new PointPool("p", "", 0, 0);
        p.count = 30;
        for (RuleType type : RuleType.values()) {
            p.method = type;
            // A count of 30 becomes 3000 for movement, a factor of 100.
            assertEquals(type == RuleType.MOVEMENT ? 3000L : 30L, p.counterTarget(), type.key);
        }
    }

    @Test
    void hostileOnlyForKill() {
        PointPool p = new PointPool("p", "", 0, 0);
        p.hostile = true;
        for (RuleType type : RuleType.values()) {
            p.method = type;
            assertEquals(type == RuleType.KILL, p.hostileOnly(), type.key);
        }
        p.method = RuleType.KILL;
        p.hostile = false;
        assertEquals(false, p.hostileOnly());
    }
}
