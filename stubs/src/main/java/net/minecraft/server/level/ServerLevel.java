// Stand-in for the host API type net.minecraft.server.level.ServerLevel: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A server-side level of a server; it registers itself with the server. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
        server.addLevel(this);
    }

    public ServerLevel(MinecraftServer server) {
        this(server, f_46428_);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return addFreshEntity(entity);
    }

    /** Mixin target. */
    public boolean addFreshEntity(Entity entity) {
        return super.m_7967_(entity);
    }

    public Entity m_8791_(UUID id) {
        return byUuid(id);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** sendParticles: recorded as one burst of {@code count}. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        recordParticle(new Particle(particle, x, y, z, dx, dy, dz, count));
        // This stub returns the particle count, whereas the game's sendParticles returns how many
        // players the packet was sent to.
        return count;
    }
}
