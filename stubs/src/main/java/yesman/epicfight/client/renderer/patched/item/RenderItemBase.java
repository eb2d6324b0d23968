// Stand-in for the host API type yesman.epicfight.client.renderer.patched.item.RenderItemBase: only what the mod calls.
package yesman.epicfight.client.renderer.patched.item;

import yesman.epicfight.api.client.animation.property.TrailInfo;

/** Renders a held item in Epic Fight's renderer; carries the item's own trail, if any. */
public class RenderItemBase {
    private final TrailInfo trailInfo;

    public RenderItemBase(TrailInfo trailInfo) {
        this.trailInfo = trailInfo;
    }

    public TrailInfo trailInfo() {
        return this.trailInfo;
    }
}
