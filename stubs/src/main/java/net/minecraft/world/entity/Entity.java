// Stand-in for the host API type net.minecraft.world.entity.Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Plain entity state. The id comes from a global counter at construction; the entity joins its
 * level through {@link Level#m_7967_}. Position changes recompute the bounding box from the
 * entity's dimensions.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean swimming;
    private boolean invisible;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    public int f_19797_;
    public int f_19802_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19812_;
    public boolean f_19864_;
    protected boolean f_19798_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_();
        this.bb = dimensions.m_20393_(position);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /** shouldRenderAtSqrDistance: 64 times the box's mean size. */
    public boolean m_6783_(double distSqr) {
        double size = (bb.m_82362_() + bb.m_82376_() + bb.m_82385_()) / 3.0;
        // The game also multiplies this by a static view scale, 1 by default, which this stub
        // leaves out.
        double max = (Double.isNaN(size) ? 1.0 : size) * 64.0;
        return distSqr < max * max;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // Null here; in the game this is abstract and each entity supplies the packet that spawns
        // it on clients.
        return null;
    }

    // ---- identity and level ----

    public int m_19879_() {
        return id;
    }

    // getEntityData
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    /** setLevel: used when the entity joins another level. */
    public void m_284535_(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    // ---- position, motion, rotation, box ----

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    /** getY(scale): a height inside the box, as a fraction of its height. */
    public double m_20227_(double scale) {
        return position.f_82480_ + m_20206_() * scale;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public Vec3 m_20299_(float partial) {
        double x = f_19854_ + (m_20185_() - f_19854_) * partial;
        double y = f_19855_ + (m_20186_() - f_19855_) * partial + m_20192_();
        double z = f_19856_ + (m_20189_() - f_19856_) * partial;
        return new Vec3(x, y, z);
    }

    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partial, f_19855_ + (m_20186_() - f_19855_) * partial,
                f_19856_ + (m_20189_() - f_19856_) * partial);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.m_20393_(position);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    /** getViewVector */
    public Vec3 m_20252_(float partial) {
        float x = partial == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partial;
        float y = partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial;
        return Vec3.m_82498_(x, y);
    }

    /** Mixin target: mouse turning (yaw and pitch deltas). */
    public void turn(double yaw, double pitch) {
        float dx = (float) pitch * 0.15F;
        float dy = (float) yaw * 0.15F;
        m_146926_(Math.max(-90.0F, Math.min(90.0F, xRot + dx)));
        m_146922_(yRot + dy);
        f_19860_ = Math.max(-90.0F, Math.min(90.0F, f_19860_ + dx));
        f_19859_ += dy;
    }

    /** Mixin target: adds the input, turned by the yaw, to the motion. */
    public void moveRelative(float amount, Vec3 input) {
        m_20256_(deltaMovement.m_82549_(getInputVector(input, amount, yRot)));
    }

    /** Mojang name of m_20015_ (an injection point of the mod's mixins): the input turned by the yaw. */
    public static Vec3 getInputVector(Vec3 input, float amount, float yRot) {
        double len = input.m_82556_();
        if (len < 1.0E-7) return Vec3.f_82478_;
        Vec3 v = (len > 1.0 ? input.m_82541_() : input).m_82490_(amount);
        // Math.sin and Math.cos stand where the game uses the Mth table lookups, so results can
        // differ slightly from the game's.
        double sin = Math.sin(yRot * Math.PI / 180.0), cos = Math.cos(yRot * Math.PI / 180.0);
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin);
    }

    public AABB m_20191_() {
        return bb;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type == null ? dimensions : type.m_20680_();
    }

    /** refreshDimensions: the box follows the dimensions of the current pose. */
    public void m_6210_() {
        this.dimensions = m_6972_(pose);
        this.bb = dimensions.m_20393_(position);
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public float m_20192_() {
        return m_6380_(pose, dimensions);
    }

    /** getEyeHeight(pose, dimensions) */
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public double m_20238_(Vec3 pos) {
        return position.m_82557_(pos);
    }

    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- movement ----

    /** move: collides the movement with the level, then moves and updates the ground flag. */
    public void m_6478_(MoverType type, Vec3 movement) {
        if (f_19794_) {
            m_146884_(position.m_82549_(movement));
            return;
        }
        movement = m_5763_(movement, type);
        List<VoxelShape> shapes = level.m_183134_(this, bb.m_82369_(movement));
        Vec3 allowed = m_198894_(this, movement, bb, level, shapes);
        m_146884_(position.m_82549_(allowed));
        boolean vertical = allowed.f_82480_ != movement.f_82480_;
        this.onGround = vertical && movement.f_82480_ < 0.0;
        // Only vertical motion is cut on a hit here; the game also zeroes a blocked horizontal
        // axis, steps up onto low obstacles and applies block effects and fall damage.
        if (vertical) deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
    }

    /** maybeBackOffFromEdge: the movement a sneaking mover keeps; an entity keeps all of it. */
    protected Vec3 m_5763_(Vec3 movement, MoverType type) {
        return movement;
    }

    /** Mojang name of {@link #m_6478_}, an injection point of the mod's mixins. */
    public void move(MoverType type, Vec3 movement) {
        m_6478_(type, movement);
    }

    /** collideBoundingBox: Y first, then the larger horizontal axis. */
    public static Vec3 m_198894_(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        // The stand-in level holds no blocks, so the given shapes are all there is to hit.
        List<VoxelShape> all = shapes;
        if (all.isEmpty()) return movement;
        double x = movement.f_82479_, y = movement.f_82480_, z = movement.f_82481_;
        if (y != 0.0) {
            y = Shapes.collide(1, box, all, y);
            box = box.m_82386_(0.0, y, 0.0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) {
            z = Shapes.collide(2, box, all, z);
            box = box.m_82386_(0.0, 0.0, z);
        }
        if (x != 0.0) {
            x = Shapes.collide(0, box, all, x);
            box = box.m_82386_(x, 0.0, 0.0);
        }
        if (!zFirst && z != 0.0) z = Shapes.collide(2, box, all, z);
        return new Vec3(x, y, z);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    // ---- state flags ----

    public boolean m_20069_() {
        return f_19798_;
    }

    /** isInLava: the stand-in level holds no fluids. */
    public boolean m_20077_() {
        return false;
    }

    public boolean m_6069_() {
        return swimming;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    public boolean m_20145_() {
        return invisible;
    }

    /** isInvisibleTo: without teams, spectators see everyone and others see the flag. */
    public boolean m_20177_(Player player) {
        return !player.m_5833_() && m_20145_();
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
        m_6210_();
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    /** isAlliedTo: no scoreboard teams exist in the stand-in. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    public void m_20095_() {
    }

    // ---- riding ----

    public boolean m_20159_() {
        return vehicle != null;
    }

    public void m_8127_() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    /** isPassengerOfSameVehicle: both share one root vehicle (an entity shares its own). */
    public boolean m_20365_(Entity other) {
        return m_20201_() == other.m_20201_();
    }

    // ---- life ----

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        // A second removal does nothing here; the game keeps the first reason but still runs its
        // removal steps.
        if (removalReason != null) return;
        removalReason = reason;
        // Stops riding for every reason and leaves passengers on board; the game stops riding only
        // for reasons that destroy the entity, and dismounts all passengers.
        m_8127_();
        if (level != null) level.entityRemoved(this);
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** Called by the level's tick: old position and rotation, tick count, then {@link #m_8119_}. */
    public void tickInLevel() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        m_8119_();
    }

    /**
     * Empty here; the game's tick runs baseTick, which handles fire, fluids, portals and falling
     * out of the world.
     */
    public void m_8119_() {
    }


    // ---- save and load ----

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Flat keys and a string UUID, unlike the game's Pos, Motion and Rotation lists and
        // int-array UUID, so only m_20258_ here reads these tags back.
        tag.m_128359_("UUID", uuid.toString());
        tag.m_128347_("X", m_20185_());
        tag.m_128347_("Y", m_20186_());
        tag.m_128347_("Z", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128379_("OnGround", onGround);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        m_146922_(tag.m_128457_("YRot"));
        m_146926_(tag.m_128457_("XRot"));
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
