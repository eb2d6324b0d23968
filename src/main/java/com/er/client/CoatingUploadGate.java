/*
 * Counts animation ticks and remembers the tick at which the sprite was last drawn; suppressUpload
 * compares the two against GRACE. The begin and end calls bracket each animation tick, so callers
 * can tell whether an upload request comes from inside one.
 */
package com.er.client;

import net.minecraft.resources.ResourceLocation;

/**
 * Upload state of one animated coating sprite: its frames are uploaded only while the sprite was
 * drawn within the last {@link #GRACE} animation ticks.
 */
public final class CoatingUploadGate {
    /** Coating sprites live under this path in the mod's namespace. */
    private static final String PATH = "item/coating/";
    /** One second of animation ticks. */
    static final int GRACE = 20;

    /**
     * Only beginAnimationTick raises it, so it counts animation ticks, not game ticks.
     */
    private long ticks;
    /** Counts as drawn at creation, so the first frames after stitching are uploaded. */
    private long visibleAt;
    private boolean inside;

    /** Whether a sprite of this name is a coating sprite whose uploads are gated. */
    public static boolean covers(ResourceLocation spriteName) {
        return spriteName != null && "er_animations".equals(spriteName.m_135827_())
                && spriteName.m_135815_().startsWith(PATH);
    }

    void markVisible() {
        visibleAt = ticks;
    }

    /** Never while culling is off; otherwise once the sprite has gone undrawn past the grace. */
    boolean suppressUpload() {
        // E.g. a sprite drawn at tick 100 keeps uploading through tick 120 and stops from tick 121
        // until it is drawn again.
        return CoatingSpriteUploads.ENABLED && ticks - visibleAt > GRACE;
    }

    boolean insideAnimationTick() {
        return inside;
    }

    void beginAnimationTick() {
        ticks++;
        inside = true;
    }

    void endAnimationTick() {
        inside = false;
    }
}
