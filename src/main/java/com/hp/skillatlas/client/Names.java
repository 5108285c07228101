package com.hp.skillatlas.client;

import com.hp.skillatlas.ItemCosts;
import com.hp.skillatlas.SkillAttributes;
import com.hp.skillatlas.data.AtlasLogic;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.Icon;
import com.hp.skillatlas.data.ItemCost;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.Reward;
import com.hp.skillatlas.data.RewardOperation;
import com.hp.skillatlas.data.RewardType;
import com.hp.skillatlas.data.RuleType;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.data.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Display text for the atlas on the client: names, rewards, rules, states and errors.
 */
public final class Names {
    /** Validation errors carrying a field path, whose first argument is shown translated. */
    private static final Set<String> FIELD_ERRORS = Set.of(
            "skill_atlas.error.bad_field",
            "skill_atlas.error.too_long",
            "skill_atlas.error.range",
            "skill_atlas.error.too_many",
            "skill_atlas.error.bad_resource");

    private Names() {
    }

    public static MutableComponent node(SkillNode n) {
        return Texts.component(n.name, n.id);
    }

    /** A node's name as plain text, for search and sorting. */
    public static String nodePlain(SkillNode n) {
        return Texts.strip(node(n).getString());
    }

    public static MutableComponent nodeById(String id) {
        SkillNode n = ClientAtlas.definition.nodes.get(id);
        if (n == null) {
            return Component.m_237113_(id);
        }
        return node(n);
    }

    public static MutableComponent category(Category c) {
        return Texts.component(c.name, c.id);
    }

    public static MutableComponent pool(PointPool p) {
        return Texts.component(p.name, p.id).m_130938_(s -> s.m_178520_(p.color));
    }

    /** A pool's name by id; the empty id names the experience currency. */
    public static MutableComponent pool(String id) {
        // The empty id is the experience currency, which has no PointPool entry, so it takes a
        // fixed key and colour before any lookup.
        if (id.isEmpty()) {
            return Component.m_237115_("skill_atlas.ui.experience_currency")
                    .m_130938_(s -> s.m_178520_(0xBE8EFF));
        }
        PointPool p = ClientAtlas.definition.pools.get(id);
        if (p == null) {
            return Component.m_237113_(id);
        }
        return pool(p);
    }

    /**
     * Returns an ARGB value: a pool's RGB colour gets a fully opaque alpha byte, and an unknown id
     * falls back to a fixed gold.
     */
    public static int poolColor(String id) {
        if (id.isEmpty()) {
            return 0xFFBE8EFF;
        }
        PointPool p = ClientAtlas.definition.pools.get(id);
        return p == null ? 0xFFECC873 : 0xFF000000 | p.color;
    }

    /**
     * The tooltip text of a node or category, with its markup read and one line per {@code \n}.
     */
    public static List<Component> tooltipLines(String raw) {
        List<Component> out = new ArrayList<>();
        // Null or empty text gives no lines at all, rather than one blank line.
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        // Markup is read before splitting, and getString keeps only the text, so every line gets
        // the same colour.
        String text = Texts.component(raw).getString();
        // The limit of -1 keeps trailing empty pieces: "a\n" gives two lines, "a" and an empty
        // one.
        for (String line : text.split("\n", -1)) {
            out.add(Component.m_237113_(line).m_130938_(s -> s.m_178520_(0xB8BED0)));
        }
        return out;
    }

    private static ResourceLocation rl(String id) {
        // The parse returns null for a malformed id. Falling back to minecraft:air keeps the
        // registry lookups below from getting a null key.
        ResourceLocation r = ResourceLocation.m_135820_(id);
        return r == null ? new ResourceLocation("minecraft", "air") : r;
    }

    public static MutableComponent attribute(String id) {
        Attribute a = ForgeRegistries.ATTRIBUTES.getValue(rl(id));
        if (a == null) {
            return Component.m_237113_(id);
        }
        return Component.m_237115_(a.m_22087_());
    }

    public static MutableComponent effect(String id) {
        MobEffect e = ForgeRegistries.MOB_EFFECTS.getValue(rl(id));
        if (e == null) {
            return Component.m_237113_(id);
        }
        return e.m_19482_().m_6881_();
    }

    /**
     * A tag, translated under its own key in the skill_atlas.tag namespace; an untranslated tag
     * reads as its own id.
     */
    public static MutableComponent tag(String id) {
        String raw = id.startsWith("#") ? id.substring(1) : id;
        // Both separators become dots: "#forge:ores/iron" looks up skill_atlas.tag.forge.ores.iron
        // and falls back to "#forge:ores/iron".
        String key = "skill_atlas.tag." + raw.replace(':', '.').replace('/', '.');
        return Component.m_264568_(key, "#" + raw);
    }

