/*
 * Drives the mod in a hosted game, through typed lines and direct calls to server helpers, to
 * check point pools, learning, node rewards and the bonuses for combat, mining, loot, enchanting,
 * furnaces and farming. Most tests first call atlas, which rewrites the atlas file with extra
 * pools and a free one-level combat node, reloads it and grants that node to Dev, so the listed
 * attribute amounts are in effect before any play line runs. Menus and block entities are built as
 * nested classes, and their hooks are called in the order the game would call them. A static event
 * listener refuses experience changes while blockXp is set.
 */
package com.hp.skillatlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.skillatlas.client.EnchantingTooltip;
import com.hp.skillatlas.data.RuleType;
import com.hp.skillatlas.example.Host;
import com.hp.skillatlas.mixin.FurnaceSkillsMixin;
import com.hp.skillatlas.network.AtlasNetwork;
import com.hp.skillatlas.network.LearnPacket;
import com.hp.skillatlas.server.AtlasServer;
import com.hp.skillatlas.server.EnchantingBonuses;
import com.hp.skillatlas.server.EnchantingPreviews;
import com.hp.skillatlas.server.EnchantingTransactions;
import com.hp.skillatlas.server.EnchantmentMenuState;
import com.hp.skillatlas.server.ExperienceCosts;
import com.hp.skillatlas.server.FarmingBonuses;
import com.hp.skillatlas.server.FurnaceSkills;
import com.hp.skillatlas.server.FurnaceState;
import com.hp.skillatlas.server.PointTracker;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.Test;

/** Jobs 6 to 13: earning points, learning, rewards and the bonuses they give in play. */
class PlayJobsTest extends InGame {
    // Another mod refusing experience changes while set.
    static boolean blockXp;

    static {
        // Registering the class rather than an instance makes the bus call its static
        // @SubscribeEvent methods; the static block runs once per JVM, so the listener stays for
        // every later test and only the flag decides whether it acts.
        MinecraftForge.EVENT_BUS.register(PlayJobsTest.class);
    }

