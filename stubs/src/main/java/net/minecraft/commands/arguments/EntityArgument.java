// Stand-in for the host API type net.minecraft.commands.arguments.EntityArgument: a Brigadier argument that parses an entity selector.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.entity"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.toomany"));

    private final boolean single;
    private final boolean playersOnly;

    protected EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** entities: any number of entities. */
    public static EntityArgument m_91460_() {
        return new EntityArgument(false, false);
    }

    /** getEntities: the selected entities; none is an error. */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<? extends Entity> found = ctx.getArgument(name, EntitySelector.class).m_121160_(ctx.getSource());
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        return found;
    }

    /** parse: @p, @a, @r, @s, @e, a player name or a UUID. */
    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // The parser here reads no bracketed options and ignores playersOnly, so @e passes;
        // Minecraft parses options and throws ERROR_ONLY_PLAYERS_ALLOWED for a selector that can
        // match non-players.
        EntitySelector selector = EntitySelector.parse(reader, playersOnly);
        if (single && selector.m_121138_() > 1) throw ERROR_NOT_SINGLE_ENTITY.createWithContext(reader);
        return selector;
    }
}
