/*
 * Gives each SpriteContents an optional CoatingUploadGate. When an animated sprite that
 * CoatingUploadGate covers creates its ticker while CoatingSpriteUploads.TRACK_USAGE is on, the
 * ticker is wrapped by CoatingSpriteUploads around that gate, and er$markCoatingSpriteVisible
 * feeds the same gate whenever the sprite is drawn.
 */
package com.er.mixin;

import com.er.client.CoatingSpriteUploadAccess;
import com.er.client.CoatingSpriteUploads;
import com.er.client.CoatingUploadGate;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.SpriteTicker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Gates the animation uploads of coating sprites on whether they were drawn lately. */
@Mixin(SpriteContents.class)
public abstract class CoatingSpriteUploadMixin implements CoatingSpriteUploadAccess {
    /** Null for every sprite that is not an animated coating sprite. */
    @Unique
    private CoatingUploadGate er$gate;

    @Inject(method = "createTicker", at = @At("RETURN"), cancellable = true, require = 1)
    private void er$gateCoatingTicker(CallbackInfoReturnable<SpriteTicker> cir) {
        // A still sprite has no ticker, so there is nothing to gate.
        if (cir.getReturnValue() == null || !CoatingSpriteUploads.TRACK_USAGE
                || !CoatingUploadGate.covers(((SpriteContents) (Object) this).m_246162_())) return;
        // The gate is kept on the sprite so later visibility marks reach the ticker wrapped on the
        // next line.
        er$gate = new CoatingUploadGate();
        cir.setReturnValue(CoatingSpriteUploads.wrap(er$gate, cir.getReturnValue()));
    }

    @Override
    public void er$markCoatingSpriteVisible() {
        // Sprites without a gate, whether still, not covered or created with tracking off, ignore
        // the mark.
        if (er$gate != null) CoatingSpriteUploads.markVisible(er$gate);
    }
}