    /** What a rule is aimed at, in the game's own words where the game has them. */
    public static MutableComponent target(RuleType type, String id) {
        // Tags are checked before parsing, because '#' cannot appear in a resource location.
        if (id.startsWith("#")) {
            return tag(id);
        }
        ResourceLocation r = rl(id);
        switch (type.targets) {
            case ENTITY -> {
                var t = ForgeRegistries.ENTITY_TYPES.getValue(r);
                // A defaulted registry can answer an unknown key with its default entry, so
                // containsKey makes sure the name is the one asked for. Any miss ends at the raw
                // id below.
                if (t != null && ForgeRegistries.ENTITY_TYPES.containsKey(r)) {
                    return t.m_20676_().m_6881_();
                }
            }
            case BLOCK -> {
                var b = ForgeRegistries.BLOCKS.getValue(r);
                if (b != null && ForgeRegistries.BLOCKS.containsKey(r)) {
                    return b.m_49954_();
                }
            }
            case ITEM -> {
                var i = ForgeRegistries.ITEMS.getValue(r);
                if (i != null && ForgeRegistries.ITEMS.containsKey(r)) {
                    return i.m_41466_().m_6881_();
                }
            }
            case ADVANCEMENT -> {
                // There is no client connection outside a world, and the advancement or its
                // display may be absent; each case falls back to the raw id.
                if (Minecraft.m_91087_().m_91403_() != null) {
                    var adv = Minecraft.m_91087_().m_91403_().m_105145_();
                    var a = adv.m_104396_().m_139337_(r);
                    if (a != null && a.m_138320_() != null) {
                        return a.m_138320_().m_14977_().m_6881_();
                    }
                }
            }
            default -> {
            }
        }
        return Component.m_237113_(id);
    }

    public static MutableComponent item(ItemCost c) {
        // An id that resolves to this item is shown as the raw id, not as that item's name.
        if (ItemCosts.item(c.item) == Items.f_41852_) {
            return Component.m_237113_(c.item);
        }
        return Icons.stack(new Icon("item", c.item, c.nbt)).m_41786_().m_6881_();
    }

    /** A number rounded to three decimals: 1.5 reads 1.5 and not 1.500000001. */
    public static String number(double v) {
        // Rounds half up to three places: 2.34567 becomes 2346 / 1000 = 2.346.
        return Json.trim(Math.round(v * 1000.0) / 1000.0);
    }

    /** A number with its sign always shown. */
    private static String signed(double v) {
        // Zero reads "+0". Negative values already carry their own minus sign.
        return v >= 0 ? "+" + number(v) : number(v);
    }

    /** The level in roman numerals, so a potion reads Speed III the way the game writes it. */
    public static MutableComponent amplifier(int amplifier) {
        // The amplifier is zero-based, so 2 reads as level III. Levels above ten use plain digits,
        // so amplifier 10 reads "11".
        if (amplifier < 10) {
            return Component.m_237115_("enchantment.level." + (amplifier + 1));
        }
        return Component.m_237113_(String.valueOf(amplifier + 1));
    }

    /** A reward, saying what it does rather than how it is stored. */
    public static MutableComponent reward(Reward r, boolean details) {
        switch (r.type) {
            case ATTRIBUTE -> {
                String value;
                // ADD shows the amount as it is, with a percent sign only for attributes marked as
                // percent. The other operations are fractions, so 0.15 reads "+15%".
                if (r.operation == RewardOperation.ADD) {
                    value = signed(r.amount);
                    if (SkillAttributes.percent(r.target)) {
                        value += "%";
                    }
                } else {
                    value = signed(r.amount * 100) + "%";
                }
                return Component.m_237110_("skill_atlas.reward.attribute", attribute(r.target), value)
                        .m_130938_(s -> s.m_178520_(0x8EDB7A));
            }
            case EFFECT -> {
                MutableComponent name = effect(r.target).m_130946_(" ").m_7220_(amplifier(r.amplifier));
                // The interval is in ticks, at 20 per second: 40 reads "2".
                return Component.m_237110_("skill_atlas.reward.effect", name, number(r.interval / 20.0))
                        .m_130938_(s -> s.m_178520_(0x7FC8FF));
            }
            case IMMUNITY -> {
                return Component.m_237110_("skill_atlas.reward.immunity", effect(r.target))
                        .m_130938_(s -> s.m_178520_(0xC493FF));
            }
            default -> {
                // The command itself is shown only when details are asked for, with a leading
                // slash.
                if (details) {
                    return Component.m_237110_("skill_atlas.reward.command.detail", "/" + r.target)
                            .m_130938_(s -> s.m_178520_(0xECC873));
                }
                return Component.m_237115_("skill_atlas.reward.command")
                        .m_130938_(s -> s.m_178520_(0xECC873));
            }
        }
    }

