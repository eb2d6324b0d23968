// Stand-in for the host API type yesman.epicfight.api.client.animation.property.TrailInfo: only what the mod calls.
package yesman.epicfight.api.client.animation.property;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/**
 * How a weapon trail looks: blade segment (start to end, in item space), particle, hand, texture,
 * time window, colour, interpolation, lifetime, light and the joint it follows. Negative colour,
 * time and light mean unset.
 */
public record TrailInfo(Vec3 start, Vec3 end, SimpleParticleType particle, InteractionHand hand,
        ResourceLocation texturePath, float startTime, float endTime, float rCol, float gCol, float bCol,
        int interpolateCount, int trailLifetime, int blockLight, int skyLight, String joint) {

    /** A builder holding this trail's values. */
    public Builder unpackAsBuilder() {
        Builder builder = new Builder();
        builder.start = this.start;
        builder.end = this.end;
        builder.particle = this.particle;
        builder.hand = this.hand;
        builder.texturePath = this.texturePath;
        builder.startTime = this.startTime;
        builder.endTime = this.endTime;
        builder.rCol = this.rCol;
        builder.gCol = this.gCol;
        builder.bCol = this.bCol;
        builder.interpolateCount = this.interpolateCount;
        builder.trailLifetime = this.trailLifetime;
        builder.blockLight = this.blockLight;
        builder.skyLight = this.skyLight;
        builder.joint = this.joint;
        return builder;
    }

    public static class Builder {
        private Vec3 start;
        private Vec3 end;
        private SimpleParticleType particle;
        private InteractionHand hand = InteractionHand.MAIN_HAND;
        private ResourceLocation texturePath;
        private float startTime = -1.0F;
        private float endTime = -1.0F;
        private float rCol = -1.0F;
        private float gCol = -1.0F;
        private float bCol = -1.0F;
        private int interpolateCount;
        private int trailLifetime;
        private int blockLight = -1;
        private int skyLight = -1;
        private String joint;

        public Builder time(float startTime, float endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            return this;
        }

        /** The armature joint the trail follows, e.g. "Tool_R". */
        public Builder joint(String joint) {
            this.joint = joint;
            return this;
        }

        public Builder itemSkinHand(InteractionHand hand) {
            this.hand = hand;
            return this;
        }

        public Builder startPos(Vec3 start) {
            this.start = start;
            return this;
        }

        public Builder endPos(Vec3 end) {
            this.end = end;
            return this;
        }

        public Builder r(float rCol) {
            this.rCol = rCol;
            return this;
        }

        public Builder g(float gCol) {
            this.gCol = gCol;
            return this;
        }

        public Builder b(float bCol) {
            this.bCol = bCol;
            return this;
        }

        public Builder interpolations(int interpolateCount) {
            this.interpolateCount = interpolateCount;
            return this;
        }

        public Builder lifetime(int trailLifetime) {
            this.trailLifetime = trailLifetime;
            return this;
        }

        public Builder texture(ResourceLocation texturePath) {
            this.texturePath = texturePath;
            return this;
        }

        public Builder blockLight(int blockLight) {
            this.blockLight = blockLight;
            return this;
        }

        public Builder skyLight(int skyLight) {
            this.skyLight = skyLight;
            return this;
        }

        public TrailInfo create() {
            return new TrailInfo(this.start, this.end, this.particle, this.hand, this.texturePath, this.startTime,
                    this.endTime, this.rCol, this.gCol, this.bCol, this.interpolateCount, this.trailLifetime,
                    this.blockLight, this.skyLight, this.joint);
        }
    }
}
