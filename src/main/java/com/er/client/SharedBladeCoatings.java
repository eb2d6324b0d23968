/*
 * Overlays a coating texture on held weapons by drawing extra textured quads over the item model.
 * On each client resource reload, load reads a JSON fittings file and keeps a per-item fit only
 * when the SHA-256 of that fit's base texture matches a recorded hash. It then publishes the
 * result as one immutable State in a volatile field. render reads that snapshot, picks the held
 * fit whose base sprite and size match the baked model, asks WeaponCoatings which coating kind
 * applies for the hand, and emits a front and back quad per face. registerReload must be hooked up
 * for anything to draw, since state starts empty.
 */
package com.er.client;

import com.er.weapon.WeaponCoatings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Draws coating sprites over held weapon geometry, fitted by hash-checked quads. */
public final class SharedBladeCoatings {
    private static final ResourceLocation FITTINGS = new ResourceLocation("er_animations", "shared_blade_fittings.json");
    /**
     * Volatile and only ever replaced whole, so the render thread sees either the previous
     * snapshot or a fully built new one, never a half-filled map.
     */
    private static volatile State state = State.EMPTY;

    private SharedBladeCoatings() {}

    /**
     * Registers load as a reload listener, so fittings and hashes are recomputed whenever client
     * resources reload.
     */
    public static void registerReload(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) SharedBladeCoatings::load);
    }

    /**
     * A read or digest failure returns a fallback value instead of throwing, so one unreadable
     * texture does not abort the whole reload.
     */
    private static String spriteHash(ResourceManager resources, ResourceLocation id) {
        try (var stream = resources.m_215595_(id)) {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(stream.readAllBytes()));
        } catch (IOException | NoSuchAlgorithmException exception) {
            return "";
        }
    }

    /**
     * Emits four vertices in the order (x0,y0), (x1,y0), (x1,y1), (x0,y1). y0 pairs with v1 and y1
     * with v0 because texture v grows downward while model y grows upward. Swapping x0 and x1
     * reverses the winding, which render uses for the back layer.
     */
    private static void face(VertexConsumer vertices, PoseStack.Pose pose, float x0, float x1, float y0, float y1,
                             float z, float u0, float u1, float v0, float v1, float nz, int light, int overlay,
                             int opacity) {
        vertex(vertices, pose, x0, y0, z, u0, v1, nz, light, overlay, opacity);
        vertex(vertices, pose, x1, y0, z, u1, v1, nz, light, overlay, opacity);
        vertex(vertices, pose, x1, y1, z, u1, v0, nz, light, overlay, opacity);
        vertex(vertices, pose, x0, y1, z, u0, v0, nz, light, overlay, opacity);
    }

    /**
     * Writes a white vertex with the given alpha, UV, overlay and light. The position goes through
     * the pose matrix and the normal (0,0,nz) through the pose normal matrix.
     */
    private static void vertex(VertexConsumer vertices, PoseStack.Pose pose, float x, float y, float z, float u, float v,
                               float nz, int light, int overlay, int opacity) {
        vertices.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, opacity).m_7421_(u, v).m_86008_(overlay).m_85969_(light)
                .m_252939_(pose.m_252943_(), 0, 0, nz).m_5752_();
    }

    /**
     * Everything is built in locals and assigned to state only at the end. Any missing key, wrong
     * JSON type or unknown kind name lands in the catch and resets state to EMPTY, dropping every
     * item rather than just the bad entry.
     */
    private static void load(ResourceManager resources) {
        var loaded = new HashMap<ResourceLocation, WeaponFits>();
        var sprites = new EnumMap<WeaponCoatings.Kind, ResourceLocation>(WeaponCoatings.Kind.class);
        // Shared by all fits of this reload, so a texture used by many items is hashed once.
        var digests = new HashMap<ResourceLocation, String>();
        try {
            var optional = resources.m_213713_(FITTINGS);
            if (optional.isEmpty()) {
                state = State.EMPTY;
                return;
            }
            try (var reader = optional.get().m_215508_()) {
                var root = JsonParser.parseReader(reader).getAsJsonObject();
                if (root.get("version").getAsInt() != 1) throw new IOException("Unknown fitting format");
                for (var entry : root.getAsJsonObject("items").entrySet()) {
                    var json = entry.getValue().getAsJsonObject();
                    var held = new ArrayList<Fit>();
                    var fit = parseFit(resources, json.getAsJsonObject("held"), digests);
                    if (fit != null) held.add(fit);
                    if (json.has("held_variants")) {
                        for (var variant : json.getAsJsonArray("held_variants")) {
                            fit = parseFit(resources, variant.getAsJsonObject(), digests);
                            if (fit != null) held.add(fit);
                        }
                    }
                    var icon = parseFit(resources, json.getAsJsonObject("gui"), digests);
                    // An item is kept only if at least one held fit or its gui fit passed the hash
                    // and shape checks.
                    if (!held.isEmpty() || icon != null) {
                        loaded.put(new ResourceLocation(entry.getKey()), new WeaponFits(List.copyOf(held), icon));
                    }
                }
                // Keys must be exact Kind constant names. valueOf throws for anything else, which
                // empties the whole state.
                for (var entry : root.getAsJsonObject("sprites").entrySet()) {
                    sprites.put(WeaponCoatings.Kind.valueOf(entry.getKey()), new ResourceLocation(entry.getValue().getAsString()));
                }
            }
            state = new State(Map.copyOf(loaded), Map.copyOf(sprites));
            LogUtils.getLogger().info("Registered shared blade coatings for {} items", loaded.size());
        } catch (IOException | RuntimeException exception) {
            state = State.EMPTY;
            LogUtils.getLogger().warn("Could not load shared blade coating fittings", exception);
        }
    }

    /**
     * Returns null when the object is absent or fails a check, and callers then simply skip that
     * fit.
     */
    private static Fit parseFit(ResourceManager resources, JsonObject json, Map<ResourceLocation, String> digests) {
        if (json == null) return null;
        var base = new ResourceLocation(json.get("sprite").getAsString());
        // Turns a sprite id into its texture file, e.g. a:item/sword becomes
        // a:textures/item/sword.png.
        var texture = new ResourceLocation(base.m_135827_(), "textures/" + base.m_135815_() + ".png");
        var digest = digests.computeIfAbsent(texture, id -> spriteHash(resources, id));
        // The fit only applies while the base texture still matches one of the recorded hashes.
        if (!json.get("sha256").getAsString().equals(digest)
                && (!json.has("alternate_sha256") || !json.get("alternate_sha256").getAsString().equals(digest))) return null;
        var size = json.getAsJsonArray("size");
        int width = size.get(0).getAsInt();
        int height = size.get(1).getAsInt();
        // Width and height divide every pixel coordinate below, so non-positive sizes are
        // rejected.
        if (width < 1 || height < 1) return null;
        // The defaults place the two coating layers 0.033 either side of 0.5. The front layer must
        // lie strictly above the back one.
        float front = json.has("front_z") ? json.get("front_z").getAsFloat() : 0.533f;
        float back = json.has("back_z") ? json.get("back_z").getAsFloat() : 0.467f;
        if (!Float.isFinite(front) || !Float.isFinite(back) || front <= back) return null;
        var faces = new ArrayList<Face>();
        // Each quad is [x0,y0,x1,y1,u0,v0,u1,v1,opacity?] in texture pixels. With size 16x16 and
        // [4,2,6,10,0,0,16,8], it becomes left 0.25, bottom 1-10/16=0.375, right 0.375, top 0.875,
        // with u 0..0.125 and v 0..0.25. A missing opacity means 255, and out-of-range values are
        // clamped.
        for (var element : json.getAsJsonArray("quads")) {
            var face = element.getAsJsonArray();
            faces.add(new Face(face.get(0).getAsFloat() / width, 1 - face.get(3).getAsFloat() / height,
                    face.get(2).getAsFloat() / width, 1 - face.get(1).getAsFloat() / height,
                    face.get(4).getAsFloat() / 128f, face.get(5).getAsFloat() / 32f,
                    face.get(6).getAsFloat() / 128f, face.get(7).getAsFloat() / 32f,
                    face.size() > 8 ? Math.max(0, Math.min(255, face.get(8).getAsInt())) : 255));
        }
        return new Fit(base, width, height, front, back, List.copyOf(faces));
    }

    public static void render(ItemStack stack, ItemDisplayContext context, PoseStack matrices,
                              MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        // GUI rendering is never coated here.
        if (context == ItemDisplayContext.GUI) return;
        // The volatile field is read once so the whole call works on a single snapshot even if a
        // reload swaps state meanwhile.
        var loaded = state;
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        var fits = loaded.items.get(id);
        if (fits == null || model.m_7521_()) return;
        var base = model.m_6160_();
        if (base == null) return;
        Fit fit = null;
        // The first held fit matching the model's sprite name and pixel size wins, so held is
        // tried before held_variants in file order.
        for (var candidate : fits.held) {
            if (candidate.base.equals(base.m_245424_().m_246162_()) && candidate.width == base.m_245424_().m_246492_()
                    && candidate.height == base.m_245424_().m_245330_()) { fit = candidate; break; }
        }
        if (fit == null) return;
        var client = Minecraft.m_91087_();
        if (client.f_91073_ == null) return;
        // Left-hand contexts and the DancerBlades secondary pass use the off hand's coating.
        // Everything else uses the main hand.
        var hand = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND || DancerBlades.secondaryPass()
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        var kind = WeaponCoatings.skinKind(stack, client.f_91073_.m_46467_(), hand);
        // A null kind means this stack currently has no coating to show.
        if (kind == null) return;
        var sprite_id = loaded.sprites.get(kind);
        if (sprite_id == null) return;
        var sprite = client.m_91258_(TextureAtlas.f_118259_).apply(sprite_id);
        // If the atlas hands back a sprite under a different name, the requested coating is not in
        // the atlas, so nothing is drawn.
        if (!sprite_id.equals(sprite.m_245424_().m_246162_())) return;
        if (sprite.m_245424_() instanceof CoatingSpriteUploadAccess access) access.er$markCoatingSpriteVisible();
        var vertices = buffers.m_6299_(RenderType.m_110467_(TextureAtlas.f_118259_));
        var pose = matrices.m_85850_();
        // Quad UV fractions are mapped into this sprite's region of the block atlas.
        float u0 = sprite.m_118409_(), v0 = sprite.m_118411_();
        float urange = sprite.m_118410_() - u0, vrange = sprite.m_118412_() - v0;
        for (var quad : fit.faces) {
            // For example, with the sprite at u 0.5..0.625 and quad.u0 0.125, qu0 = 0.5 +
            // 0.125*0.125 = 0.515625.
            float qu0 = u0 + quad.u0 * urange, qv1 = v0 + quad.v1 * vrange;
            float qu1 = u0 + quad.u1 * urange, qv0 = v0 + quad.v0 * vrange;
            face(vertices, pose, quad.left, quad.right, quad.bottom, quad.top, fit.frontZ,
                    qu0, qu1, qv0, qv1, 1f, light, overlay, quad.opacity);
            // The back layer swaps the x bounds and u bounds together, so the winding flips toward
            // -z while the texture stays aligned with the front. Its normal is -1.
            face(vertices, pose, quad.right, quad.left, quad.bottom, quad.top, fit.backZ,
                    qu1, qu0, qv0, qv1, -1f, light, overlay, quad.opacity);
        }
    }

    /**
     * held lists the fits tried in order. icon holds the parsed gui fit.
     */
    private record WeaponFits(List<Fit> held, Fit icon) {}

    private record Fit(ResourceLocation base, int width, int height, float frontZ, float backZ, List<Face> faces) {}

    /**
     * Positions are fractions of the model square with y up. The u and v values are fractions of
     * the coating sprite, and opacity is 0..255.
     */
    private record Face(float left, float bottom, float right, float top, float u0, float v0,
                        float u1, float v1, int opacity) {}

    /**
     * EMPTY is used before the first load, when no fittings file exists, and after any load
     * failure.
     */
    private record State(Map<ResourceLocation, WeaponFits> items, Map<WeaponCoatings.Kind, ResourceLocation> sprites) {
        static final State EMPTY = new State(Map.of(), Map.of());
    }
}
