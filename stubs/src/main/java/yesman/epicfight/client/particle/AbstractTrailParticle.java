// Stand-in for the host API type yesman.epicfight.client.particle.AbstractTrailParticle: only what the mod calls.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

/**
 * A weapon trail: a list of edges (blade segments) that each live for the trail's lifetime. Once
 * asked to stop, the particle is removed when its last edge has died. Drawing is not rebuilt.
 */
public abstract class AbstractTrailParticle<T extends EntityPatch<?>> {
    protected final T owner;
    protected final TrailInfo trailInfo;
    protected final List<TrailEdge> trailEdges = new ArrayList<>();
    protected boolean shouldRemove;
    private boolean removed;

    protected AbstractTrailParticle(T owner, TrailInfo trailInfo) {
        this.owner = owner;
        this.trailInfo = trailInfo;
    }

    /** Particle tick: ages the edges and removes the particle when it is done. */
    public void m_5989_() {
        this.trailEdges.removeIf(edge -> --edge.lifetime < 0);
        if (this.shouldRemove && this.trailEdges.isEmpty()) {
            this.removed = true;
        }
    }

    // render (mixin target): drawing the ribbon is not rebuilt in the stand-in
    public void render(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
    }

    /** Adds one edge per start/end pair, each with the trail's full lifetime. */
    protected void makeTrailEdges(List<Vec3> startPositions, List<Vec3> endPositions, List<TrailEdge> dest) {
        for (int i = 0; i < startPositions.size(); i++) {
            dest.add(new TrailEdge(startPositions.get(i), endPositions.get(i), this.trailInfo.trailLifetime()));
        }
    }

    /** One blade segment of the trail and its remaining lifetime in ticks. */
    public static class TrailEdge {
        public Vec3 start;
        public Vec3 end;
        public int lifetime;

        public TrailEdge(Vec3 start, Vec3 end, int lifetime) {
            this.start = start;
            this.end = end;
            this.lifetime = lifetime;
        }
    }
}
