// Stand-in for the host API type yesman.epicfight.api.collider.MultiOBBCollider: only what the mod calls.
package yesman.epicfight.api.collider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * An oriented box swept over a swing: between the previous and current time it is placed at
 * {@code number} evenly spaced poses and the entities of every placement are selected.
 */
public class MultiOBBCollider extends Collider {
    protected final int numberOfColliders;
    protected final OBBCollider box;

    public MultiOBBCollider(int number, double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        this(number, new OBBCollider(vertexX, vertexY, vertexZ, centerX, centerY, centerZ));
    }

    private MultiOBBCollider(int number, OBBCollider box) {
        super(box.modelCenter, box.outerAABB);
        this.numberOfColliders = number;
        this.box = box;
    }

    @Override
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation,
                                                     float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        Set<Entity> selected = new LinkedHashSet<>();
        int samples = Math.max(1, numberOfColliders);
        for (int i = 1; i <= samples; i++) {
            float time = prevElapsedTime + (elapsedTime - prevElapsedTime) * i / samples;
            box.transform(worldTransform(entitypatch, attackAnimation.getPoseByTime(entitypatch, time, 1.0F), joint, 1.0F));
            selected.addAll(box.getCollideEntities(entitypatch.getOriginal()));
        }
        this.worldCenter = box.worldCenter;
        return new ArrayList<>(selected);
    }

    @Override
    public boolean isCollide(Entity opponent) {
        return box.isCollide(opponent);
    }

    @Override
    public Collider deepCopy() {
        return new MultiOBBCollider(numberOfColliders, (OBBCollider) box.deepCopy());
    }

    /**
     * The empty body draws nothing, so this stub never outlines the box at its poses, while the
     * public collider draws its box here when colliders are shown.
     */
    @Override
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint, Pose prevPose,
                             Pose pose, float partialTicks, int color) {
    }

    /** Rendering is not rebuilt: there is no render type. */
    @Override
    public RenderType getRenderType() {
        return null;
    }

    /** Writes "number" (placements), "center" and "size" (half sizes), each a list of three doubles. */
    @Override
    public CompoundTag serialize(CompoundTag resultTag) {
        resultTag.m_128405_("number", numberOfColliders);
        ListTag center = new ListTag();
        center.add(DoubleTag.m_128500_(modelCenter.f_82479_));
        center.add(DoubleTag.m_128500_(modelCenter.f_82480_));
        center.add(DoubleTag.m_128500_(modelCenter.f_82481_));
        ListTag size = new ListTag();
        size.add(DoubleTag.m_128500_(box.vertexX));
        size.add(DoubleTag.m_128500_(box.vertexY));
        size.add(DoubleTag.m_128500_(box.vertexZ));
        resultTag.m_128365_("center", center);
        resultTag.m_128365_("size", size);
        return resultTag;
    }
}
