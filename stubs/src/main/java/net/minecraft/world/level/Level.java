// Stand-in for the host API type net.minecraft.world.level.Level: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A level without blocks: entities by id and UUID, game and day time, rules, difficulty. Sounds
 * and particles are recorded, not played.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")),
            new ResourceLocation("overworld"));

    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> byUuid = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    /**
     * With no setter, this stays NORMAL; the game's Level reads difficulty from its level data.
     */
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;
    private long dayTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
        this.dimension = dimension;
    }

    protected Level(boolean clientSide) {
        this(clientSide, f_46428_);
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public Difficulty m_46791_() {
        return difficulty;
    }

    // ---- time ----

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** One tick: game and day time advance, then every entity in the level ticks once. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.m_213877_() && !entity.m_20159_()) entity.tickInLevel();
        }
    }

    // ---- entities ----

    /** addFreshEntity: the entity joins this level under its own id and UUID, unless Forge's join event is canceled. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_()) || byUuid.containsKey(entity.m_20148_())) return false;
        if (entity.m_9236_() != this) entity.m_284535_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        byUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Called by an entity when it is removed. */
    public void entityRemoved(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
        byUuid.remove(entity.m_20148_(), entity);
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    protected Entity byUuid(UUID id) {
        return byUuid.get(id);
    }

    public Player m_46003_(UUID id) {
        return byUuid.get(id) instanceof Player player ? player : null;
    }

    public List<Entity> allEntities() {
        return List.copyOf(entities.values());
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** getEntities(except, box, predicate) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && e.m_20191_().m_82381_(box) && predicate.test(e)) found.add(e);
        }
        return found;
    }

    /** getEntitiesOfClass(type, box, predicate) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    // ---- collisions and rays: the level holds no blocks ----

    /** getEntityCollisions: no stand-in entity is solid to others (boats, shulkers). */
    public List<VoxelShape> m_183134_(Entity entity, AABB box) {
        return List.of();
    }

    /** noCollision */
    public boolean m_45756_(Entity entity, AABB box) {
        // Since m_183134_ returns an empty list, this is always true unless a subclass overrides
        // it; the game's check also tests block shapes and the world border.
        return m_183134_(entity, box).isEmpty();
    }

    /** clip: no block is ever hit, so the ray misses at its end. */
    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        Vec3 d = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(to));
    }

    // ---- sounds and particles (recorded) ----

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch));
    }

    /**
     * Here the sound is recorded, except is always null and delayed is ignored; the game's base
     * Level does nothing, and its client level uses the flag to delay the sound by distance.
     */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        sounds.add(new Sound(null, x, y, z, sound, source, volume, pitch));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(particle, x, y, z, dx, dy, dz, 1));
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        // Here force is ignored, so this records the same particle as the plain form, with a count
        // of 1.
        m_7106_(particle, x, y, z, dx, dy, dz);
    }

    protected void recordParticle(Particle particle) {
        particles.add(particle);
    }

    public List<Sound> sounds() {
        return sounds;
    }

    public List<Particle> particles() {
        return particles;
    }

    public record Sound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A particle, or a server-side burst of {@code count} (dx..dz then the spread). */
    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz, int count) {
    }
}
