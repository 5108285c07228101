// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// A message is encoded into a buffer and decoded from it, then handled on the receiving side's main thread at that
// side's next tick: run(side) handles what was queued for the side before it. This JVM holds one client, which
// plays as the server player client; messages to other players go nowhere.
public class SimpleChannel {
    public static ServerPlayer client;
    private static final Map<LogicalSide, Queue<Runnable>> QUEUES = new EnumMap<>(Map.of(
            LogicalSide.CLIENT, new ArrayDeque<>(), LogicalSide.SERVER, new ArrayDeque<>()));
    public final Map<Class<?>, MessageBuilder<?>> messages = new LinkedHashMap<>();

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (client != null && target.target.get() == client) queue(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
    }

    public <MSG> void sendToServer(MSG message) {
        queue(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, client));
    }

    @SuppressWarnings("unchecked")
    private <MSG> void queue(MSG message, NetworkEvent.Context context) {
        MessageBuilder<MSG> m = (MessageBuilder<MSG>) messages.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        MSG decoded = m.decoder.apply(buf);
        QUEUES.get(context.getDirection().getReceptionSide()).add(() -> m.consumer.accept(decoded, () -> context));
    }

    public static void run(LogicalSide side) {
        Queue<Runnable> queue = QUEUES.get(side);
        for (int n = queue.size(); n > 0; n--) queue.poll().run();
    }

    // The connection closed: what is on the way is lost.
    public static void clear() {
        QUEUES.values().forEach(Queue::clear);
    }

    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        public final Class<MSG> type;
        public BiConsumer<MSG, FriendlyByteBuf> encoder;
        public Function<FriendlyByteBuf, MSG> decoder;
        public BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<MSG> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.messages.put(type, this);
        }
    }
}
