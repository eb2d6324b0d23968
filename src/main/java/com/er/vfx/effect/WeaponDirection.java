/*
 * Works out, on the server, which way an entity's held weapon points, and gives that direction to
 * directional effects instead of using camera or look direction. sample maps a weapon-local tip
 * point through the Epic Fight armature pose to get a unit direction. It takes the tip from the
 * mesh-tip table (main hand only), then the weapon collider, then the item skin's trail end. with
 * pins one Frame per thread for the length of a callback, and resolve reuses that pinned frame for
 * the same owner. When no direction can be found, a warning is logged once per item and reason,
 * and Unavailable is thrown; run catches that exception.
 */
package com.er.vfx.effect;

import com.er.ERAnimations;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Resource-pinned server weapon direction. Effects never sample client state.
 */
public final class WeaponDirection {
    private WeaponDirection() {}

    /**
     * Derives yaw and pitch from the unit direction with the same atan2 convention as bodyYaw; for
     * a direction of (0, 0, 1), yaw is 0.
     */
    public record Frame(UUID owner, Vec3 direction) {
        public float yaw() { return (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)); }
        /**
         * The middle component is clamped to [-1, 1] first, so rounding just past 1 cannot make
         * asin return NaN; a value of 1 gives pitch -90.
         */
        public float pitch() { return (float) Math.toDegrees(-Math.asin(Math.max(-1, Math.min(1, direction.f_82480_)))); }
    }

    /**
     * Holds the frame pinned by with; it is null outside any with call on this thread.
     */
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();
    /**
     * Is true only while a with body runs, and it decides whether resolve pins what it samples.
     */
    private static final ThreadLocal<Boolean> RELEASE = new ThreadLocal<>();
    /**
     * Loaded once when the class initialises; a missing or unreadable resource leaves the map
     * empty.
     */
    private static final Map<ResourceLocation, Vec3> MESH_TIPS = meshTips();
    /**
     * Null results are cached too, so an item with no skin resource is looked up only once.
     */
    private static final Map<ResourceLocation, Vec3> TRAIL_TIPS = new HashMap<>();
    /**
     * Holds item-plus-message keys, so each distinct failure is logged only once.
     */
    private static final Set<String> WARNED = new HashSet<>();

    public static Frame current() { return CURRENT.get(); }

    /** The caster's launch direction, reusing a frame already pinned for the same owner. */
    public static Frame frame(LivingEntity caster) { return resolve(caster.m_20148_(), () -> launchFrame(caster)); }

    /**
     * Launch direction from the caster's yaw (body yaw for non-players, patch yaw while turning is locked),
     * pitch clamped to ±90.
     */
    public static Frame launchFrame(LivingEntity caster) {
        // Needs no Epic Fight patch; without one, the entity's own yaw is used.
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
        float yaw = caster instanceof Player ? caster.m_146908_() : caster.f_20883_;
        // While turning is locked, the patch's yaw overrides the entity yaw, so the launch follows
        // the locked facing.
        if (patch != null && patch.getEntityState().turningLocked()) yaw = patch.getYRot();
        if (!Float.isFinite(yaw)) yaw = 0;
        // An out-of-range pitch such as 120 is clamped to 90, and a non-finite pitch becomes 0, so
        // the vector built below is always valid.
        float pitch = Float.isFinite(caster.m_146909_()) ? Math.max(-90, Math.min(90, caster.m_146909_())) : 0;
        return new Frame(caster.m_20148_(), Vec3.m_82498_(pitch, yaw).m_82541_());
    }

    /** Reuse only an already-pinned owner, otherwise sample and pin this dispatch. */
    static Frame resolve(UUID owner, Supplier<Frame> source) {
        Frame pinned = CURRENT.get();
        // A frame pinned for a different owner is ignored, so one caster never inherits another's
        // direction.
        if (pinned != null && pinned.owner().equals(owner)) return pinned;
        Frame sampled = source.get();
        // Only inside with is the new sample pinned, and it then replaces the outer frame until
        // with restores it.
        if (Boolean.TRUE.equals(RELEASE.get())) CURRENT.set(sampled);
        return sampled;
    }

    /**
     * The moving body's horizontal heading, independent of vertical attack aim.
     * Epic Fight renders authored yaw + 180°, so -Z is forward.
     */
    public static Vec3 bodyForward(LivingEntity caster) {
        // With no caster, a fixed unit vector along +Z is returned.
        if (caster == null) return new Vec3(0, 0, 1);
        try {
            LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
            if (patch != null) {
                // Matches the renderer's extra 180° turn, so local -Z below maps to the visible
                // front of the model.
                OpenMatrix4f world = new OpenMatrix4f().rotateDeg(180, Vec3f.Y_AXIS)
                        .mulBack(patch.getModelMatrix(1));
                Vec3 forward = axis(world, new Vec3(0, 0, -1));
                // Drops the vertical component so that pitch in the model matrix does not tilt the
                // heading.
                forward = new Vec3(forward.f_82479_, 0, forward.f_82481_);
                // A near-vertical axis flattens to almost zero length and falls through to the
                // body-yaw fallback.
                if (forward.m_82556_() > 1e-10) return forward.m_82541_();
            }
        } catch (RuntimeException | LinkageError ignored) {}
        // The body-yaw field is used even for players, and a non-finite yaw is treated as 0.
        float yaw = Float.isFinite(caster.f_20883_) ? caster.f_20883_ : 0;
        return Vec3.m_82498_(0, yaw).m_82541_();
    }

    /** Movement may be three-dimensional; collision effects must stay on the ground plane. */
    public static Vec3 planar(LivingEntity caster, Vec3 direction) {
        if (direction != null) {
            double length = direction.m_82556_(), horizontal = direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_;
            // Rejects NaN, zero and near-vertical input; for example, a purely vertical vector has
            // a horizontal sum of 0 and falls back to bodyForward.
            if (Double.isFinite(length) && length > 1e-20 && horizontal > length * 1e-10)
                return new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82490_(1 / Math.sqrt(horizontal));
        }
        return bodyForward(caster);
    }

    public static float bodyYaw(LivingEntity caster) {
        Vec3 forward = bodyForward(caster);
        return (float) Math.toDegrees(Math.atan2(-forward.f_82479_, forward.f_82481_));
    }

    /** Sample a resource-pinned tip, or throw rather than substituting camera/body look. */
    public static Frame sample(LivingEntity caster) {
        // Both the patch and its attacking hand may be null, and either case defaults to the main
        // hand.
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
        InteractionHand hand = patch == null ? InteractionHand.MAIN_HAND : patch.getAttackingHand();
        return sample(caster, hand == null ? InteractionHand.MAIN_HAND : hand);
    }

    public static Frame sample(LivingEntity caster, InteractionHand hand) {
        // Worked out before the try block so the failure log and warning key can name the item.
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(caster.m_21120_(hand).m_41720_());
        try {
            // Client poses are refused outright, so effects never depend on client animation
            // state.
            if (caster.m_9236_().f_46443_) throw new IllegalStateException("server pose required");
            LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
            if (patch == null || patch.getArmature() == null || patch.getServerAnimator() == null)
                throw new IllegalStateException("Epic Fight server pose unavailable");
            Armature arm = patch.getArmature();
            Joint joint = patch.getParentJointOfHand(hand);
            // A missing, empty or root hand joint is replaced by the named tool joint for that
            // side.
            if (joint == null || joint == Joint.EMPTY || joint == arm.rootJoint)
                joint = arm.searchJointByName(hand == InteractionHand.OFF_HAND ? "Tool_L" : "Tool_R");
            if (joint == null || joint == Joint.EMPTY) throw new IllegalStateException("weapon attachment unavailable");
            // The mesh-tip table is consulted only for the main hand; off-hand items go straight
            // to the collider.
            Vec3 tip = hand == InteractionHand.MAIN_HAND ? MESH_TIPS.get(item) : null;
            if (tip == null) {
                CapabilityItem capability = patch.getHoldingItemCapability(hand);
                Collider collider = capability == null ? null : capability.getWeaponCollider();
                CompoundTag shape = collider == null ? null : collider.serialize(new CompoundTag());
                if (shape != null) {
                    // Tag type 6 is a list of doubles; for example, centre (0, 0, -0.5) and size
                    // (0.2, 0.2, 0.6) give tip (0, 0, -1.1).
                    ListTag center = shape.m_128437_("center", 6), size = shape.m_128437_("size", 6);
                    if (center.size() == 3 && size.size() == 3 && Math.abs(size.m_128772_(2)) > 1e-6)
                        tip = new Vec3(center.m_128772_(0), center.m_128772_(1),
                                center.m_128772_(2) - Math.abs(size.m_128772_(2)));
                }
            }
            // The skin trail end is the last source tried, after both the mesh table and the
            // collider fail.
            if (tip == null) tip = trailTip(item);
            if (tip == null || tip.m_82556_() < 1e-10)
                throw new IllegalStateException("no verified mesh, collider or authored trail tip");
            OpenMatrix4f world = new OpenMatrix4f().rotateDeg(180, Vec3f.Y_AXIS).mulBack(patch.getModelMatrix(1));
            // Uses the server animator's pose with the joint's bound transform, then the same
            // world turn as bodyForward.
            OpenMatrix4f transform = arm.getBoundTransformFor(patch.getServerAnimator().getPose(1), joint).mulFront(world);
            return new Frame(caster.m_20148_(), axis(transform, tip));
        } catch (RuntimeException | LinkageError error) {
            // The key includes the message, so one item can log once for each different failure
            // reason.
            String key = item + ":" + error.getMessage();
            if (WARNED.add(key)) ERAnimations.LOGGER.warn(
                    "Weapon direction unavailable for {}: {}; directional effect omitted (no camera fallback)",
                    item, error.toString());
            // Thrown without a stack trace or a cause; the underlying error appears only in the
            // log line.
            throw new Unavailable();
        }
    }

    public static Vec3 axis(OpenMatrix4f transform, Vec3 tip) {
        // Subtracting the transformed origin cancels translation, leaving only the rotated tip
        // direction.
        Vec3 direction = OpenMatrix4f.transform(transform, tip).m_82546_(
                OpenMatrix4f.transform(transform, Vec3.f_82478_));
        // Raised as IllegalArgumentException; inside sample it is caught and turned into
        // Unavailable.
        if (!Double.isFinite(direction.m_82556_()) || direction.m_82556_() < 1e-10)
            throw new IllegalArgumentException("degenerate weapon axis");
        return direction.m_82541_();
    }

    public static boolean available(LivingEntity caster) {
        // Runs a full sample, so the first failure for an item is logged here as well.
        try { sample(caster); return true; } catch (Unavailable ignored) { return false; }
    }

    public static void with(Frame frame, Runnable body) {
        // Both values are saved so nested with calls restore the outer frame and flag afterwards.
        Frame old = CURRENT.get(); Boolean release = RELEASE.get();
        CURRENT.set(frame); RELEASE.set(true);
        try { body.run(); } finally {
            // Removes the entry when nothing was set before, so no stale frame stays on the
            // thread.
            if (old == null) CURRENT.remove(); else CURRENT.set(old);
            if (release == null) RELEASE.remove(); else RELEASE.set(release);
        }
    }

    public static boolean run(LivingEntity caster, Runnable body) {
        // The caster argument is not used, and only Unavailable is swallowed; other exceptions
        // still propagate.
        try { body.run(); return true; } catch (Unavailable ignored) { return false; }
    }

    public static final class Unavailable extends RuntimeException {
        private Unavailable() { super("Weapon direction unavailable", null, false, false); }
    }

    private static JsonObject json(String resource) {
        try (InputStream in = WeaponDirection.class.getResourceAsStream(resource)) {
            // Any failure, including a parse error or a top level that is not an object, yields
            // null.
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception ignored) { return null; }
    }

    private static Map<ResourceLocation, Vec3> meshTips() {
        Map<ResourceLocation, Vec3> result = new HashMap<>();
        JsonObject json = json("/assets/er_animations/weapon_direction_tips.json");
        if (json != null) json.entrySet().forEach(entry -> {
            // Each key is read as a resource location, and each value is an array of three
            // numbers.
            JsonArray coords = entry.getValue().getAsJsonArray();
            result.put(new ResourceLocation(entry.getKey()), new Vec3(coords.get(0).getAsDouble(),
                    coords.get(1).getAsDouble(), coords.get(2).getAsDouble()));
        });
        return result;
    }

    private static Vec3 trailTip(ResourceLocation item) {
        if (item == null) return null;
        if (TRAIL_TIPS.containsKey(item)) return TRAIL_TIPS.get(item);
        Vec3 tip = null;
        // The path is built from the item's namespace and path, looking under that namespace's
        // item_skins folder.
        JsonObject skin = json("/assets/" + item.m_135827_() + "/item_skins/" + item.m_135815_() + ".json");
        if (skin != null && skin.has("trail") && skin.getAsJsonObject("trail").has("end_pos")) {
            JsonArray coords = skin.getAsJsonObject("trail").getAsJsonArray("end_pos");
            // An end_pos that does not have exactly three elements leaves the tip null, and that
            // null is cached.
            if (coords.size() == 3) tip = new Vec3(coords.get(0).getAsDouble(),
                    coords.get(1).getAsDouble(), coords.get(2).getAsDouble());
        }
        TRAIL_TIPS.put(item, tip);
        return tip;
    }
}
