// Stand-in for the host API type net.minecraft.world.damagesource.DamageSources: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage sources of one level, built on one registered damage type per key. */
public class DamageSources {
    private final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> types = new HashMap<>();

    /** The holder of a type; bind tags on it as data packs would. */
    public Holder.Reference<DamageType> holder(ResourceKey<DamageType> key) {
        // Any key gets a holder on demand, with the message id taken from the key path and
        // exhaustion 0.1; the game takes both from the damage type registry.
        return types.computeIfAbsent(key, k -> new Holder.Reference<>(k, new DamageType(k.m_135782_().m_135815_(), 0.1F)));
    }

    public DamageSource m_269079_(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource m_269264_() {
        return m_269079_(DamageTypes.GENERIC, null, null);
    }

    public DamageSource m_269425_() {
        return m_269079_(DamageTypes.MAGIC, null, null);
    }

    public DamageSource m_269104_(Entity direct, Entity causing) {
        return m_269079_(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return m_269079_(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource m_269075_(Player player) {
        return m_269079_(DamageTypes.f_268464_, player, player);
    }

    public DamageSource m_269418_(Entity arrow, Entity owner) {
        return m_269079_(DamageTypes.ARROW, arrow, owner);
    }
}
