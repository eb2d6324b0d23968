// Stand-in for the host API type yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes: only what the mod calls.
package yesman.epicfight.world.entity.ai.attribute;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Epic Fight's attributes, registered under "epicfight" once ATTRIBUTES is put on the mod bus. */
public class EpicFightAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "epicfight");

    public static final RegistryObject<Attribute> MAX_STAMINA = ATTRIBUTES.register("staminar",
            () -> new RangedAttribute("attribute.name.epicfight.stamina", 15.0D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> STAMINA_REGEN = ATTRIBUTES.register("stamina_regen",
            () -> new RangedAttribute("attribute.name.epicfight.stamina_regen", 1.0D, 0.0D, 30.0D));
    public static final RegistryObject<Attribute> IMPACT = ATTRIBUTES.register("impact",
            () -> new RangedAttribute("attribute.name.epicfight.impact", 0.5D, 0.0D, 1024.0D));

    private static final UUID IMPACT_MODIFIER = UUID.fromString("b0a7436e-5734-11eb-ae93-0242ac130002");

    /** The item modifier that adds the given impact. */
    public static AttributeModifier getImpactModifier(double value) {
        return new AttributeModifier(IMPACT_MODIFIER, "epicfight:weapon_modifier", value, AttributeModifier.Operation.ADDITION);
    }
}
