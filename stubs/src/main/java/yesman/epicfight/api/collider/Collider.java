// Stand-in for the host API type yesman.epicfight.api.collider.Collider: only what the mod calls.
package yesman.epicfight.api.collider;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A hit shape in a joint's space. To select entities it is moved to the world (entity position,
 * model yaw, the joint's posed transform) and the level is asked for entities near its outer box.
 */
public abstract class Collider {
    protected final Vec3 modelCenter;
    protected final AABB outerAABB;
    protected Vec3 worldCenter;

    public Collider(Vec3 center, AABB outerAABB) {
        this.modelCenter = center;
        this.outerAABB = outerAABB;
        this.worldCenter = center;
    }

    /** Moves the shape by {@code worldTransform} (joint space to world). */
    protected void transform(OpenMatrix4f worldTransform) {
        this.worldCenter = OpenMatrix4f.transform(worldTransform, modelCenter);
    }

    /** The joint-space to world transform of {@code joint} in {@code pose}. */
    protected static OpenMatrix4f worldTransform(LivingEntityPatch<?> entitypatch, Pose pose, Joint joint, float partialTicks) {
        LivingEntity entity = entitypatch.getOriginal();
        Armature armature = entitypatch.getArmature();
        OpenMatrix4f bound = armature == null || joint == null ? new OpenMatrix4f() : armature.getBoundTransformFor(pose, joint);
        return OpenMatrix4f.createTranslation((float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_())
                .rotateDeg(180.0F, Vec3f.Y_AXIS).mulBack(entitypatch.getModelMatrix(partialTicks)).mulBack(bound);
    }

    /** Entities the shape touches at the animation's pose at {@code elapsedTime}, the attacker excluded. */
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation,
                                                     float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        transform(worldTransform(entitypatch, attackAnimation.getPoseByTime(entitypatch, elapsedTime, 1.0F), joint, 1.0F));
        return getCollideEntities(entitypatch.getOriginal());
    }

    /** Entities other than {@code entity} that the shape, where it is now, touches. */
    public List<Entity> getCollideEntities(Entity entity) {
        AABB search = outerAABB == null ? new AABB(worldCenter, worldCenter).m_82400_(1.0D)
                : outerAABB.m_82383_(worldCenter.m_82546_(modelCenter));
        return entity.m_9236_().m_6249_(entity, search, target -> target != entity && isCollide(target));
    }

    public abstract boolean isCollide(Entity opponent);

    public abstract Collider deepCopy();

    /** Rendering is not rebuilt: drawing does nothing. */
    public void draw(PoseStack poseStack, MultiBufferSource buffer, LivingEntityPatch<?> entitypatch, AttackAnimation animation,
                     Joint joint, float prevElapsedTime, float elapsedTime, float partialTicks, float attackSpeed) {
    }

    public abstract void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint,
                                      Pose prevPose, Pose pose, float partialTicks, int color);

    public abstract RenderType getRenderType();

    /** Writes the shape's center as a list of three doubles. */
    public CompoundTag serialize(CompoundTag resultTag) {
        // This stub writes nothing into the tag and returns it as given, so no "center" list
        // appears, though the comment above says the shape's center is written as three doubles.
        return resultTag;
    }
}
