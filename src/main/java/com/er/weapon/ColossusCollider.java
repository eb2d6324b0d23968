/*
 * Supplies an Epic Fight attack hitbox that grows with a weapon's charge stage. The constructor
 * builds every box up front: for each growth curve, one collider per stage from the rest
 * dimensions, plus the same columns for each reach in ColossalGreatsword.REACHES. At attack time
 * forStage picks a column from the held stack's curve and reach, then indexes it with the stage
 * from ColossusStage and applies the grip offset. Entity selection and draw go through that staged
 * box, while serialize, drawInternal, isCollide and getRenderType use the stage-0 rest box. The
 * broad-phase cube given to the superclass is sized for the largest grown box.
 */
package com.er.weapon;

import com.er.compat.ConjuredBlades;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ColossusCollider extends Collider {

    /**
     * The cross-section scale and the subdivision count rise by this much per unit of growth above
     * 1.0. For example, growth 1.5 gives span 1 + 2 × 0.5 = 2.0.
     */
    private static final double WIDTH_PER_GROWTH = 2.0D;
    /** Extra forward length added to every box grown past the rest size. */
    private static final double LENGTH_BONUS = 0.3D;

    /**
     * Each array is indexed by stage from 0 to growth.max(). The NONE curve has a single entry,
     * which serves as the rest box.
     */
    private final EnumMap<ColossusStage.Growth, MultiOBBCollider[]> byGrowth =
            new EnumMap<>(ColossusStage.Growth.class);
    /** Stage boxes per Colossal Greatsword reach; reaches not built up front are added on first use. */
    private final Map<ColossalGreatsword.Reach, EnumMap<ColossusStage.Growth, MultiOBBCollider[]>>
            colossalByReach = new ConcurrentHashMap<>();
    /**
     * These rest dimensions are kept so that deepCopy and boxesForReach can rebuild boxes after
     * construction.
     */
    private final double vertexX, vertexY, vertexZ, centerX, centerY, centerZ;

    public ColossusCollider(double vertexX, double vertexY, double vertexZ,
                            double centerX, double centerY, double centerZ) {
        // outerCube is static because the fields are not assigned yet when the superclass
        // constructor runs.
        super(new Vec3(centerX, centerY, centerZ),
                outerCube(vertexX, vertexY, vertexZ, centerX, centerY, centerZ));
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        for (ColossusStage.Growth growth : ColossusStage.Growth.values()) {
            MultiOBBCollider[] column = new MultiOBBCollider[growth.max() + 1];
            for (int i = 0; i <= growth.max(); i++) {
                column[i] = grown(vertexX, vertexY, vertexZ, centerX, centerY, centerZ,
                        growth.growth(i));
            }
            byGrowth.put(growth, column);
            // computeIfAbsent creates a reach's map on the first growth pass, and later passes add
            // their columns to that same map.
            for (ColossalGreatsword.Reach reach : ColossalGreatsword.REACHES) {
                MultiOBBCollider[] reachColumn = new MultiOBBCollider[growth.max() + 1];
                for (int i = 0; i <= growth.max(); i++) {
                    // A reach replaces only the Z half-length and Z center; the X and Y dimensions
                    // stay the rest values.
                    reachColumn[i] = grown(vertexX, vertexY, reach.halfLength(),
                            centerX, centerY, reach.centerZ(), growth.growth(i));
                }
                colossalByReach.computeIfAbsent(reach, k -> new EnumMap<>(ColossusStage.Growth.class))
                        .put(growth, reachColumn);
            }
        }
    }

    /**
     * The tip at centerZ + vertexZ stays fixed while the box lengthens back toward the grip.
     * Example: vertexZ 1, centerZ 1, growth 2 gives tip 2, span 3, halfZ 2.3, 5 subdivisions and
     * center Z −0.3. Growth 1.0 reproduces the rest box with 3 subdivisions.
     */
    private static MultiOBBCollider grown(double vertexX, double vertexY, double vertexZ,
                                          double centerX, double centerY, double centerZ,
                                          double growth) {
        // the tip stays where it is; the box grows back toward the grip
        double tip = centerZ + vertexZ;
        boolean exceedsStock = growth > 1.0D;
        double span = 1.0D + WIDTH_PER_GROWTH * (growth - 1.0D);
        double halfZ = vertexZ * growth + (exceedsStock ? LENGTH_BONUS : 0.0D);
        // Math.round rounds halves up, so growth 1.25 gives 3 + round(0.5) = 4 subdivisions.
        int subdivisions = 3 + (int) Math.round(WIDTH_PER_GROWTH * (growth - 1.0D));
        return new SizedBox(subdivisions,
                vertexX * span, vertexY * span, halfZ,
                centerX * span, centerY * span, tip - halfZ);
    }

    /** Cube sized to the largest span any reach can hold at the largest scale,
     *  so no grown box outgrows the broad-phase test. */
    private static AABB outerCube(double vertexX, double vertexY, double vertexZ,
                                  double centerX, double centerY, double centerZ) {
        // half only grows, so it ends as the largest extent over every curve's top stage and every
        // ring.
        double half = 0.0D;
        for (ColossusStage.Growth growth : ColossusStage.Growth.values()) {
            double maxGrowth = growth.growth(growth.max());
            double span = 1.0D + WIDTH_PER_GROWTH * (maxGrowth - 1.0D);
            // Each extent is the box half-size plus the distance of its center from the origin.
            double width = Math.abs(vertexX * span) + Math.abs(centerX * span);
            double height = Math.abs(vertexY * span) + Math.abs(centerY * span);
            var rings = new ArrayList<double[]>();
            rings.add(new double[]{vertexZ, centerZ});
            for (ColossalGreatsword.Reach reach : ColossalGreatsword.REACHES) {
                rings.add(new double[]{reach.halfLength(), reach.centerZ()});
            }
            for (double[] ring : rings) {
                // This mirrors grown: ring[0] is the half-length, and rear is the grown center at
                // tip − halfZ.
                double halfZ = ring[0] * maxGrowth + (maxGrowth > 1.0D ? LENGTH_BONUS : 0.0D);
                double rear = ring[1] + ring[0] - halfZ;
                double depth = Math.abs(halfZ) + Math.abs(rear);
                half = Math.max(half, Math.max(Math.max(width, height), depth));
            }
        }
        // The cube is centered on the origin and reaches from −half to half on every axis.
        return new AABB(half, half, half, -half, -half, -half);
    }

    /** Box scale of {@code growth} at {@code stage}. */
    public static double growth(ColossusStage.Growth growth, int stage) {
        return growth.growth(stage);
    }

    /** Stage box for the weapon in the swinging hand; the off hand always uses stage 0. */
    public MultiOBBCollider forStage(LivingEntityPatch<?> entitypatch, Joint joint) {
        // Only a joint named Tool_L counts as the off hand, so a null joint is treated as the main
        // hand.
        boolean offHand = isOffHandTool(joint);
        // Without an entity there is nothing to measure, so the rest box is returned with no grip
        // shift.
        if (entitypatch == null || entitypatch.getOriginal() == null) {
            return resting();
        }
        var actualHand = offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        var held = entitypatch.getOriginal().m_21120_(actualHand);
        // If the chosen hand's stack passes m_41619_ and ReversibleWeapons.dancer accepts the item
        // of the m_21205_ stack, that m_21205_ stack is measured instead.
        if (held.m_41619_() && ReversibleWeapons.dancer(
                entitypatch.getOriginal().m_21205_().m_41720_())) {
            held = entitypatch.getOriginal().m_21205_();
        }
        // measure the stack the weapon normally is, not a temporarily swapped one
        held = ReverseArtState.normalStack((LivingEntity) entitypatch.getOriginal(), held);
        ColossusStage.Growth growth = ColossusStage.growthOf(held);
        // A conjured blade's reach takes precedence, and the Colossal Greatsword reach is only
        // consulted when there is none.
        ColossalGreatsword.Reach conjuredReach = ConjuredBlades.reachOf(held);
        if (conjuredReach == null) {
            conjuredReach = ColossalGreatsword.reachOf(held);
        }
        // Stacks without a reach use the plain columns. Reaches missing from the map are built
        // once by boxesForReach and then cached.
        var column = (conjuredReach == null ? byGrowth
                : colossalByReach.computeIfAbsent(conjuredReach, this::boxesForReach)).get(growth);
        int stage = offHand ? 0 : ColossusStage.of(entitypatch);
        // Stage is clamped into the column. For example, a three-rung curve asked for stage 3 uses
        // index 2, and a negative stage uses index 0.
        var result = column[Math.max(0, Math.min(column.length - 1, stage))];
        // move the box by the weapon's grip offset
        if (result instanceof SizedBox sized) {
            result = sized.shifted(WeaponGripOffsets.of(held));
        }
        return result;
    }

    /** Stage boxes for one Colossal Greatsword reach, over every growth ladder. */
    private EnumMap<ColossusStage.Growth, MultiOBBCollider[]> boxesForReach(
            ColossalGreatsword.Reach reach) {
        // These are the same columns the constructor builds per reach. This method fills in a
        // reach that was not in REACHES when the collider was made.
        var boxes = new EnumMap<ColossusStage.Growth, MultiOBBCollider[]>(ColossusStage.Growth.class);
        for (ColossusStage.Growth growth : ColossusStage.Growth.values()) {
            var column = new MultiOBBCollider[growth.max() + 1];
            for (int i = 0; i < column.length; i++) {
                column[i] = grown(vertexX, vertexY, reach.halfLength(),
                        centerX, centerY, reach.centerZ(), growth.growth(i));
            }
            boxes.put(growth, column);
        }
        return boxes;
    }

    private static boolean isOffHandTool(Joint joint) {
        return joint != null && "Tool_L".equals(joint.getName());
    }

    @Override
    public CompoundTag serialize(CompoundTag parent) {
        // The rest box is always written, whatever stage is in use.
        return resting().serialize(parent);
    }

    private MultiOBBCollider resting() {
        return byGrowth.get(ColossusStage.Growth.NONE)[0];
    }

    @Override
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation animation,
                                                     float prevElapsedTime, float elapsedTime, Joint joint, float partialTicks) {
        // The box is chosen again on each call, so a stage change during an animation takes effect
        // on the next update.
        return forStage(entitypatch, joint).updateAndSelectCollideEntity(
                entitypatch, animation, prevElapsedTime, elapsedTime, joint, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public void draw(PoseStack poseStack, MultiBufferSource buffer, LivingEntityPatch<?> entitypatch,
                     AttackAnimation animation, Joint joint, float prevElapsedTime, float elapsedTime,
                     float partialTicks, float distance) {
        forStage(entitypatch, joint).draw(poseStack, buffer, entitypatch, animation, joint,
                prevElapsedTime, elapsedTime, partialTicks, distance);
    }

    @OnlyIn(Dist.CLIENT)
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature,
                             Joint joint, Pose prevPose, Pose pose, float partialTicks, int color) {
        // No entity is available here to determine a stage, so the rest box is drawn.
        resting().drawInternal(poseStack, vertexConsumer, armature, joint, prevPose, pose,
                partialTicks, color);
    }

    public Collider deepCopy() {
        // Everything is rebuilt from the six rest values. Reaches added later are rebuilt on
        // demand by forStage.
        return new ColossusCollider(vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
    }

    /** Checked against the rest box. */
    public boolean isCollide(Entity attacker) {
        // The rest box is used whatever the current stage.
        return resting().isCollide(attacker);
    }

    @OnlyIn(Dist.CLIENT)
    public RenderType getRenderType() {
        return resting().getRenderType();
    }
}
