/*
 * Overrides the model that ItemRenderer.getModel returns, in two cases. When
 * ReverseArtState.normalStack maps the stack to another one, the model is looked up again for that
 * stack on the same renderer. Otherwise, during a DancerBlades secondary pass, a dancer item from
 * ReversibleWeapons gets one of two fixed DancerBladeModels, read from the model manager through
 * m_119422_.
 */
package com.er.mixin;

import com.er.client.DancerBladeModels;
import com.er.client.DancerBlades;
import com.er.weapon.ReverseArtState;
import com.er.weapon.ReversibleWeapons;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemRenderer.class)
public abstract class DancerBladeModelMixin {
    @Inject(method = "getModel", at = @At("RETURN"), cancellable = true, require = 1)
    private void er$ember(ItemStack stack, Level level, LivingEntity entity, int seed,
                          CallbackInfoReturnable<BakedModel> cir) {
        ItemStack normal = ReverseArtState.normalStack(entity, stack);
        // This is a reference comparison: only a different instance returned by normalStack
        // triggers the second lookup.
        if (normal != stack) {
            cir.setReturnValue(((ItemRenderer) (Object) this).m_174264_(normal, level, entity, seed));
            return;
        }
        if (!DancerBlades.secondaryPass() || !ReversibleWeapons.dancer(stack.m_41720_())) return;
        // The registry path decides the variant: a path ending in _reversed gets REVERSE, and any
        // other path gets NORMAL.
        boolean reverse = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())
                .m_135815_().endsWith("_reversed");
        cir.setReturnValue(Minecraft.m_91087_().m_91304_().m_119422_(
                reverse ? DancerBladeModels.REVERSE : DancerBladeModels.NORMAL));
    }
}
