/*
 * Holds one player's skill-node levels, point pools, counters, awarded totals and per-node payment
 * history, and saves and loads them as one NBT compound. Levels, points and counters keep only
 * positive values: a zero or negative value removes the key, and points are also clamped to
 * MAX_POINTS. truncate walks a node's payment history backwards to refund what was paid for the
 * levels it removes. Refunds to EXPERIENCE are held in experienceRefund until takeExperienceRefund
 * drains them. seed grants each pool's initial points once per pool id, and migrate uses truncate
 * to pull stored levels down to the definition's maxLevel.
 */
package com.hp.skillatlas.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public final class PlayerProgress {
    /**
     * Upper bound for every point balance and for the held experience refund, which is 10^12.
     */
    public static final long MAX_POINTS = 1_000_000_000_000L;
    /**
     * Pool id whose refunds go to experienceRefund rather than to a point balance.
     */
    public static final String EXPERIENCE = "@experience";

    public record Payment(String pool, long amount) {}

    private final Map<String, Integer> levels = new HashMap<>();
    private final Map<String, Long> points = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, Long> awarded = new HashMap<>();
    /**
     * truncate treats a list's size as the node's level and drops entries from the end, so each
     * entry stands for one level in order.
     */
    private final Map<String, List<Payment>> payments = new HashMap<>();
    /**
     * Pool ids that have already received their initial points from seed. It is saved so the grant
     * is not repeated after a reload.
     */
    private final Set<String> seeded = new HashSet<>();
    private long experienceRefund;

    public int level(String node) {
        return levels.getOrDefault(node, 0);
    }

    public Map<String, Integer> levels() {
        return Collections.unmodifiableMap(levels);
    }

    public void setLevel(String node, int level) {
        if (level <= 0) {
            levels.remove(node);
        } else {
            levels.put(node, level);
        }
    }

    public long points(String pool) {
        return points.getOrDefault(pool, 0L);
    }

    public Map<String, Long> allPoints() {
        return Collections.unmodifiableMap(points);
    }

    public void setPoints(String pool, long value) {
        // Example: -5 becomes 0 and removes the key, and 2,000,000,000,000 is stored as
        // 1,000,000,000,000.
        long v = Math.max(0, Math.min(MAX_POINTS, value));
        if (v == 0) {
            points.remove(pool);
        } else {
            points.put(pool, v);
        }
    }

    public void addPoints(String pool, long delta) {
        // Goes through setPoints, so the sum is clamped. Example: a balance of 10 with delta -15
        // gives 0, which removes the pool.
        setPoints(pool, points(pool) + delta);
    }

    public long counter(String pool) {
        return counters.getOrDefault(pool, 0L);
    }

    public void setCounter(String pool, long value) {
        if (value <= 0) {
            counters.remove(pool);
        } else {
            counters.put(pool, value);
        }
    }

    public long awarded(String pool) {
        return awarded.getOrDefault(pool, 0L);
    }

    public void addAwarded(String pool, long value) {
        // Unlike points, awarded totals are summed without clamping and are never removed.
        awarded.merge(pool, value, Long::sum);
    }

    public List<Payment> payments(String node) {
        // Returns the stored list itself when the node has one, so changes to it change the
        // history.
        return payments.getOrDefault(node, Collections.emptyList());
    }

    public void recordPayment(String node, String pool, long amount) {
        payments.computeIfAbsent(node, k -> new ArrayList<>()).add(new Payment(pool, amount));
    }

    // Pads the payment history with empty entries so it covers every level.
    public void alignPayments(String node, int level) {
        List<Payment> list = payments.computeIfAbsent(node, k -> new ArrayList<>());
        while (list.size() < level) {
            // Filler entries have an empty pool and amount 0, and truncate skips them when it
            // builds refunds.
            list.add(new Payment("", 0L));
        }
    }

    // Removes payments above the given level and refunds them; experience refunds are held until taken.
    public Map<String, Long> truncate(String node, int level) {
        Map<String, Long> refunds = new HashMap<>();
        List<Payment> list = payments.get(node);
        if (list != null) {
            // A negative level counts as 0. Example: a history of 3 entries truncated to level 1
            // removes the third entry, then the second.
            while (list.size() > Math.max(0, level)) {
                Payment p = list.remove(list.size() - 1);
                if (!p.pool().isEmpty() && p.amount() > 0) {
                    refunds.merge(p.pool(), p.amount(), Long::sum);
                }
            }
            // Drops an empty history so save writes no empty list for the node.
            if (list.isEmpty()) payments.remove(node);
        }
        refunds.forEach((pool, amount) -> {
            if (EXPERIENCE.equals(pool)) {
                // Held experience refunds add up across calls and are capped at MAX_POINTS.
                experienceRefund = Math.min(MAX_POINTS, experienceRefund + amount);
            } else {
                addPoints(pool, amount);
            }
        });
        // A level of 0 or less removes the node from levels.
        setLevel(node, level);
        return refunds;
    }

    public long takeExperienceRefund() {
        long amount = experienceRefund;
        experienceRefund = 0;
        return amount;
    }

    public boolean seed(AtlasDefinition definition) {
        boolean changed = false;
        for (PointPool p : definition.pools.values()) {
            // seeded.add returns false for an id it already holds, so reloading a definition adds
            // no points twice. A new pool counts as a change even when its initial value is 0.
            if (seeded.add(p.id)) {
                if (p.initial > 0) addPoints(p.id, p.initial);
                changed = true;
            }
        }
        return changed;
    }

    public boolean migrate(AtlasDefinition definition, Set<String> only) {
        boolean changed = false;
        // Iterates over a copy of the keys because truncate calls setLevel, which can remove keys
        // from levels during the loop.
        List<String> ids = new ArrayList<>(levels.keySet());
        for (String id : ids) {
            if (only != null && !only.contains(id)) continue;
            SkillNode node = definition.nodes.get(id);
            int max = 0;
            // A node missing from the definition has a max of 0, so all its levels are removed and
            // their payments refunded.
            if (node != null) {
                max = node.maxLevel();
            }
            if (level(id) > max) {
                truncate(id, max);
                changed = true;
            }
        }
        return changed;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Each map is written as a nested compound under its own key, payments as a list of
        // pool/amount compounds per node, and seeded as a list of strings.
        tag.m_128356_("experience_refund", experienceRefund);
        CompoundTag lv = new CompoundTag();
        levels.forEach(lv::m_128405_);
        tag.m_128365_("levels", lv);
        CompoundTag pt = new CompoundTag();
        points.forEach(pt::m_128356_);
        tag.m_128365_("points", pt);
        CompoundTag ct = new CompoundTag();
        counters.forEach(ct::m_128356_);
        tag.m_128365_("counters", ct);
        CompoundTag aw = new CompoundTag();
        awarded.forEach(aw::m_128356_);
        tag.m_128365_("awarded", aw);
        CompoundTag pay = new CompoundTag();
        payments.forEach((node, list) -> {
            ListTag l = new ListTag();
            for (Payment p : list) {
                CompoundTag e = new CompoundTag();
                e.m_128359_("pool", p.pool());
                e.m_128356_("amount", p.amount());
                l.add(e);
            }
            pay.m_128365_(node, l);
        });
        tag.m_128365_("payments", pay);
        ListTag sd = new ListTag();
        for (String s : seeded) {
            sd.add(StringTag.m_129297_(s));
        }
        tag.m_128365_("seeded", sd);
        return tag;
    }

    public static PlayerProgress load(CompoundTag tag) {
        PlayerProgress p = new PlayerProgress();
        // The held refund read from the tag is clamped to 0..MAX_POINTS.
        p.experienceRefund = Math.max(0, Math.min(MAX_POINTS, tag.m_128454_("experience_refund")));
        CompoundTag lv = tag.m_128469_("levels");
        // Levels, points and counters load through their setters, so non-positive values are
        // dropped and points are clamped. Awarded totals are stored as read.
        for (String k : lv.m_128431_()) p.setLevel(k, lv.m_128451_(k));
        CompoundTag pt = tag.m_128469_("points");
        for (String k : pt.m_128431_()) p.setPoints(k, pt.m_128454_(k));
        CompoundTag ct = tag.m_128469_("counters");
        for (String k : ct.m_128431_()) p.setCounter(k, ct.m_128454_(k));
        CompoundTag aw = tag.m_128469_("awarded");
        for (String k : aw.m_128431_()) p.awarded.put(k, aw.m_128454_(k));
        CompoundTag pay = tag.m_128469_("payments");
        for (String k : pay.m_128431_()) {
            // 10 and 8 are the NBT element type ids for compound and string, so entries of any
            // other type are not read.
            ListTag l = pay.m_128437_(k, 10);
            for (int i = 0; i < l.size(); i++) {
                CompoundTag e = l.m_128728_(i);
                p.recordPayment(k, e.m_128461_("pool"), e.m_128454_("amount"));
            }
        }
        ListTag sd = tag.m_128437_("seeded", 8);
        for (int i = 0; i < sd.size(); i++) {
            p.seeded.add(sd.m_128778_(i));
        }
        return p;
    }
}
