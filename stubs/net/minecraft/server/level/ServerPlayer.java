// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PermissionsChangedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

// The player's actions (mine, kill, craft, fish, advance) post what the game posts there and give what the player
// sees. The held item is the first inventory slot; what the player gets goes to the inventory.
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public int permissionLevel;
    public String language = "en_us";
    // survival or creative.
    public String gameMode = "survival";

    public ServerPlayer(MinecraftServer server, UUID uuid, String name) {
        super(uuid, name);
        this.f_8924_ = server;
    }

    public String getLanguage() {
        return language;
    }

    public void m_9174_(int level) {
        f_36078_ = level;
    }

    public void m_8985_(int points) {
        f_36080_ = (float) points / m_36323_();
    }

    @Override
    public boolean m_7500_() {
        return gameMode.equals("creative");
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, f_8924_, permissionLevel, false);
    }

    // PlayerTickEvent START, the tick count and the effects move on, PlayerTickEvent END.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19797_++;
        tickEffects();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // A block of this state in front of the player is broken: BreakSpeed, BreakEvent, then the block's drops.
    public String mine(BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // The game starts BreakSpeed at the player's dig speed for the block; this stub starts at
        // 1.0, whatever is held.
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(this, 1.0F);
        if (MinecraftForge.EVENT_BUS.post(speed) || speed.getNewSpeed() <= 0.0F) return "Can't break " + id;
        ServerLevel level = f_8924_.m_129783_();
        BlockPos pos = new BlockPos(0, 64, 1);
        level.m_7731_(pos, state, 3);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(pos, state, this, state.m_60734_().experience);
        if (MinecraftForge.EVENT_BUS.post(event)) return "Breaking " + id + " was canceled";
        level.m_7731_(pos, new BlockState(Blocks.AIR), 3);
        // In the game the drops fall as item entities at the block and the experience spills as
        // orbs; this stub puts both straight on the player.
        List<ItemStack> drops = Block.getDrops(state, level, pos, null, this, m_150109_().m_8020_(0));
        String text = "Mined " + id + " at speed " + speed.getNewSpeed() + ": " + list(drops) + ", " + event.getExpToDrop() + " experience";
        drops.forEach(m_150109_()::m_36054_);
        m_6756_(event.getExpToDrop());
        return text;
    }

    // A new mob of the type dies by the player's blow: LivingDeathEvent, LootingLevelEvent, LivingExperienceDropEvent.
    public String kill(EntityType<?> type) {
        LivingEntity victim = type.create();
        DamageSource source = new DamageSource(this);
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, source))) return "The death was canceled";
        LootingLevelEvent looting = new LootingLevelEvent(victim, source, 0);
        MinecraftForge.EVENT_BUS.post(looting);
        LivingExperienceDropEvent drop = new LivingExperienceDropEvent(victim, this, type.experience);
        int experience = MinecraftForge.EVENT_BUS.post(drop) ? 0 : drop.getDroppedExperience();
        // The game spills this experience as orbs where the mob died; this stub gives it to the
        // player at once.
        m_6756_(experience);
        return "Killed " + ForgeRegistries.ENTITY_TYPES.getKey(type) + " (looting " + looting.getLootingLevel() + "): " + experience + " experience";
    }

    // The stack is taken out of the crafting grid: ItemCraftedEvent.
    public String craft(ItemStack stack) {
        String text = "Crafted " + stack;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, stack));
        m_150109_().m_36054_(stack);
        return text;
    }

    // The stack is reeled in: ItemFishedEvent.
    public String fish(ItemStack stack) {
        String text = "Caught " + stack;
        if (MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(this, List.of(stack)))) return "The catch got away";
        // The game sends a catch toward the player as an item entity; this stub puts it straight
        // into the inventory.
        m_150109_().m_36054_(stack);
        return text;
    }

    public String advance(Advancement advancement) {
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(this, advancement));
        return "Earned " + advancement.m_138327_();
    }

    // Back after dying, as a new player state (no attribute modifiers, no effects, full health): PlayerRespawnEvent.
    public void respawn() {
        // In the game, respawning builds a new player object; this stub resets the same one, so
        // references kept from before still work.
        newAttributes();
        effects.clear();
        m_21153_(m_21233_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    // The permission level changes: PermissionsChangedEvent.
    public void op(int level) {
        permissionLevel = level;
        MinecraftForge.EVENT_BUS.post(new PermissionsChangedEvent(this));
    }

    // Health, experience, the attributes away from their default, effects and inventory.
    public String status() {
        List<Object> attributes = new ArrayList<>();
        for (AttributeInstance a : m_21204_().instances.values()) {
            if (a.m_22135_() != a.attribute.defaultValue) attributes.add(ForgeRegistries.ATTRIBUTES.getKey(a.attribute) + " " + a.m_22135_());
        }
        List<Object> effectList = new ArrayList<>();
        for (Map.Entry<MobEffect, MobEffectInstance> e : effects.entrySet()) {
            effectList.add(ForgeRegistries.MOB_EFFECTS.getKey(e.getKey()) + " " + e.getValue().amplifier + " (" + (e.getValue().duration + 19) / 20 + " s)");
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < m_150109_().m_6643_(); i++) {
            if (!m_150109_().m_8020_(i).m_41619_()) items.add(m_150109_().m_8020_(i));
        }
        return "health " + m_21223_() + "/" + m_21233_() + ", experience level " + f_36078_ + " and " + Math.round(f_36080_ * m_36323_())
                + "/" + m_36323_() + " points, total " + f_36079_ + ", " + gameMode + ", permission level " + permissionLevel
                + "\nattributes: " + list(attributes) + "\neffects: " + list(effectList) + "\ninventory: " + list(items);
    }

    private static String list(List<?> things) {
        StringJoiner out = new StringJoiner(", ").setEmptyValue("none");
        things.forEach(t -> out.add(String.valueOf(t)));
        return out.toString();
    }
}
