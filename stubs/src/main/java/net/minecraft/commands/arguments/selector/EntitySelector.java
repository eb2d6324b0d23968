// Stand-in for the host API type net.minecraft.commands.arguments.selector.EntitySelector: a parsed @-selector, name or UUID, resolved against the server.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    public static final SimpleCommandExceptionType ERROR_INVALID = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.invalid"));
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.selector.unknown"));

    /** What a selector names. */
    public enum Kind { NEAREST_PLAYER, ALL_PLAYERS, RANDOM_PLAYER, SELF, ALL_ENTITIES, NAME, UUID }

    private final Kind kind;
    private final String name;
    private final UUID uuid;

    public EntitySelector(Kind kind, String name, UUID uuid) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
    }

    public static EntitySelector parse(StringReader reader, boolean playersOnly) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only the one selector letter is read; a following [type=...] block stays unread in the
        // reader, where Minecraft would parse it as options.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
            char c = reader.read();
            Kind kind = switch (c) {
                case 'p' -> Kind.NEAREST_PLAYER;
                case 'a' -> Kind.ALL_PLAYERS;
                case 'r' -> Kind.RANDOM_PLAYER;
                case 's' -> Kind.SELF;
                case 'e' -> Kind.ALL_ENTITIES;
                default -> null;
            };
            if (kind == null) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
            }
            return new EntitySelector(kind, null, null);
        }
        String text = reader.readString();
        if (text.isEmpty()) throw ERROR_INVALID.createWithContext(reader);
        try {
            return new EntitySelector(Kind.UUID, null, UUID.fromString(text));
        } catch (IllegalArgumentException notUuid) {
            return new EntitySelector(Kind.NAME, text, null);
        }
    }

    private static Iterable<ServerLevel> levels(CommandSourceStack source) {
        if (source.m_81377_() != null) return source.m_81377_().m_129785_();
        return source.m_81372_() == null ? List.of() : List.of(source.m_81372_());
    }

    /** getMaxResults */
    public int m_121138_() {
        return kind == Kind.ALL_PLAYERS || kind == Kind.ALL_ENTITIES ? Integer.MAX_VALUE : 1;
    }

    /** findEntities */
    public List<? extends Entity> m_121160_(CommandSourceStack source) {
        // No permission check is made here; Minecraft refuses @-selectors to a source below
        // permission level 2.
        List<ServerPlayer> players = source.m_81377_() == null ? List.of() : source.m_81377_().m_6846_().m_11314_();
        List<Entity> out = new ArrayList<>();
        switch (kind) {
            case SELF -> {
                if (source.m_81373_() != null) out.add(source.m_81373_());
            }
            case ALL_PLAYERS -> out.addAll(players);
            case NEAREST_PLAYER -> players.stream()
                    .min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.m_81371_())))
                    .ifPresent(out::add);
            case RANDOM_PLAYER -> {
                if (!players.isEmpty()) out.add(players.get(new java.util.Random().nextInt(players.size())));
            }
            case ALL_ENTITIES -> {
                for (ServerLevel level : levels(source)) out.addAll(level.allEntities());
            }
            case NAME -> {
                ServerPlayer p = source.m_81377_() == null ? null : source.m_81377_().m_6846_().m_11255_(name);
                if (p != null) out.add(p);
            }
            case UUID -> {
                for (ServerLevel level : levels(source)) {
                    Entity e = level.m_8791_(uuid);
                    if (e != null) {
                        out.add(e);
                        break;
                    }
                }
            }
        }
        return out;
    }
}