    @SubscribeEvent
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        // A cancelled change is what job7 needs to reach the "Could not take the experience"
        // answer while Dev has enough experience.
        if (blockXp) event.setCanceled(true);
    }

    /**
     * The atlas file gains the pools (JSON objects) and a free combat node "bonus" whose level adds the
     * attribute amounts (pairs of a skill_atlas attribute and its amount); it is reloaded and Dev gets the node.
     */
    private static void atlas(String pools, Object... bonus) throws Exception {
        Path file = AtlasServer.file();
        JsonObject atlas = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Wrapping the text in brackets lets a comma-separated run of objects parse as one array;
        // an empty string gives an empty array and adds no pools.
        atlas.getAsJsonArray("pools").addAll(JsonParser.parseString("[" + pools + "]").getAsJsonArray());
        StringJoiner rewards = new StringJoiner(",");
        // Arguments are read in pairs: ("looting", 2) becomes
        // {target:'skill_atlas:looting',amount:2}. Unquoted keys and single quotes parse because
        // JsonParser.parseString reads leniently.
        for (int i = 0; i < bonus.length; i += 2) rewards.add("{target:'skill_atlas:" + bonus[i] + "',amount:" + bonus[i + 1] + "}");
        // The node has no cost, and with no bonus arguments its one level has an empty reward
        // list.
        atlas.getAsJsonArray("nodes").add(JsonParser.parseString("{id:bonus,category:combat,levels:[{rewards:[" + rewards + "]}]}"));
        Files.writeString(file, atlas.toString());
        String out = lines("/skillatlas reload", "/skillatlas grant Dev bonus");
        // The node count in the reply includes the added node, which shows the reload read the
        // rewritten file; out is passed as the message so a failure prints what the commands said.
        assertTrue(out.contains("reloaded: 6 nodes") && out.contains("Set bonus to level 1"), out);
    }

    /** Dev's client sends the learn request (as the info dialog's Learn button does); gives the atlas screen after the answer. */
    private static String learn(String node) {
        // The server answers asynchronously, so the following tick is what lets the reply reach
        // the screen before it is read.
        AtlasNetwork.CHANNEL.sendToServer(new LearnPacket(node));
        return lines("tick", "screen");
    }

    @Test
    void job6EarnPointsFromRules() throws Exception {
        // Pool k counts kills of its targets in twos at 3 points each, capped by limit 5; c needs
        // 4 crafts and v 3 units of movement per point.
        atlas("{id:k,name:Kills,method:kill,hostile:true,targets:['minecraft:zombie','minecraft:cow'],count:2,points:3,limit:5},"
                + "{id:m,method:mine,targets:['#forge:ores']},{id:c,method:craft,count:4},{id:s,method:smelt},"
                + "{id:h,method:harvest},{id:f,method:fish,targets:['minecraft:cod']},{id:a,method:advancement},"
                + "{id:t,method:playtime},{id:v,method:movement,count:3}");
        // The third line is where the +3 shows, so the cow and the zombies are counted together
        // here.
        String out = lines("kill cow", "kill zombie", "kill zombie");
        assertTrue(out.endsWith("[action bar] +3 Kills\n"), out);
        lines("kill zombie", "kill zombie", "kill zombie", "kill zombie", "mine coal_ore", "mine stone", "craft bread 6",
                "mine wheat 7", "mine wheat 3", "fish cod", "advance story/mine_stone", "advance recipes/food/bread");
        // FurnaceResultSlotMixin: two iron ingots taken out; MovementStatsMixin: 6.5 blocks walked.
        PointTracker.item(Host.player, RuleType.SMELT, new ItemStack(Items.f_42416_, 2));
        PointTracker.movement(Host.player, 650);
        long played = progress().points("t");
        // Playtime pool t gains 2 over these 40 ticks; it is measured as a difference because
        // points may already have accrued since login.
        lines("tick 40");
        assertEquals(2, progress().points("t") - played);
        StringJoiner points = new StringJoiner(" ");
        for (String pool : "k m c s h f a v".split(" ")) points.add(pool + progress().points(pool));
        // Trace: k stops at its limit 5 however many batches the later zombies finish; coal ore
        // matches #forge:ores but stone does not (m1); 6 bread over count 4 gives c1; only the
        // age-7 wheat counts (h1); two ingots give s2; 6.5 blocks over count 3 give v2.
        assertEquals("k5 m1 c1 s2 h1 f1 a1 v2", points.toString());
        // In creative mode neither line earns points, so m stays 1.
        lines("/gamemode creative", "mine coal_ore", "mine wheat 7");
        assertEquals(1, progress().points("m"));
        // With the option on, the same lines count again: m and h each rise to 2.
        lines("config countCreativePlayers true", "mine coal_ore", "mine wheat 7");
        assertEquals(2, progress().points("m"));
        assertEquals(2, progress().points("h"));
    }

    @Test
    void job7LearnNode() {
        // Three combat points: Vitality twice and Antidote once use them all, as the later zero
        // check confirms.
        lines("key 75", "/skillatlas points add Dev combat 3");
        assertTrue(learn("antidote").contains("Antidote is locked: its prerequisites are not met"));
        assertTrue(learn("vitality").contains("Learned Vitality, level 1"));
        // The unchecked second learn raises Vitality to level 2, leaving one point, which is too
        // few for Swiftness.
        learn("vitality");
        assertTrue(learn("swiftness").contains("Not enough points for Swiftness"));
        assertTrue(learn("vitality").contains("Vitality is already at its highest level"));
        assertTrue(learn("antidote").contains("Not enough experience for Antidote"));
        lines("xp 10");
        blockXp = true;
        try {
            assertTrue(learn("antidote").contains("Could not take the experience for Antidote"));
        } finally {
            blockXp = false;
        }
        learn("antidote");
        assertEquals(60, ExperienceCosts.available(Host.player));
        lines("/skillatlas points add Dev gathering 3");
        learn("prospector");
        assertTrue(learn("provisions").contains("Missing the required items for Provisions"));
        // Provisions takes four of the five ingots, leaving the one ingot the status line reports.
        lines("give iron_ingot 5");
        assertTrue(learn("provisions").contains("Learned Provisions, level 1"));
        assertEquals(Map.of("vitality", 2, "antidote", 1, "prospector", 1, "provisions", 1), progress().levels());
        assertEquals(0, progress().points("combat") + progress().points("gathering"));
        assertTrue(lines("status").contains("inventory: 1 minecraft:iron_ingot, 16 minecraft:bread"));
    }

    @Test
    void job8NodeRewards() throws Exception {
        assertTrue(lines("effect poison").contains("Got minecraft:poison"));
        lines("/skillatlas grant Dev vitality 1", "/skillatlas grant Dev swiftness", "/skillatlas grant Dev antidote",
                "/skillatlas grant Dev provisions", "tick 200");
        String status = lines("status");
        assertTrue(status.contains("attributes: skill_atlas:healing_efficiency 10.0, skill_atlas:harvest_experience 20.0"), status);
        assertTrue(status.contains("effects: minecraft:speed 0"), status);
        assertTrue(status.contains("inventory: 16 minecraft:bread"), status);
        assertTrue(lines("effect poison").contains("Not affected by minecraft:poison"));
        // Respawn and relog check that the bonuses survive both: the attribute after respawn, the
        // immunity after relog.
        lines("respawn");
        assertEquals(10, SkillAttributes.value(Host.player, SkillAttributes.HEALING_EFFICIENCY));
        lines("relog");
        assertTrue(lines("effect poison").contains("Not affected by minecraft:poison"));
        // The text match depends on the file's exact ": " spacing; if it did not match, replace
        // would change nothing and the value would stay 10.
        Files.writeString(AtlasServer.file(), Files.readString(AtlasServer.file()).replace("\"amount\": 10.0", "\"amount\": 30.0"));
        lines("/skillatlas reload");
        // Reload alone updates the online player; no new grant is needed.
        assertEquals(30, SkillAttributes.value(Host.player, SkillAttributes.HEALING_EFFICIENCY));
    }

    @Test
    void job9AttributeBonusesInPlay() throws Exception {
        atlas("", "fall_damage_reduction", 50, "healing_efficiency", 50, "jump_height", 1, "experience_gain", 100,
                "looting", 2, "mining_speed", 50, "mining_experience", 100);
        String out = lines("fall 10", "heal 2", "jump", "kill zombie", "mine coal_ore");
        // Trace: 10 blocks fallen give 7 damage, halved by 50% reduction to 3.5, so health 20
        // falls to 16.5; healing 2 at +50% gives 3.0 and 19.5.
        assertTrue(out.contains("Fell 10 blocks: 3.5 damage, health 16.5"), out);
        assertTrue(out.contains("Healed 3.0, health 19.5"), out);
        assertTrue(out.contains("Killed minecraft:zombie (looting 2): 10 experience"), out);
        assertTrue(out.contains("Mined minecraft:coal_ore at speed 1.5: 1 minecraft:coal, 4 experience"), out);
        // With (?s) the greedy prefix spans lines, so the capture is the number after the last
        // "vertical speed" in the output.
        double jump = Double.parseDouble(out.replaceAll("(?s).*vertical speed ([0-9.]+).*", "$1"));
        assertTrue(jump > 0.55 && jump < 0.65, out);
    }

    @Test
    void job10LootBonuses() throws Exception {
        atlas("", "fortune", 1, "stone_mineral_chance", 100);
        String out = lines("give iron_ingot", "mine coal_ore", "mine stone");
        // Fortune 1 doubles the coal; with no mining_experience bonus here the experience stays 2.
        assertTrue(out.contains("Mined minecraft:coal_ore at speed 1.0: 2 minecraft:coal, 2 experience"), out);
        // One mineral besides the stone, though fortune rolls the table again.
        assertTrue(out.matches("(?s).*stone at speed 1\\.0: 1 minecraft:stone, (3 minecraft:coal|1 minecraft:\\w+), 0 experience.*"), out);
    }

    /** An enchanting table's menu as EnchantmentMenuMixin makes it: its one offer rolls Fortune I, boosted as the mixin does. */
    static class Table extends EnchantmentMenu implements EnchantmentMenuState {
        final RandomSource random = new RandomSource();
        CompoundTag preview = new CompoundTag();

        Table() {
            super(5);
            f_39446_[0] = 1;
            // A fixed seed keeps the rolls the same on every run.
            enchantmentSeed = 42;
            m_38853_(0).m_5852_(new ItemStack(Items.f_42517_));
        }

        @Override
        public List<EnchantmentInstance> skillAtlas$options(ItemStack stack, int slot, int cost) {
            return EnchantingBonuses.apply(List.of(new EnchantmentInstance(Enchantments.f_44987_, 1)), random,
                    SkillAttributes.value(Host.player, SkillAttributes.ENCHANTING_LEVEL_CHANCE), stack.m_150930_(Items.f_42517_) ? 255 : 127);
        }

        @Override
        public CompoundTag skillAtlas$preview() {
            return preview;
        }

        @Override
        public void skillAtlas$preview(CompoundTag preview) {
            this.preview = preview;
        }
    }

    @Test
    void job11EnchantingBonuses() throws Exception {
        atlas("", "enchanting_cap", 100, "enchanting_insight", 1, "lapis_saving", 100, "enchanting_refund", 50, "book_copy", 100);
        // Two menus: menu is the server's, shown is set as the client player's open one so the
        // synced preview lands there.
        Table menu = new Table();
        Table shown = new Table();
        Minecraft.m_91087_().f_91074_.f_36096_ = shown;
        EnchantingPreviews.sync(Host.player, menu);
        // The tick delivers the preview that sync sent.
        lines("tick");
        List<Component> tooltip = EnchantingTooltip.expand(shown, List.of(Component.m_237113_("?"), Component.m_237113_("1 Lapis")), 60, 14, 0, 0);
        // The insight line names Fortune II, the boosted offer, ahead of the lapis line.
        assertEquals("[Skill insight:, Fortune II, 1 Lapis]",
                tooltip.stream().map(Component::getString).toList().toString());
        menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42534_, 5));
        lines("xp 10");
        EnchantingTransactions.run(Host.player, menu, new ContainerLevelAccess(Host.server.m_129783_(), new BlockPos(0, 64, 2)), (level, pos) -> {
            // The game's enchanting of the book with the first offer: one level and one lapis.
            Host.player.m_9174_(9);
            Host.player.enchantmentSeed++;
            menu.m_38853_(1).m_7993_().m_41774_(1);
            menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42690_));
        });
        // Although the lambda takes one from this stack, its count is back to 5 after the run,
        // with lapis_saving at 100.
        assertEquals(5, menu.m_38853_(1).m_7993_().m_41613_());
        assertEquals(135 + 12, ExperienceCosts.available(Host.player));
        assertTrue(lines("status").contains("inventory: 1 minecraft:enchanted_book"));
    }

    /** A furnace as FurnaceSkillsMixin makes it: the stand-in's block entity with the mixin's state. */
    static class Furnace extends AbstractFurnaceBlockEntity implements FurnaceState {
        /**
         * An empty anonymous subclass lets the mixin class be instantiated here; it holds the
         * furnace's owner, carry and times.
         */
        final FurnaceSkillsMixin m = new FurnaceSkillsMixin() {
        };
        int experience;

        Furnace() {
            super(new BlockPos(0, 64, 2));
            level = Host.server.m_129783_();
        }

        // The game pops the experience of one recipe worth 4; the mixin sends the amount through experienceAmount.
        @Override
        public List<Recipe<?>> m_154995_(ServerLevel level, Vec3 pos) {
            // Instead of popping orbs, the override records what experienceAmount gives for a
            // recipe worth 4.
            experience = FurnaceSkills.experienceAmount(4, level);
            return List.of();
        }

        // The mixin's members, called the way the game calls them (the callback info is not read).
        void mixin(String name, Object... args) throws Exception {
            // Every declared method with the name is invoked with the same arguments, so an
            // overload with other parameters would throw IllegalArgumentException.
            for (Method method : FurnaceSkillsMixin.class.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    // Needed because mixin members may be private.
                    method.setAccessible(true);
                    method.invoke(m, args);
                }
            }
        }

        /**
         * These accessors delegate to m, so code reading the furnace as FurnaceState sees the
         * mixin's fields.
         */
        public UUID skillAtlas$owner() {
            return m.skillAtlas$owner();
        }

        public void skillAtlas$owner(UUID owner) {
            m.skillAtlas$owner(owner);
        }

        public double skillAtlas$carry() {
            return m.skillAtlas$carry();
        }

        public void skillAtlas$carry(double carry) {
            m.skillAtlas$carry(carry);
        }

        public int skillAtlas$progress() {
            return m.skillAtlas$progress();
        }

        public void skillAtlas$progress(int progress) {
            m.skillAtlas$progress(progress);
        }

        public int skillAtlas$totalTime() {
            return m.skillAtlas$totalTime();
        }

        public int skillAtlas$burnTime() {
            return m.skillAtlas$burnTime();
        }

        public void skillAtlas$burnTime(int time) {
            m.skillAtlas$burnTime(time);
        }
    }

    @Test
    void job12FurnaceBonuses() throws Exception {
        atlas("", "smelting_speed", 50, "fuel_efficiency", 25, "smelting_experience", 100);
        Furnace furnace = new Furnace();
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("CookTimeTotal", 200);
        // The null stands for the callback info, which the mixin does not read.
        furnace.mixin("skillAtlas$load", tag, null);
        // Dev puts the input in: the click binds the furnace to him.
        AbstractFurnaceMenu menu = new AbstractFurnaceMenu(3, furnace);
        FurnaceSkills.InputSnapshot before = FurnaceSkills.beforeClick(menu, Host.player);
        furnace.setItem(0, new ItemStack(Items.COAL_ORE));
        // The snapshot must be taken before the item goes in; comparing it after the click is what
        // binds the furnace to Dev.
        FurnaceSkills.afterClick(before, Host.player);
        assertEquals(Host.player.m_20148_(), furnace.skillAtlas$owner());
        furnace.mixin("skillAtlas$fuel", furnace, 1600);
        // 1600 fuel ticks at +25% give 2000.
        assertEquals(2000, furnace.skillAtlas$burnTime());
        furnace.skillAtlas$progress(FurnaceSkills.advance(furnace, 1));
        // At +50% speed one tick is worth 1.5: progress 1, with 0.5 carried.
        assertEquals(1, furnace.skillAtlas$progress());
        // Saved and loaded again, it keeps its owner and the half tick carried over.
        tag = new CompoundTag();
        furnace.mixin("skillAtlas$save", tag, null);
        Furnace loaded = new Furnace();
        loaded.mixin("skillAtlas$load", tag, null);
        loaded.skillAtlas$progress(FurnaceSkills.advance(loaded, 2));
        // The result depends on the carry restored from the saved tag.
        assertEquals(3, loaded.skillAtlas$progress());
        FurnaceSkills.collectExperience(loaded, Host.server.m_129783_(), new Vec3(0, 64, 2));
        // The recipe's 4 is doubled by smelting_experience 100.
        assertEquals(8, loaded.experience);
        // Called on its own, outside collectExperience, the amount stays 4, so the doubling is
        // tied to that call.
        assertEquals(4, FurnaceSkills.experienceAmount(4, Host.server.m_129783_()));
    }

    @Test
    void job13FarmingBonuses() throws Exception {
        atlas("{id:h,method:harvest,targets:['minecraft:wheat']}", "harvest_yield", 100, "crop_replanting", 1, "harvest_experience", 3);
        lines("mine wheat 3", "mine wheat 7");
        assertEquals(3, Host.player.f_36079_);
        // Only the ripe wheat counts for pool h.
        assertEquals(1, progress().points("h"));
        // CropDropsMixin: the ripe wheat's drops as the block's loot gives them; the seed replants it.
        ServerLevel level = Host.server.m_129783_();
        BlockPos pos = new BlockPos(0, 64, 3);
        BlockState ripe = ((CropBlock) Blocks.WHEAT).m_52289_(7);
        List<ItemStack> drops = FarmingBonuses.drops(ripe, level, pos, Host.player, Block.getDrops(ripe, level, pos, null, Host.player, ItemStack.f_41583_));
        // The second wheat comes from harvest_yield; the emptied stack is the seed used to
        // replant.
        assertEquals("[1 minecraft:wheat, 0 minecraft:air, 1 minecraft:wheat]", drops.toString());
        // The crop at pos is back at age 0 after replanting.
        assertEquals(((CropBlock) Blocks.WHEAT).m_52289_(0), level.m_8055_(pos));
        // SweetBerryBushMixin: two berries picked from a ripe bush.
        BlockState bush = new BlockState(Blocks.SWEET_BERRY_BUSH).m_61124_(SweetBerryBushBlock.f_57244_, 3);
        FarmingBonuses.berries(bush, level, pos, Host.player, new ItemStack(Items.SWEET_BERRIES, 2));
        // Both picks give two berries.
        assertEquals("[2 minecraft:sweet_berries, 2 minecraft:sweet_berries]", level.popped.toString());
        lines("/gamemode creative", "mine wheat 7");
        FarmingBonuses.berries(bush, level, pos, Host.player, new ItemStack(Items.SWEET_BERRIES, 2));
        // In creative mode one more stack is popped, so the list holds three, and the value
        // checked before stays 3.
        assertEquals(3, level.popped.size());
        assertEquals(3, Host.player.f_36079_);
    }
}
