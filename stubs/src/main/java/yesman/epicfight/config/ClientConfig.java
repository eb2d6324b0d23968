// Stand-in for the host API type yesman.epicfight.config.ClientConfig: only what the mod calls.
package yesman.epicfight.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

/** Epic Fight's client options. */
public class ClientConfig {
    /** Items that switch the player to battle mode when held. */
    public static List<Item> combatPreferredItems = new ArrayList<>();
    public static int cameraZoom = 4;
    public static int cameraHorizontalLocation = 0;
    public static int cameraVerticalLocation = 0;
    public static CameraMode cameraMode = CameraMode.BATTLE_MODE;

    public static CameraMode getCameraMode() {
        return cameraMode;
    }

    /** When the third-person combat camera is used. */
    public enum CameraMode {
        DISABLED, BATTLE_MODE, ALWAYS
    }
}