    public static MutableComponent rewardType(RewardType t) {
        return Component.m_237115_("skill_atlas.reward_type." + t.key);
    }

    public static MutableComponent operation(RewardOperation o) {
        return Component.m_237115_("skill_atlas.operation." + o.key);
    }

    public static MutableComponent ruleType(RuleType t) {
        return Component.m_237115_("skill_atlas.rule_type." + t.key);
    }

    /**
     * How a pool's points are earned, said plainly: what counts, against what, and how many of them.
     *
     * The first target is named by what it is where the game has a name for it, and the rest
     * are only counted.
     */
    public static MutableComponent earn(PointPool p) {
        MutableComponent targets;
        // With no targets, the rule counts anything, or anything hostile.
        if (p.targets.isEmpty()) {
            if (p.hostileOnly()) {
                targets = Component.m_237115_("skill_atlas.ui.any_hostile");
            } else {
                targets = Component.m_237115_("skill_atlas.ui.any");
            }
        } else {
            targets = target(p.method, p.targets.get(0));
            // Three targets read as the first one plus "2 more".
            if (p.targets.size() > 1) {
                targets = Component.m_237110_("skill_atlas.ui.and_more", targets, p.targets.size() - 1);
            }
            // The hostile wrapper goes around the whole target text, the count included.
            if (p.hostileOnly()) {
                targets = Component.m_237110_("skill_atlas.ui.hostile_of", targets);
            }
        }
        return Component.m_237110_("skill_atlas.rule_desc." + p.method.key, targets, p.count);
    }

    /**
     * Where a pool's earning rule stands: the count so far and, for a capped rule, how much of
     * the cap is used.
     */
    public static MutableComponent earnProgress(PointPool p, long counter, long awarded) {
        // A limit of zero or less means the rule has no cap. A capped rule reads as done once the
        // points awarded reach the limit.
        if (p.limit > 0 && awarded >= p.limit) {
            return Component.m_237115_("skill_atlas.ui.points.rule_done").m_130938_(s -> s.m_178520_(0xE0685A));
        }
        // Movement is counted in centimetres and shown in blocks, like every other length.
        Object progress = p.method == RuleType.MOVEMENT
                ? number(counter / 100.0) : counter;
        MutableComponent line = Component.m_237110_("skill_atlas.ui.category_rule_progress",
                progress, p.count).m_130938_(s -> s.m_178520_(0x7FD8C8));
        if (p.limit > 0) {
            line = line.m_7220_(Component.m_237113_("  "))
                    .m_7220_(Component.m_237110_("skill_atlas.ui.points.rule_limit", awarded, p.limit)
                            .m_130938_(s -> s.m_178520_(0x8A93A8)));
        }
        return line;
    }

    public static MutableComponent state(AtlasLogic.State s) {
        // Locale.ROOT keeps the key independent of the system locale, so an 'I' is never
        // lowercased to a dotless i.
        return Component.m_237115_("skill_atlas.state." + s.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The alpha byte is included so the values can be used directly as ARGB.
     */
    public static int stateColor(AtlasLogic.State s) {
        return switch (s) {
            case LOCKED -> 0xFF8A93A8;
            case UNAFFORDABLE -> 0xFFE0685A;
            case AVAILABLE -> 0xFF5FD6C8;
            case LEARNED -> 0xFFECC873;
            case UPGRADABLE -> 0xFF8EDB7A;
            case MAXED -> 0xFFC493FF;
        };
    }

    /**
     * A recorded validation error as a translated message; for errors about a field, the field
     * name in the first argument is translated too when a translation exists.
     */
    public static Component error(String key, List<String> args) {
        // toArray gives a separate array, so replacing parts[0] leaves args unchanged.
        Object[] parts = args.toArray();
        if (FIELD_ERRORS.contains(key) && !args.isEmpty()) {
            String field = "skill_atlas.field." + args.get(0);
            // A field path with no translation stays as the raw path.
            if (I18n.m_118936_(field)) {
                parts[0] = Component.m_237115_(field);
            }
        }
        return Component.m_237110_(key, parts);
    }
}
