// Stand-in for the host API type yesman.epicfight.client.ClientEngine: only what the mod calls.
package yesman.epicfight.client;

import net.minecraft.client.Minecraft;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Epic Fight's client: its render and control engines and the local player's patch. */
public class ClientEngine {
    private static ClientEngine instance;

    public final RenderEngine renderEngine = new RenderEngine();
    public final ControlEngine controlEngine = new ControlEngine();

    public static synchronized ClientEngine getInstance() {
        if (instance == null) {
            instance = new ClientEngine();
        }
        return instance;
    }

    /** The patch of Minecraft's local player, or null when there is none. */
    public LocalPlayerPatch getPlayerPatch() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft == null ? null : EpicFightCapabilities.getEntityPatch(minecraft.f_91074_, LocalPlayerPatch.class);
    }

    public boolean isEpicFightMode() {
        LocalPlayerPatch playerPatch = this.getPlayerPatch();
        return playerPatch != null && playerPatch.isEpicFightMode();
    }

    public boolean isBattleMode() {
        return this.isEpicFightMode();
    }
}
