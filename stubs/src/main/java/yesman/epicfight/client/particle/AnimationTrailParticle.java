// Stand-in for the host API type yesman.epicfight.client.particle.AnimationTrailParticle: only what the mod calls.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The trail of one animation: while the owner plays it, each tick adds an edge at the owner's
 * position offset by the trail's blade segment (the hand joint's transform is not rebuilt). Edges
 * before the trail's start time are kept apart as invisible.
 */
public class AnimationTrailParticle extends AbstractTrailParticle<LivingEntityPatch<?>> {
    private final AssetAccessor<? extends StaticAnimation> animation;
    private final List<TrailEdge> invisibleTrailEdges = new ArrayList<>();

    public AnimationTrailParticle(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(owner, trailInfo);
        this.animation = animation;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.invisibleTrailEdges.removeIf(edge -> --edge.lifetime < 0);
        if (this.canCreateNextCurve()) {
            this.createNextCurve();
        } else {
            this.shouldRemove = true;
        }
    }

    /** While the owner still plays the animation, within the trail's end time. */
    protected boolean canCreateNextCurve() {
        if (this.shouldRemove || this.owner.getAnimator() == null) {
            return false;
        }
        AnimationPlayer player = this.owner.getAnimator().getPlayerFor(this.animation);
        return player != null && !player.isEnd()
                && (this.trailInfo.endTime() < 0 || player.getElapsedTime() <= this.trailInfo.endTime());
    }

    protected void createNextCurve() {
        AnimationPlayer player = this.owner.getAnimator().getPlayerFor(this.animation);
        boolean invisibleTrail = this.trailInfo.startTime() >= 0 && player.getElapsedTime() < this.trailInfo.startTime();
        if (this.trailInfo.start() == null || this.trailInfo.end() == null) {
            return;
        }
        Vec3 position = this.owner.getOriginal().m_20182_();
        this.makeTrailEdges(List.of(position.m_82549_(this.trailInfo.start())), List.of(position.m_82549_(this.trailInfo.end())),
                invisibleTrail ? this.invisibleTrailEdges : this.trailEdges);
    }
}
