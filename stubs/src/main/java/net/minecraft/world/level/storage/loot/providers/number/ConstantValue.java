// Stand-in for the host API type net.minecraft.world.level.storage.loot.providers.number.ConstantValue: only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

public class ConstantValue implements NumberProvider {
    private final float value;

    ConstantValue(float value) {
        this.value = value;
    }

    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }
}
