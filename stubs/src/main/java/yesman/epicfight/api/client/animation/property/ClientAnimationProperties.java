// Stand-in for the host API type yesman.epicfight.api.client.animation.property.ClientAnimationProperties: only what the mod calls.
package yesman.epicfight.api.client.animation.property;

import java.util.List;

import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;

/** Client-only animation properties. */
public class ClientAnimationProperties {
    /** The weapon trails an animation draws. */
    public static final StaticAnimationProperty<List<TrailInfo>> TRAIL_EFFECT = new StaticAnimationProperty<>("trail_effect");
}
