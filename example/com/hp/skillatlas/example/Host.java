package com.hp.skillatlas.example;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.server.AtlasServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The host stand-in: it plays Forge and the game for the mod. It loads the mod as Forge does, runs a server with
 * the config in run/config and the world in run/world (the system property skillatlas.run moves run) with one
 * player, Dev, and runs typed lines (README, Start) until "stop" or the end of the input. Tests call load, start,
 * line and stop.
 */
public final class Host {
    public static MinecraftServer server;
    public static ServerPlayer player;
    private static boolean loaded;

    // Arguments: --op <level>, Dev's permission level (4 when not given).
    public static void main(String[] args) throws Exception {
        start(Path.of(System.getProperty("skillatlas.run", "run")), args.length > 1 && args[0].equals("--op") ? Integer.parseInt(args[1]) : 4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        System.out.println("Dev is in the game: type a line (README, Start), or stop.");
        for (String l = in.readLine(); l != null && server != null; l = in.readLine()) {
            if (echo) System.out.println("> " + l);
            System.out.print(line(l));
        }
        if (server != null) stop();
    }

    // Once per JVM, as Forge loads a mod: the @Mod class is made with the mod event bus at hand, the classes annotated
    // @Mod.EventBusSubscriber for the client (this JVM is one) join their bus, the registries are filled, the configs
    // get their defaults, then EntityAttributeModificationEvent, RegisterKeyMappingsEvent and FMLClientSetupEvent.
    public static synchronized void load() throws Exception {
        if (loaded) return;
        loaded = true;
        Path root = Path.of(SkillAtlas.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve("com/hp/skillatlas"))) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
            }
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Matcher toml = Pattern.compile("displayName=\"(.*)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
        String displayName = toml.find() ? toml.group(1) : "";
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) {
                ModList.get().mods.put(c.getAnnotation(Mod.class).value(), new ModContainer(() -> displayName));
                c.getConstructor().newInstance();
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s != null && List.of(s.value()).contains(Dist.CLIENT)) {
                (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        DeferredRegister.fillAll();
        ModLoadingContext.get().configs.values().forEach(ForgeConfigSpec::reset);
        modBus.post(new EntityAttributeModificationEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    // A server on the world in run (the server config back to its defaults, as each world has its own; the global
    // loot modifiers read from the data), then Dev logs in with permission level op.
    public static void start(Path run, int op) throws Exception {
        load();
        FMLPaths.CONFIGDIR.path = run.resolve("config");
        ModLoadingContext.get().configs.get(ModConfig.Type.SERVER).reset();
        LootModifierManager.load();
        Player.shown.clear();
        server = new MinecraftServer(run.resolve("world"));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        player = new ServerPlayer(server, UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        player.permissionLevel = op;
        SimpleChannel.client = player;
        Minecraft.join(player);
        server.m_6846_().login(player);
    }

    public static void stop() throws IOException {
        Minecraft.leave();
        server.stop();
        server = null;
    }

    // n ticks of the server, each followed by one of the client (which first handles what the server sent it).
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            Minecraft.tick();
        }
    }

    // Runs a typed line and gives what it shows: its result, then what the player's screen showed meanwhile. Every
    // line but tick and stop is followed by a tick, as time goes by while one types.
    public static String line(String line) {
        String[] a = line.trim().split("\\s+", 4);
        StringBuilder out = new StringBuilder();
        try {
            String result = run(a, line.trim());
            if (result != null) out.append(result).append('\n');
        } catch (Exception e) {
            out.append("Error: ").append(e.getMessage() == null ? e.toString() : e.getMessage()).append('\n');
        }
        if (server != null && !a[0].equals("tick")) tick(1);
        Player.shown.forEach(s -> out.append(s).append('\n'));
        Player.shown.clear();
        return out.toString();
    }

    private static String run(String[] a, String line) throws Exception {
        return switch (a[0]) {
            case "" -> null;
            case "tick" -> {
                tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                yield null;
            }
            case "mine" -> {
                Block block = get(ForgeRegistries.BLOCKS, a[1]);
                yield player.mine(block instanceof CropBlock crop ? crop.m_52289_(number(a, 2, 0)) : new BlockState(block));
            }
            case "kill" -> player.kill(get(ForgeRegistries.ENTITY_TYPES, a[1]));
            case "craft" -> player.craft(new ItemStack(get(ForgeRegistries.ITEMS, a[1]), number(a, 2, 1)));
            case "fish" -> player.fish(new ItemStack(get(ForgeRegistries.ITEMS, a[1])));
            case "advance" -> {
                var advancement = server.m_129889_().m_136041_(new ResourceLocation(a[1]));
                yield advancement == null ? "Unknown advancement " + a[1] : player.advance(advancement);
            }
            case "fall" -> "Fell " + a[1] + " blocks: " + player.fall(Integer.parseInt(a[1])) + " damage, health " + player.m_21223_();
            case "heal" -> "Healed " + player.heal(Float.parseFloat(a[1])) + ", health " + player.m_21223_();
            case "jump" -> "Jumped: vertical speed " + player.jump();
            case "effect" -> (player.m_7292_(new MobEffectInstance(get(ForgeRegistries.MOB_EFFECTS, a[1]), 20 * number(a, 2, 30), 0, false, true, true))
                    ? "Got " : "Not affected by ") + new ResourceLocation(a[1]);
            case "respawn" -> {
                player.respawn();
                yield "Respawned with health " + player.m_21223_();
            }
            case "relog" -> {
                Minecraft.leave();
                server.m_6846_().logout(player);
                Minecraft.join(player);
                server.m_6846_().login(player);
                yield "Logged out and in again";
            }
            case "give" -> {
                ItemStack stack = new ItemStack(get(ForgeRegistries.ITEMS, a[1]), number(a, 2, 1));
                if (a.length > 3) stack.m_41751_(TagParser.m_129359_(a[3]));
                String text = "Gave " + stack;
                player.m_150109_().m_36054_(stack);
                yield text;
            }
            case "xp" -> {
                player.m_9174_(Integer.parseInt(a[1]));
                yield "Experience level " + a[1];
            }
            case "op" -> {
                player.op(Integer.parseInt(a[1]));
                yield "Permission level " + a[1];
            }
            case "config" -> config(a[1], a[2]);
            case "status" -> status();
            case "key", "click", "drag", "scroll" -> input(a[0], Arrays.stream(line.split("\\s+")).skip(1).mapToDouble(Double::parseDouble).toArray());
            case "type" -> {
                Minecraft.type(line.substring(5));
                yield null;
            }
            case "screen" -> screen();
            case "clipboard" -> "Clipboard: " + Minecraft.clipboard();
            case "stop" -> {
                stop();
                yield null;
            }
            default -> {
                if (!line.startsWith("/")) yield "Unknown line: " + line;
                server.m_129892_().m_230957_(player.m_20203_(), line);
                yield null;
            }
        };
    }

    private static <T> T get(IForgeRegistry<T> registry, String id) {
        T value = registry.getValue(new ResourceLocation(id));
        if (value == null) throw new IllegalArgumentException("Nothing is registered as " + id);
        return value;
    }

    private static int number(String[] a, int index, int otherwise) {
        return a.length > index ? Integer.parseInt(a[index]) : otherwise;
    }

    // The player's input: x, y in GUI pixels (the window is 640x360 of them), mods the GLFW bits of the keys held
    // meanwhile (1 shift, 2 ctrl, 4 alt).
    private static String input(String kind, double[] given) {
        double[] n = Arrays.copyOf(given, 6);
        switch (kind) {
            case "key" -> Minecraft.press((int) n[0], (int) n[1]);
            case "click" -> Minecraft.click(n[0], n[1], (int) n[2], (int) n[3]);
            case "drag" -> Minecraft.drag(n[0], n[1], n[2], n[3], (int) n[4], (int) n[5]);
            default -> Minecraft.scroll(n[0], n[1], n[2]);
        }
        return null;
    }

    // The open screen drawn once: each text and item with the point that click takes to hit it.
    private static String screen() {
        StringJoiner out = new StringJoiner("\n");
        out.add(Minecraft.m_91087_().f_91080_ == null ? "No screen is open" : "Screen " + Minecraft.m_91087_().f_91080_.getClass().getSimpleName());
        Minecraft.screen().forEach(t -> out.add("  " + t));
        return out.toString();
    }

    private static String config(String name, String value) {
        for (ForgeConfigSpec spec : ModLoadingContext.get().configs.values()) {
            for (ForgeConfigSpec.ConfigValue<?> v : spec.values) {
                if (v.path.equals(name)) {
                    v.parse(value);
                    return name + " = " + v.get();
                }
            }
        }
        return "Unknown config value " + name;
    }

    // Node levels and pool points as the mod keeps them, then the player's state in the game.
    private static String status() {
        PlayerProgress progress = AtlasServer.progress(player);
        StringJoiner nodes = new StringJoiner(", ").setEmptyValue("none");
        progress.levels().forEach((node, level) -> nodes.add(node + " " + level));
        StringJoiner points = new StringJoiner(", ").setEmptyValue("none");
        AtlasServer.definition().pools.keySet().forEach(pool -> points.add(pool + " " + progress.points(pool)));
        return "nodes: " + nodes + "\npoints: " + points + "\n" + player.status();
    }
}
