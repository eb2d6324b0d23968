// Stand-in for the host API type net.minecraft.world.damagesource.DamageType: only what the mod calls.
package net.minecraft.world.damagesource;

/** A damage type: its message id and exhaustion; its key and tags live on its holder. */
public class DamageType {
    private final String msgId;

    public DamageType(String msgId, float exhaustion) {
        // Exhaustion is dropped; the game's record keeps it.
        this.msgId = msgId;
    }

    public String f_268677_() {
        return msgId;
    }
}
