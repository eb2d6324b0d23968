// Stand-in for the host type yesman.epicfight.events.EntityEvents: Epic Fight's Forge-bus handler that ticks entity patches.
package yesman.epicfight.events;

import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Register on the Forge bus (as Epic Fight does) so every living tick also ticks the entity's patch. */
public class EntityEvents {
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (patch != null) {
            patch.tick();
        }
    }
}
