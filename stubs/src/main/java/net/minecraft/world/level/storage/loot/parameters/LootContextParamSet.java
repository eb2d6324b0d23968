// Stand-in for the host API type net.minecraft.world.level.storage.loot.parameters.LootContextParamSet: only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * Only a name here; the game's set lists required and allowed parameters.
 */
public class LootContextParamSet {
    private final String name;

    LootContextParamSet(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
