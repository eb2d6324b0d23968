// Stand-in for the host API type yesman.epicfight.client.input.EpicFightKeyMappings: only what the mod calls.
package yesman.epicfight.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/** Epic Fight's key bindings (unbound by default in the stand-in). */
public class EpicFightKeyMappings {
    public static final KeyMapping ATTACK = key("attack");
    public static final KeyMapping DODGE = key("dodge");
    public static final KeyMapping GUARD = key("guard");
    public static final KeyMapping WEAPON_INNATE_SKILL = key("weapon_innate_skill");
    public static final KeyMapping LOCK_ON_SHIFT_FREELY = key("lock_on_shift_freely");

    private static KeyMapping key(String name) {
        return new KeyMapping("key.epicfight." + name, InputConstants.Type.KEYSYM, -1, "key.epicfight.combat");
    }
}
