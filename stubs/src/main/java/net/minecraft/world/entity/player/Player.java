// Stand-in for the host API type net.minecraft.world.entity.player.Player: only what the mod calls.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * A player: inventory (its selected slot is the main hand), abilities, game mode and profile.
 * The UUID is the offline one of the name.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private GameType gameMode = GameType.SURVIVAL;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private int sleepCounter;

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.gameProfile = new GameProfile(id, name);
        m_20084_(id);
    }

    public static AttributeSupplier.Builder m_36340_() {
        // The game's player attributes also include luck.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    // ---- game mode ----

    protected void setGameType(GameType type) {
        this.gameMode = type;
        type.m_46398_(abilities);
    }

    public GameType gameType() {
        return gameMode;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    /** isLocalPlayer: only the client's own player says yes. */
    public boolean m_7578_() {
        return false;
    }

    /** canHarmPlayer: there are no teams, so anyone may. */
    public boolean m_7099_(Player other) {
        return true;
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (inventory == null) return ItemStack.f_41583_;
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
        refreshEquipmentModifiers();
    }

    @Override
    public HumanoidArm m_5737_() {
        return mainArm;
    }

    /** getProjectile: ammo the weapon takes from the hands, then the inventory; creative gets an arrow. */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof ProjectileWeaponItem item)) return ItemStack.f_41583_;
        Predicate<ItemStack> ammo = item.m_6437_();
        // The same predicate tests hands and inventory here; the game tests hands with the
        // weapon's held-ammo predicate, the inventory with its all-ammo one, and sends each find
        // through Forge's projectile event.
        if (ammo.test(m_21206_())) return m_21206_();
        if (ammo.test(m_21205_())) return m_21205_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (ammo.test(inventory.m_8020_(i))) return inventory.m_8020_(i);
        }
        return abilities.f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }

    /** drop: the stack leaves as an item entity at eye height minus 0.3. */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        // Both flags are ignored and no motion, thrower or pickup delay is set; the game's drop
        // gives a 40-tick pickup delay and a throw motion, scattered when dropping around.
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    public boolean m_150108_() {
        return m_6117_() && m_21211_().m_41780_() == UseAnim.SPYGLASS;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    // ---- flight, sleep, pose ----

    public int m_36318_() {
        return sleepCounter;
    }

    @Override
    public void m_5802_(net.minecraft.core.BlockPos pos) {
        super.m_5802_(pos);
        sleepCounter = 0;
    }

    /** tick: the sleep counter, the living tick, then the inventory tick of every carried stack. */
    @Override
    public void m_8119_() {
        // Waking zeroes the counter at once here; the game's counter keeps rising after waking and
        // resets only at 110.
        if (m_5803_()) sleepCounter = Math.min(100, sleepCounter + 1);
        else sleepCounter = 0;
        super.m_8119_();
        for (List<ItemStack> part : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
            for (int i = 0; i < part.size(); i++) {
                ItemStack stack = part.get(i);
                if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, m_9236_(), this, i, inventory.f_35977_ == i);
            }
        }
    }

    /** travel (mixin target): movement physics are not rebuilt; motion and position are the test's to set. */
    public void travel(net.minecraft.world.phys.Vec3 travelVector) {
    }

    /** maybeBackOffFromEdge: the stand-in level has no blocks, so there is no edge to stop at. */
    @Override
    protected net.minecraft.world.phys.Vec3 m_5763_(net.minecraft.world.phys.Vec3 movement,
            net.minecraft.world.entity.MoverType type) {
        return movement;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6F, 0.6F);
            case SLEEPING, DYING -> EntityDimensions.m_20398_(0.2F, 0.2F);
            default -> EntityDimensions.m_20395_(0.6F, 1.8F);
        };
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            case SLEEPING, DYING -> 0.2F;
            default -> 1.62F;
        };
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }
}
