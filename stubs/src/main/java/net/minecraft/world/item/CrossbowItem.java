// Stand-in for the host API type net.minecraft.world.item.CrossbowItem: load ammo into the stack's tag, shoot it later.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    private static final String TAG_CHARGED = "Charged";
    private static final String TAG_CHARGED_PROJECTILES = "ChargedProjectiles";

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /** isCharged */
    public static boolean m_40932_(ItemStack crossbow) {
        CompoundTag tag = crossbow.m_41783_();
        return tag != null && tag.m_128471_(TAG_CHARGED);
    }

    /** setCharged */
    public static void m_40884_(ItemStack crossbow, boolean charged) {
        crossbow.m_41784_().m_128379_(TAG_CHARGED, charged);
    }

    /** getChargeDuration: 25 ticks, 5 fewer per Quick Charge level. */
    public static int m_40939_(ItemStack crossbow) {
        int quick = EnchantmentHelper.m_44843_(Enchantments.QUICK_CHARGE, crossbow);
        return quick == 0 ? 25 : 25 - 5 * quick;
    }

    /** use (mixin target name): shoots when charged, else starts loading when there is ammo. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (m_40932_(stack)) {
            // Always 3.15; the game shoots at 1.6 when a firework rocket is loaded.
            m_40887_(level, player, hand, stack, 3.15F, 1.0F);
            m_40884_(stack, false);
            return InteractionResultHolder.m_19096_(stack);
        }
        if (!player.m_6298_(stack).m_41619_() || player.m_150110_().f_35937_) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return use(level, player, hand);
    }

    /** releaseUsing: a full charge loads the ammo. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        int used = m_8105_(stack) - timeLeft;
        if (Math.min(1.0F, (float) used / m_40939_(stack)) >= 1.0F && !m_40932_(stack) && tryLoadProjectiles(entity, stack)) {
            m_40884_(stack, true);
        }
    }

    /** tryLoadProjectiles (mixin invoker target): moves one ammo item into the crossbow's tag. */
    private static boolean tryLoadProjectiles(LivingEntity shooter, ItemStack crossbow) {
        boolean instabuild = shooter instanceof Player p && p.m_150110_().f_35937_;
        // Only players find ammo here; the game asks any shooter for its projectile, and Multishot
        // loads three.
        ItemStack ammo = shooter instanceof Player p ? p.m_6298_(crossbow) : ItemStack.f_41583_;
        if (ammo.m_41619_() && instabuild) ammo = new ItemStack(Items.f_42412_);
        if (ammo.m_41619_()) return false;
        ItemStack loaded = ammo.m_255036_(1);
        if (!instabuild) ammo.m_41774_(1);
        addChargedProjectile(crossbow, loaded);
        return true;
    }

    private static void addChargedProjectile(ItemStack crossbow, ItemStack projectile) {
        CompoundTag tag = crossbow.m_41784_();
        ListTag list = tag.m_128425_(TAG_CHARGED_PROJECTILES, Tag.TAG_LIST) ? tag.m_128437_(TAG_CHARGED_PROJECTILES, Tag.TAG_COMPOUND) : new ListTag();
        list.add(projectile.m_41739_(new CompoundTag()));
        tag.m_128365_(TAG_CHARGED_PROJECTILES, list);
    }

    private static List<ItemStack> getChargedProjectiles(ItemStack crossbow) {
        List<ItemStack> out = new ArrayList<>();
        CompoundTag tag = crossbow.m_41783_();
        if (tag != null && tag.m_128425_(TAG_CHARGED_PROJECTILES, Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_(TAG_CHARGED_PROJECTILES, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) out.add(ItemStack.m_41712_(list.m_128728_(i)));
        }
        return out;
    }

    /** performShooting: one arrow per loaded projectile, then the crossbow is emptied. */
    public static void m_40887_(Level level, LivingEntity shooter, InteractionHand hand, ItemStack crossbow, float velocity, float inaccuracy) {
        boolean instabuild = shooter instanceof Player p && p.m_150110_().f_35937_;
        for (ItemStack projectile : getChargedProjectiles(crossbow)) {
            if (projectile.m_41619_() || level.f_46443_) continue;
            Arrow arrow = new Arrow(level, shooter);
            // The game also marks the arrow as shot from a crossbow and gives it the Piercing
            // level.
            arrow.m_36762_(true);
            // This adds the shooter's motion; the game aims along the view vector with plain
            // shoot, adds none, and fans Multishot arrows at plus or minus 10 degrees.
            arrow.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(), 0.0F, velocity, inaccuracy);
            if (instabuild) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            crossbow.m_41622_(1, shooter, e -> { });
            level.m_7967_(arrow);
        }
        CompoundTag tag = crossbow.m_41783_();
        if (tag != null) tag.m_128473_(TAG_CHARGED_PROJECTILES);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return m_40939_(stack) + 3;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return f_43005_;
    }
}
