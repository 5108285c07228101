/*
 * Connects Forge game events to the mod's server logic. Server start, stop and command
 * registration events hand off to AtlasServer and AtlasCommands. The tick handlers drive
 * AtlasServer, RewardManager and PointTracker only while AtlasServer.server() is non-null. The
 * remaining handlers either report player actions to PointTracker or scale heals, fall damage,
 * jumps, experience, break speed and looting by percentage values read from SkillAttributes.
 * Handlers that award points or change the final result run at LOWEST priority and skip cancelled
 * events, so they act on what other listeners leave behind.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;
import com.hp.skillatlas.data.MovementMath;
import com.hp.skillatlas.data.RuleType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PermissionsChangedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Forge event subscriptions. */
@Mod.EventBusSubscriber(modid = "skill_atlas")
public final class ServerEvents {
  private ServerEvents() {
  }

  @SubscribeEvent
  public static void onServerStarting(ServerStartingEvent event) {
    AtlasServer.start(event.getServer());
  }

  @SubscribeEvent
  public static void onServerStopped(ServerStoppedEvent event) {
    AtlasServer.stop();
  }

  @SubscribeEvent
  public static void onCommands(RegisterCommandsEvent event) {
    AtlasCommands.register(event.getDispatcher());
  }

  @SubscribeEvent
  public static void onServerTick(TickEvent.ServerTickEvent event) {
    // Only the END phase counts, so AtlasServer.tick runs once per server tick. The null check
    // ignores ticks that arrive before start or after stop.
    if (event.phase == TickEvent.Phase.END && AtlasServer.server() != null) {
      AtlasServer.tick();
    }
  }

