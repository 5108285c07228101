// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {
    // The lines this JVM's screen has shown and nobody has read yet: chat, and action-bar lines after "[action bar] ".
    public static final List<String> shown = new ArrayList<>();
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    public AbstractContainerMenu f_36096_;
    public int enchantmentSeed;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    public Player(UUID uuid, String name) {
        super(EntityType.f_20532_, uuid, name);
        this.profile = new GameProfile(name);
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public int m_36322_() {
        return enchantmentSeed;
    }

    // Points from the current level to the next: 7 + 2L below 15, 37 + 5(L - 15) to 29, 112 + 9(L - 30) above.
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void m_6756_(int amount) {
        f_36079_ += amount;
        double points = Math.max(0, f_36080_ * m_36323_() + amount);
        while (points >= m_36323_()) {
            points -= m_36323_();
            f_36078_++;
        }
        f_36080_ = (float) (points / m_36323_());
    }

    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        return null;
    }

    public boolean m_7500_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_5661_(Component message, boolean actionBar) {
        shown.add((actionBar ? "[action bar] " : "") + message.getString());
    }
}
