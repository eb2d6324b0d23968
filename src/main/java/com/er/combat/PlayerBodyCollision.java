package com.er.combat;

import com.er.compat.CriticalCollision;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Solid bodies for the locally simulated player: horizontal movement is
 * clipped against nearby living bodies, and overlaps are resolved by a small
 * push. Other players always block; other living entities only block in Epic
 * Fight battle mode. Grappling pairs, passengers and bodies that are dead,
 * spectating, no-clipping, sleeping or in a critical collision state never
 * block.
 */
public final class PlayerBodyCollision {

    /** Minimum horizontal width of a movement body. */
    private static final double BODY_WIDTH = 1.0;

    /** Minimum height of a standing movement body, measured from the feet. */
    static final double BODY_FLOOR = 2.0;

    private PlayerBodyCollision() {}

    /** One-handed or mixed sword and tachi users get the wider player bodies. */
    private static boolean needsExtraSpacing(Entity entity) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) {
            return false;
        }

        CapabilityItem weapon = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        if (weapon == null) {
            return false;
        }

        WeaponCategory category = weapon.getWeaponCategory();
        if (category != CapabilityItem.WeaponCategories.SWORD && category != CapabilityItem.WeaponCategories.TACHI) {
            return false;
        }

        Style style = weapon.getStyle(patch);
        // && binds tighter than ||, so a null style fails only the mixed test. The mixed style is
        // recognised solely by its string form.
        return style == CapabilityItem.Styles.ONE_HAND || style != null && "er_animations:mixed".equals(style.toString());
    }

    /**
     * Clips the local player's horizontal movement against nearby bodies;
     * other movers and purely vertical movement are returned unchanged.
     */
    public static Vec3 clipHorizontal(Entity mover, Vec3 movement) {
        // Zero horizontal movement returns unchanged, so a purely vertical move never queries
        // bodies.
        if (!(mover instanceof Player collider) || !localMover(collider)
                || movement.f_82479_ == 0.0 && movement.f_82481_ == 0.0) {
            return movement;
        }
        AABB moveBox = mover.m_20191_();
        // Bodies are searched over the box swept by the whole movement. The empty list means the
        // result holds bodies only.
        List<VoxelShape> bodies = movementShapes(mover, moveBox.m_82369_(movement), List.of());
        if (bodies.isEmpty()) {
            return movement;
        }
        // Resolve the axes in vanilla's order: the smaller component last.
        AABB atBand = moveBox.m_82386_(0.0, movement.f_82480_, 0.0);
        double x = movement.f_82479_;
        double z = movement.f_82481_;
        // On a tie (|x| == |z|) X is clipped first.
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst) {
            z = Shapes.m_193135_(Direction.Axis.Z, atBand, bodies, z);
            // Z is applied to the band before X is clipped, so X is tested from the post-Z
            // position.
            atBand = atBand.m_82386_(0.0, 0.0, z);
        }
        x = Shapes.m_193135_(Direction.Axis.X, atBand, bodies, x);
        if (!zFirst) {
            z = Shapes.m_193135_(Direction.Axis.Z, atBand.m_82386_(x, 0.0, 0.0), bodies, z);
        }
        // When no body shortened either axis, the original vector is returned and the second world
        // pass is skipped.
        if (x == movement.f_82479_ && z == movement.f_82481_) {
            return movement;
        }
        // The clipped movement is collided once more against the world's shapes.
        Vec3 candidate = new Vec3(x, movement.f_82480_, z);
        List<VoxelShape> nativeShapes = mover.m_9236_().m_183134_(mover, moveBox.m_82369_(candidate));
        return Entity.m_198894_(mover, candidate, moveBox, mover.m_9236_(), nativeShapes);
    }

    /** Standing pose with a hull that has not shrunk below the standing height. */
    private static boolean standingBody(Player player) {
        return standingHeight(player.m_20089_() == Pose.STANDING,
                player.m_20191_().m_82376_(), player.m_6972_(Pose.STANDING).f_20378_);
    }

    /** A small tolerance absorbs rounding in the actual hull height. */
    static boolean standingHeight(boolean standingPose, double actualHeight, double normalHeight) {
        // Example: a hull of 1.799999 against a normal height of 1.8 still counts as standing.
        return standingPose && actualHeight + 1.0e-5 >= normalHeight;
    }

    /**
     * The solid body of a native player box: at least {@link #BODY_WIDTH} wide
     * on both horizontal axes and, when standing, at least {@link #BODY_FLOOR}
     * tall from the feet.
     */
    static AABB movementBody(AABB nativeBox, boolean standing) {
        // Example: a 0.6-wide box gains 0.2 per side and becomes 1.0 wide; a box already 1.0 or
        // wider is not widened. A standing 1.8-tall hull gets its top raised to feet + 2.0.
        double x = Math.max(0.0, (BODY_WIDTH - nativeBox.m_82362_()) * 0.5);
        double z = Math.max(0.0, (BODY_WIDTH - nativeBox.m_82385_()) * 0.5);
        return new AABB(nativeBox.f_82288_ - x, nativeBox.f_82289_, nativeBox.f_82290_ - z,
                nativeBox.f_82291_ + x,
                standing ? Math.max(nativeBox.f_82292_, nativeBox.f_82289_ + BODY_FLOOR)
                        : nativeBox.f_82292_,
                nativeBox.f_82293_ + z);
    }

    /**
     * The obstacle the native mover box collides with: {@code other} widened by
     * how much the mover body is wider than the native box, and extended
     * downwards by how much its top is higher. If the mover body already
     * overlaps {@code other}, the obstacle starts at the native mover's face on
     * the axis with the shorter exit.
     */
    static AABB movementObstacle(AABB nativeMover, AABB mover, AABB other) {
        // Widening the other box by the mover's extra half-width lets the native box collide as if
        // it were the wider body. Example: body 1.0 against native 0.6 gives 0.2 per side. A body
        // top 0.2 higher lowers the obstacle's bottom by 0.2.
        double x = Math.max(0.0, (mover.m_82362_() - nativeMover.m_82362_()) * 0.5);
        double z = Math.max(0.0, (mover.m_82385_() - nativeMover.m_82385_()) * 0.5);
        double top = Math.max(0.0, mover.f_82292_ - nativeMover.f_82292_);
        AABB obstacle = new AABB(other.f_82288_ - x, other.f_82289_ - top, other.f_82290_ - z,
                other.f_82291_ + x, other.f_82292_, other.f_82293_ + z);
        if (!mover.m_82381_(other)) {
            return obstacle;
        }

        // The centre offset decides the side. When centres coincide within 1e-7 on both axes, the
        // overlapping obstacle is returned as it is.
        double dx = other.m_82399_().f_82479_ - mover.m_82399_().f_82479_;
        double dz = other.m_82399_().f_82481_ - mover.m_82399_().f_82481_;
        boolean xDirection = Math.abs(dx) > 1.0e-7;
        boolean zDirection = Math.abs(dz) > 1.0e-7;
        if (!xDirection && !zDirection) {
            return obstacle;
        }
        double exitX = dx >= 0.0 ? mover.f_82291_ - other.f_82288_ : other.f_82291_ - mover.f_82288_;
        double exitZ = dz >= 0.0 ? mover.f_82293_ - other.f_82290_ : other.f_82293_ - mover.f_82290_;
        // The axis with the shorter exit wins; a tie picks X.
        if (xDirection && (!zDirection || exitX <= exitZ)) {
            if (dx > 0.0) {
                // Starting the obstacle exactly at the native face lets the mover back away but
                // not advance. The 1e-4 minimum keeps the box at least that thick when the widened
                // obstacle ends before the face.
                return new AABB(nativeMover.f_82291_, obstacle.f_82289_, obstacle.f_82290_,
                        Math.max(obstacle.f_82291_, nativeMover.f_82291_ + 1.0e-4), obstacle.f_82292_, obstacle.f_82293_);
            }
            return new AABB(Math.min(obstacle.f_82288_, nativeMover.f_82288_ - 1.0e-4), obstacle.f_82289_,
                    obstacle.f_82290_, nativeMover.f_82288_, obstacle.f_82292_, obstacle.f_82293_);
        }

        if (dz > 0.0) {
            return new AABB(obstacle.f_82288_, obstacle.f_82289_, nativeMover.f_82293_,
                    obstacle.f_82291_, obstacle.f_82292_, Math.max(obstacle.f_82293_, nativeMover.f_82293_ + 1.0e-4));
        }
        return new AABB(obstacle.f_82288_, obstacle.f_82289_, Math.min(obstacle.f_82290_, nativeMover.f_82290_ - 1.0e-4),
                obstacle.f_82291_, obstacle.f_82292_, nativeMover.f_82290_);
    }

    /** Returns the vanilla list itself when there is nothing to add. */
    static List<VoxelShape> appendBodies(List<VoxelShape> vanilla, List<AABB> bodies) {
        // The same list instance comes back, so callers must not count on a fresh copy they can
        // freely modify.
        if (bodies.isEmpty()) {
            return vanilla;
        }
        ArrayList<VoxelShape> result = new ArrayList<>(vanilla);
        for (AABB box : bodies) {
            result.add(Shapes.m_83064_(box));
        }
        return result;
    }

    /** Separation between the non-standing movement bodies of two native boxes. */
    static Vec3 recovery(AABB nativeMe, AABB nativeOther, int myId, int otherId) {
        // Non-standing bodies only widen; heights stay native.
        return separation(movementBody(nativeMe, false), movementBody(nativeOther, false), myId, otherId);
    }

    /**
     * A horizontal push of at most 0.2 moving {@code me} away from
     * {@code other}, or zero when they do not overlap horizontally or
     * {@code me} is neither resting on top of nor vertically inside
     * {@code other}. Coincident centres are split by entity id.
     */
    static Vec3 separation(AABB me, AABB other, int myId, int otherId) {
        double overlapX = Math.min(me.f_82291_, other.f_82291_) - Math.max(me.f_82288_, other.f_82288_);
        double overlapZ = Math.min(me.f_82293_, other.f_82293_) - Math.max(me.f_82290_, other.f_82290_);
        // Boxes that merely touch (overlap up to 1e-5) give no push.
        if (overlapX <= 1.0e-5 || overlapZ <= 1.0e-5) {
            return Vec3.f_82478_;
        }
        // Example: other top 2.0 gives onTop for feet between 1.94 and 2.06. Feet at 2.1 are
        // neither on top nor inside, so there is no push.
        final double elevationSampleRadius = 0.06;
        boolean onTop = me.f_82289_ >= other.f_82292_ - elevationSampleRadius
                && me.f_82289_ <= other.f_82292_ + elevationSampleRadius;
        boolean inside = me.f_82289_ < other.f_82292_ - elevationSampleRadius
                && me.f_82292_ > other.f_82289_ + elevationSampleRadius;
        if (!onTop && !inside) {
            return Vec3.f_82478_;
        }
        double dx = me.m_82399_().f_82479_ - other.m_82399_().f_82479_;
        double dz = me.m_82399_().f_82481_ - other.m_82399_().f_82481_;
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0e-7) {
            // The lower id goes to -X and the higher to +X, so when both sides of a coincident
            // pair run this they move apart.
            dx = myId < otherId ? -1.0 : 1.0;
            dz = 0.0;
            length = 1.0;
        }
        double ux = dx / length;
        double uz = dz / length;
        double exitX = Math.abs(ux) < 1.0e-7 ? Double.POSITIVE_INFINITY
                : ((ux > 0.0 ? other.f_82291_ - me.f_82288_ : me.f_82291_ - other.f_82288_) / Math.abs(ux));
        double exitZ = Math.abs(uz) < 1.0e-7 ? Double.POSITIVE_INFINITY
                : ((uz > 0.0 ? other.f_82293_ - me.f_82290_ : me.f_82293_ - other.f_82290_) / Math.abs(uz));
        // The push ends 1e-4 past the exit but is capped at 0.2 per call. Example: ux 1, exit 0.3
        // gives a step of 0.2.
        double step = Math.min(0.2, Math.min(exitX, exitZ) + 1.0e-4);
        return new Vec3(ux * step, 0.0, uz * step);
    }

    /** Pushes the local player out of the first body it overlaps. */
    public static void separate(Player player) {
        if (!localMover(player)) {
            return;
        }

        AABB box = player.m_20191_();
        AABB body = movementBody(box, false);
        // The horizontal margin covers the body widening plus 0.5. The vertical margin matches the
        // 0.06 elevation sample radius used by separation.
        AABB search = box.m_82377_((body.m_82362_() - box.m_82362_()) * 0.5 + 0.5, 0.06,
                (body.m_82385_() - box.m_82385_()) * 0.5 + 0.5);
        List<LivingEntity> blockers = player.m_9236_().m_6443_(LivingEntity.class, search,
                other -> (battleMode(player) || other instanceof Player) && blocks(player, other) && !grappling(player, other) && !grappling(other, player));
        boolean extraSpacing = needsExtraSpacing(player);

        for (LivingEntity blocker : blockers) {
            // Wider bodies are used only between two players when either one needs extra spacing.
            // Any other blocker uses native boxes.
            Vec3 push = blocker instanceof Player && (extraSpacing || needsExtraSpacing(blocker))
                    ? recovery(box, blocker.m_20191_(), player.m_19879_(), blocker.m_19879_())
                    : separation(box, blocker.m_20191_(), player.m_19879_(), blocker.m_19879_());
            // The identity test works because separation returns this exact constant whenever it
            // gives no push, and any other result is non-zero.
            if (push == Vec3.f_82478_) continue;

            boolean onGround = player.m_20096_();
            player.m_6478_(MoverType.SELF, push);
            // Keep the ground contact the push took away.
            if (onGround && !player.m_20096_()) {
                player.m_6853_(true);
            }
            return; // one push per call
        }
    }

    private static boolean battleMode(Player player) {
        PlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        return patch != null && patch.isEpicFightMode();
    }

    /** Another solid body that is not the player's vehicle or passenger. */
    private static boolean blocks(Player player, LivingEntity entity) {
        return entity != player && body(entity) && !player.m_20365_(entity);
    }

    private static boolean body(LivingEntity entity) {
        return entity.m_6084_() && !entity.m_5833_() && !entity.f_19794_
                && !entity.m_20159_() && !entity.m_5803_() && !CriticalCollision.active(entity);
    }

    private static boolean grappling(LivingEntity entity, LivingEntity other) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        return patch != null && patch.getGrapplingTarget() == other;
    }

    private static boolean localMover(Player player) {
        return player.m_9236_().m_5776_() && player.m_7578_() && body(player);
    }

    /** Appends the bodies blocking the local player within {@code area} to {@code result}. */
    public static List<VoxelShape> movementShapes(Entity entity, AABB area, List<VoxelShape> result) {
        if (!(entity instanceof Player collider) || !localMover(collider)) {
            return result;
        }
        AABB box = collider.m_20191_();
        AABB body = movementBody(box, standingBody(collider));
        // The horizontal margin covers the body widening plus 0.5; the vertical margin is
        // BODY_FLOOR.
        AABB search = area.m_82377_(
                (body.m_82362_() - box.m_82362_()) * 0.5 + 0.5,
                BODY_FLOOR,
                (body.m_82385_() - box.m_82385_()) * 0.5 + 0.5
        );
        boolean battleMode = battleMode(collider);
        List<LivingEntity> blockers = collider.m_9236_().m_6443_(LivingEntity.class, search,
                other -> (battleMode || other instanceof Player)
                        && blocks(collider, other) && !grappling(collider, other) && !grappling(other, collider));
        if (blockers.isEmpty()) {
            return result;
        }

        boolean extraSpacing = needsExtraSpacing(collider);
        return appendBodies(result, blockers.stream()
                .map(blocker -> blocker instanceof Player mate && (extraSpacing || needsExtraSpacing(blocker))
                        ? movementObstacle(box, body, movementBody(blocker.m_20191_(), standingBody(mate)))
                        : movementObstacle(box, box, blocker.m_20191_()))
                .toList());
    }
}