  @SubscribeEvent
  public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    if (event.phase == TickEvent.Phase.END
        && event.player instanceof ServerPlayer player
        && AtlasServer.server() != null) {
      // RewardManager.tick runs on every END-phase player tick. PointTracker.second runs only when
      // f_19797_ is a multiple of 20, which is once in every twenty counts.
      RewardManager.tick(player);
      if (player.f_19797_ % 20 == 0) {
        PointTracker.second(player);
      }
    }
  }

  @SubscribeEvent
  public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      AtlasServer.login(player);
    }
  }

  @SubscribeEvent
  public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      AtlasServer.logout(player);
    }
  }

  @SubscribeEvent
  public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      // Rewards are refreshed on every respawn. The m_21153_ call with the m_21233_ value is
      // skipped only when isEndConquered is true.
      RewardManager.refresh(player);
      if (!event.isEndConquered()) {
        player.m_21153_(player.m_21233_());
      }
    }
  }

  @SubscribeEvent
  public static void onPermissions(PermissionsChangedEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      // Marks the player for a sync so the change is sent to that player.
      AtlasServer.markSync(player);
    }
  }

  @SubscribeEvent
  public static void onEffectApplicable(MobEffectEvent.Applicable event) {
    if (event.getEntity() instanceof ServerPlayer player
        && RewardManager.immune(player, event.getEffectInstance().m_19544_())) {
      // A DENY result stops the effect from being applied to a player that RewardManager.immune
      // reports as immune.
      event.setResult(Event.Result.DENY);
    }
  }

  @SubscribeEvent
  public static void onHeal(LivingHealEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      double bonus = SkillAttributes.value(player, SkillAttributes.HEALING_EFFICIENCY);
      if (bonus != 0.0) {
        // The bonus is a percentage added to the base. For example, a bonus of 50 turns a heal of
        // 4 into 4 * 1.5 = 6, and a negative bonus shrinks the heal.
        event.setAmount((float) (event.getAmount() * (1.0 + bonus / 100.0)));
      }
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onJump(LivingEvent.LivingJumpEvent event) {
    if (event.getEntity() instanceof Player player
        && !player.m_20069_()
        && !player.m_20077_()
        && !player.m_150110_().f_35935_) {
      double height = SkillAttributes.value(player, SkillAttributes.JUMP_HEIGHT);
      // Only positive heights change the jump. When any of the three checks before this is true,
      // the jump is left to vanilla.
      if (height > 0.0) {
        Vec3 movement = player.m_20184_();
        double gravity = player.m_21133_(ForgeMod.ENTITY_GRAVITY.get());
        // Keeps both horizontal components and replaces only the vertical one, which is computed
        // from the current vertical speed, the height and the gravity attribute. LOWEST priority
        // lets this overwrite velocity set by other listeners.
        player.m_20334_(movement.f_82479_,
            MovementMath.jumpVelocity(movement.f_82480_, height, gravity),
            movement.f_82481_);
      }
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onFallDamage(LivingHurtEvent event) {
    if (event.getEntity() instanceof ServerPlayer player
        && event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
      double reduction = SkillAttributes.value(player, SkillAttributes.FALL_DAMAGE_REDUCTION);
      if (reduction > 0.0) {
        float original = event.getAmount();
        // The factor is clamped at zero. A reduction of 30 turns 10 damage into 7, and any
        // reduction of 100 or more removes the damage entirely instead of making it negative.
        event.setAmount((float) (original * Math.max(0.0, 1.0 - reduction / 100.0)));
        SkillAtlas.LOGGER.debug(
            "Fall damage reduced: player={}, reduction={}, damage={} -> {}",
            player.m_6302_(), reduction, original, event.getAmount());
      }
    }
  }

  @SubscribeEvent
  public static void onExperienceDrop(LivingExperienceDropEvent event) {
    if (event.getAttackingPlayer() instanceof ServerPlayer player
        && event.getDroppedExperience() > 0) {
      double bonus = SkillAttributes.value(player, SkillAttributes.EXPERIENCE_GAIN);
      if (bonus != 0.0) {
        // The scaled amount can be fractional, for example 10 * 1.25 = 12.5 for a 25 bonus.
        // SkillAttributes.roll turns it back into the int the event needs.
        event.setDroppedExperience(SkillAttributes.roll(
            event.getDroppedExperience() * (1.0 + bonus / 100.0),
            player.m_217043_()));
      }
    }
  }

  @SubscribeEvent
  public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
    // Unlike the other handlers, this one has no ServerPlayer check, so it applies to whatever
    // player entity the event carries.
    double bonus = SkillAttributes.value(event.getEntity(), SkillAttributes.MINING_SPEED);
    if (bonus != 0.0) {
      // Clamping the factor at zero keeps the speed from going negative when the bonus is -100 or
      // lower. A bonus of 20 multiplies the speed by 1.2.
      event.setNewSpeed(event.getNewSpeed() * (float) Math.max(0.0, 1.0 + bonus / 100.0));
    }
  }

  @SubscribeEvent
  public static void onLooting(LootingLevelEvent event) {
    DamageSource source = event.getDamageSource();
    // The damage source can be null here, so it is checked before reading m_7639_ from it.
    if (source != null
        && source.m_7639_() instanceof ServerPlayer player) {
      double bonus = SkillAttributes.value(player, SkillAttributes.LOOTING);
      if (bonus > 0.0) {
        // Only positive bonuses add to the looting level, and the added amount is rolled into a
        // whole number.
        event.setLootingLevel(event.getLootingLevel()
            + SkillAttributes.roll(bonus, player.m_217043_()));
      }
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onDeath(LivingDeathEvent event) {
    // A kill that another listener cancels earns nothing, and a player who is the source of their
    // own death scores no points.
    if (!event.isCanceled()
        && event.getSource().m_7639_() instanceof ServerPlayer player
        && player != event.getEntity()) {
      PointTracker.kill(player, event.getEntity());
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onBreak(BlockEvent.BreakEvent event) {
    if (!event.isCanceled() && event.getPlayer() instanceof ServerPlayer player) {
      // Points and harvest rewards are given for every uncancelled break. The extra experience
      // below needs both player checks to be false, a block in the ores tag, and a positive base
      // drop.
      PointTracker.mine(player, event.getState());
      HarvestRewards.harvest(player, event.getState());
      if (!player.m_150110_().f_35937_
          && !player.m_5833_()
          && event.getState().m_204336_(Tags.Blocks.ORES)
          && event.getExpToDrop() > 0) {
        double bonus = SkillAttributes.value(player, SkillAttributes.MINING_EXPERIENCE);
        if (bonus != 0.0) {
          int original = event.getExpToDrop();
          // The scaled value is capped at Integer.MAX_VALUE so the rolled result fits an int. For
          // example, 7 base experience with a bonus of 50 gives 10.5 to roll.
          double scaled = Math.min(Integer.MAX_VALUE,
              original * Math.max(0.0, 1.0 + bonus / 100.0));
          event.setExpToDrop(SkillAttributes.roll(scaled, player.m_217043_()));
          SkillAtlas.LOGGER.debug(
              "Mining experience bonus for {} at {}: {} -> {}",
              player.m_36316_().getName(), event.getPos(), original,
              event.getExpToDrop());
        }
      }
    }
  }

  @SubscribeEvent
  public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      PointTracker.item(player, RuleType.CRAFT, event.getCrafting());
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onFish(ItemFishedEvent event) {
    if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
      PointTracker.fish(player, event.getDrops());
    }
  }

  @SubscribeEvent
  public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      // The second argument is whether m_138320_ is non-null for this advancement.
      PointTracker.advancement(player, event.getAdvancement().m_138327_(),
          event.getAdvancement().m_138320_() != null);
    }
  }
}
