// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player (only what dorf4mod calls).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import host.Host;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    /** inventoryMenu */
    public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu() {
    };
    /** containerMenu */
    public AbstractContainerMenu f_36096_ = f_36095_;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    /** isShiftKeyDown */
    public abstract boolean m_6144_();

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** displayClientMessage: Chat oder Aktionsleiste des Spielers */
    public void m_5661_(Component message, boolean actionBar) {
        // Only prints name, channel and text; the library's server player sends the message to its
        // client.
        Host.print(gameProfile.getName(), actionBar ? "action bar" : null, message.getString());
    }

    /** drop: der Stapel fällt vor dem Spieler zu Boden */
    public void m_36176_(ItemStack stack, boolean traceItem) {
    }

    /** closeContainer */
    public void m_6915_() {
        f_36096_ = f_36095_;
    }
}
