// Stand-in for the host API type net.minecraft.client.model.EntityModel: the base of entity models.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/**
 * There is no setupAnim or rendering, unlike the game.
 */
public abstract class EntityModel<T extends Entity> {
}
