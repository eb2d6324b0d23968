/*
 * Decides at mixin-load time whether the two bleed mixins may apply, by reading the target class's
 * bytecode and checking for one exact method shape. All other mixins pass through unchecked.
 * shouldApplyMixin picks the variant from the mixin class name, loads the target ClassNode through
 * the Mixin service and delegates to supports. The remaining plugin hooks do nothing. getMixins
 * and getRefMapperConfig return null, so the plugin adds no mixins and names no refmap.
 */
package com.er.mixin.compat;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/** Admits the Simply Swords bleed mixins only when the target has the exact expected method. */
public final class StatusCompatibilityMixinPlugin implements IMixinConfigPlugin {
    /**
     * Descriptor the registry variant must match exactly: static, taking an ItemStack, a
     * WeaponImplicitComponent, two LivingEntity and a float, returning void.
     */
    private static final String REGISTRY_DESC =
            "(Lnet/minecraft/world/item/ItemStack;Lnet/sweenus/simplyswords/item/component/WeaponImplicitComponent;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;F)V";
    private static final String TICK_DESC = "(Lnet/minecraft/world/entity/LivingEntity;I)V";

    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    /**
     * A name ending in SimplySwordsBleedMixin selects the registry check, and one ending in
     * SimplySwordsBleedTickMixin selects the tick check. Any other name returns true at once.
     */
    @Override public boolean shouldApplyMixin(String targetClass, String mixinClass) {
        boolean registry = mixinClass.endsWith("SimplySwordsBleedMixin");
        if (!registry && !mixinClass.endsWith("SimplySwordsBleedTickMixin")) return true;
        try {
            ClassNode target = MixinService.getService().getBytecodeProvider().getClassNode(targetClass);
            return supports(target, registry);
        } catch (ClassNotFoundException | IOException | RuntimeException | LinkageError missing) {
            return false;
        }
    }

    /**
     * The registry variant needs a static applyBleed with REGISTRY_DESC. The tick variant needs a
     * non-static method named applyEffectTick or m_6742_ with TICK_DESC. A method with the right
     * name but the wrong descriptor or static flag doesn't count, so the result is false.
     */
    public static boolean supports(ClassNode target, boolean registry) {
        for (MethodNode method : target.methods) {
            if (registry && method.name.equals("applyBleed") && method.desc.equals(REGISTRY_DESC)
                    && (method.access & Opcodes.ACC_STATIC) != 0) return true;
            if (!registry && (method.name.equals("applyEffectTick") || method.name.equals("m_6742_"))
                    && method.desc.equals(TICK_DESC) && (method.access & Opcodes.ACC_STATIC) == 0) return true;
        }
        return false;
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClass, ClassNode target, String mixinClass, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClass, ClassNode target, String mixinClass, IMixinInfo mixinInfo) {}
}
