/*
 * Checks the client rules one test at a time against a TestWorld built per test instance: trail
 * history padding and smoothing, wake config fallbacks, coating upload gating, the arc colour
 * ramp, timed overrides, art wakes and swing sounds, the full-bright spectral model,
 * contact-window trails and particle providers. Some tests swap shared state (reloaded resources,
 * forced overrides, the Minecraft fields cleared after each test), so each one restores or clears
 * what it changed.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import com.er.TestWorld;
import com.er.client.wake.DeathFireWake;
import com.er.client.wake.ElementalSwingSounds;
import com.er.client.wake.MagicalArtWake;
import com.er.client.wake.SlashOverride;
import com.er.client.wake.TrailCurveHistory;
import com.er.client.wake.TrailSmoothing;
import com.er.client.wake.WakeConfig;
import com.er.gameasset.GreatswordAnimations;
import com.er.particle.ERParticles;
import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteTicker;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle.TrailEdge;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The rules, branches and fallbacks the client jobs rest on. */
class ClientRulesTest {
    private final TestWorld world = new TestWorld();

    @AfterEach
    void leave() {
        // Both fields live on the shared object m_91087_ returns, so clearing them after every
        // test keeps whatever one test connected from leaking into the next.
        Minecraft.m_91087_().f_91074_ = null;
        Minecraft.m_91087_().f_91073_ = null;
    }

    /**
     * Gives an accessor that carries only a registry name and yields a null animation, enough for
     * checks that match by id alone.
     */
    private static AssetAccessor<StaticAnimation> named(String id) {
        return new AssetAccessor<>() {
            public StaticAnimation get() { return null; }
            public ResourceLocation registryName() { return new ResourceLocation(id); }
        };
    }

    private static void reload(ResourceManager resources) {
        // Feeds the same resources to every listener the test game holds, so each re-reads its
        // config from them.
        TestWorld.game().reloadListeners().getListeners().forEach(listener -> listener.m_6213_(resources));
    }

    @Test
    void shortHistoriesArePaddedAndOnlyMiddleEdgesSmoothed() {
        List<TrailEdge> edges = new ArrayList<>(List.of(new TrailEdge(Vec3.f_82478_, new Vec3(0, 0, 1), 5)));
        List<TrailEdge> none = new ArrayList<>();
        // One edge with 4 interpolations is expected to pad out to 3 edges (one fewer than the
        // count), while an empty history stays empty because there is no edge to copy.
        TrailCurveHistory.repairShortHistory(edges, none, 4, e -> new TrailEdge(e.start, e.end, 9));
        assertEquals(3, edges.size(), "4 interpolations read back 3 edges");
        assertTrue(none.isEmpty(), "an empty history has nothing to copy");
        List<TrailEdge> line = new ArrayList<>();
        for (double x : new double[]{0, 2, 2}) line.add(new TrailEdge(new Vec3(x, 0, 0), new Vec3(x, 1, 0), 5));
        line.add(new TrailEdge(new Vec3(6, 0, 0), new Vec3(6, 1, 0), 5));
        // Edges sit at x = 0, 2, 2, 6; with a window of 2 and factor 0.5 only index 2 is expected
        // to move, since the newest is pinned: its neighbours 2 and 6 meet at 4, and halfway from
        // 2 to 4 is 3, while index 1 would have gone to 1.5 had it moved.
        TrailSmoothing.smooth(line, 2, 0.5F);
        assertEquals(2.0, line.get(1).start.f_82479_, 1e-9, "only the newest edges move");
        assertEquals(3.0, line.get(2).start.f_82479_, 1e-9, "halfway to its neighbours' midpoint");
        assertEquals(6.0, line.get(3).start.f_82479_, 1e-9, "the newest edge stays on the blade");
    }

    @Test
    void wakePartsComeFromTheAnimationThenTheMoveThenTheDefault() {
        try {
            // The lookups below read the testassets config, so it must be loaded first.
            reload(new ResourceManager("testassets"));
            ResourceLocation test = new ResourceLocation("er_animations", "biped/test");
            // The move class picks the family when no animation is given: a fiery ATTACK resolves
            // to ember_spew, a fiery HEAVY to frost_spew.
            assertEquals("ember_spew", WakeConfig.resolve("fiery", MoveClass.ATTACK, null).get(0).family());
            assertEquals("frost_spew", WakeConfig.resolve("fiery", MoveClass.HEAVY, null).get(0).family());
            // An entry keyed by the animation id beats the move-class one, here giving a rate of
            // 2.0.
            assertEquals(2.0, WakeConfig.resolve("fiery", MoveClass.HEAVY, test).get(0).rate());
            // A key with no entry for the move gives an empty list, not null.
            assertTrue(WakeConfig.resolve("holy", MoveClass.ATTACK, null).isEmpty());
            assertEquals(7, WakeConfig.trailLife(true, MoveClass.SKILL));
            assertEquals(6, WakeConfig.trailLife(false, MoveClass.SKILL), "a texture the file leaves out keeps 6 ticks");
            assertEquals(0.5F, WakeConfig.trailSmooth());
        } finally {
            // Runs even when an assertion fails, so later tests see the default config again.
            reload(new ResourceManager());
        }
    }

    @Test
    void coatingUploadsStopWhileUndrawnAndResumeOnceDrawn() {
        // Only sprites under item/coating are gated; other item textures keep uploading.
        assertTrue(CoatingUploadGate.covers(new ResourceLocation("er_animations", "item/coating/fire")));
        assertFalse(CoatingUploadGate.covers(new ResourceLocation("er_animations", "item/claymore")));
        int[] uploads = {0};
        CoatingUploadGate gate = new CoatingUploadGate();
        SpriteTicker ticker = CoatingSpriteUploads.wrap(gate, new SpriteTicker() {
            public void m_247697_(int x, int y) { uploads[0]++; }
            public void close() { }
        });
        // Thirty ticks with no markVisible call let exactly GRACE uploads through, so this test
        // assumes GRACE is below 30.
        for (int i = 0; i < 30; i++) ticker.m_247697_(0, 0);
        assertEquals(CoatingUploadGate.GRACE, uploads[0], "uploads stop once the sprite goes undrawn");
        // One visibility mark is enough for the next tick to upload again.
        CoatingSpriteUploads.markVisible(gate);
        ticker.m_247697_(0, 0);
        assertEquals(CoatingUploadGate.GRACE + 1, uploads[0], "drawing it resumes them");
    }

    @Test
    void rampRunsFromShadowToHighlight() {
        ArcRamp fire = ArcRamp.FIRE;
        // At 5.0 the ramp gives the palette colour itself.
        assertEquals(0xFCAD3F, fire.stop(5.0F), "the lit face shows the palette colour");
        // Inputs clamp to the range 3.5 to 7.6: -4 reads like 3.5 and 99 like 7.6, and the lowest
        // byte grows towards the top of that range.
        assertEquals(fire.stop(-4F), fire.stop(3.5F));
        assertEquals(fire.stop(99F), fire.stop(7.6F));
        assertTrue((fire.stop(7.6F) & 0xFF) > (fire.stop(2.9F) & 0xFF));
    }

    @Test
    void timedOverridesWinWhileLiveAndExpire() {
        LocalPlayer player = world.connect(world.join("forced"));
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, claymore);
        WeaponCoatings.apply(claymore, "fire", 0);
        // Forces the colour (0, 1, 0) for 2 ticks on top of a fire coating, so the result shows
        // which of the two wins.
        TrailOverrides.force(player, new float[]{0F, 1F, 0F}, 2);
        SlashOverride.begin(player, "holy", 2);
        TrailInfo trail = new TrailInfo.Builder().startPos(Vec3.f_82478_).endPos(new Vec3(0, 0, -1)).create();
        // While the override lives, the rebuilt trail takes its green 1 and red 0 rather than the
        // coating's colour, at full alpha.
        TrailInfo forced = TrailBand.rebuild(trail, patch, GreatswordAnimations.AUTO1);
        assertEquals(1F, forced.gCol());
        assertEquals(0F, forced.rCol(), "the forced colour beats the coating");
        assertEquals(1F, TrailBand.alphaFor(forced, patch, GreatswordAnimations.AUTO1));
        assertEquals("holy", SlashOverride.get(player).wakeKey());
        // Two client ticks use up the 2-tick lifetime of both overrides, after which each lookup
        // gives null.
        TestWorld.clientTick();
        TestWorld.clientTick();
        assertNull(TrailOverrides.colorFor(patch));
        assertNull(SlashOverride.get(player));
    }

    @Test
    void artWakesAndSwingSoundClaims() {
        LocalPlayer player = world.connect(world.join("artist"));
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        var death = named("bks_weapon_arts:biped/biped_weapon_skill_destined_death_attack1");
        // The match goes by the whole id: the same path under er_animations is rejected.
        assertTrue(DeathFireWake.matches(death));
        assertFalse(DeathFireWake.matches(named("er_animations:biped/biped_weapon_skill_destined_death_attack1")));
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, claymore);
        // The art wake needs both a matching animation and a coating: uncoated gives null, frost
        // gives the frosty key, and a plain greatsword swing gives null even when coated.
        assertNull(MagicalArtWake.active(patch, death, InteractionHand.MAIN_HAND), "an uncoated blade sheds no art wake");
        WeaponCoatings.apply(claymore, "frost", 0);
        assertEquals("frosty", MagicalArtWake.active(patch, death, InteractionHand.MAIN_HAND).key());
        assertNull(MagicalArtWake.active(patch, GreatswordAnimations.AUTO1, InteractionHand.MAIN_HAND));
        // A claim succeeds once per key and animation play: a repeat of frosty fails, holy on the
        // same play succeeds, and frosty on another animation succeeds again.
        assertTrue(ElementalSwingSounds.claim(patch, death, null, "frosty"));
        assertFalse(ElementalSwingSounds.claim(patch, death, null, "frosty"), "one sound per key and play");
        assertTrue(ElementalSwingSounds.claim(patch, death, null, "holy"));
        assertTrue(ElementalSwingSounds.claim(patch, GreatswordAnimations.AUTO1, null, "frosty"), "another play sounds again");
    }

    @Test
    void onlyTheSpectralBladeIsBakedFullBright() {
        var spectral = new net.minecraft.client.resources.model.ModelResourceLocation(
                new ResourceLocation("er_animations", "moonknight_greatsword_spectral"), "inventory");
        var other = new ResourceLocation("er_animations", "item/claymore");
        // 32 ints hold four vertices of eight ints each, all zero, so the quad starts with no
        // light.
        BakedModel plain = new SimpleBakedModel(null, List.of(new BakedQuad(new int[32], -1, null, null, true)));
        // Both ids share one model, so any change to the shared object would show on the unwrapped
        // id as well.
        Map<ResourceLocation, BakedModel> models = new HashMap<>(Map.of(spectral, plain, other, plain));
        // Posting the event runs the registered baking handler over this map.
        ModLoader.get().postEvent(new ModelEvent.ModifyBakingResult(models));
        assertSame(plain, models.get(other));
        // Index 6 is the packed light of the first vertex, and 0xF000F0 is full block and sky
        // light.
        assertEquals(0xF000F0, models.get(spectral).m_213637_(null, null, null).get(0).m_111303_()[6]);
        // Goes the way the item renderer does, through applyTransform and then getRenderPasses; a
        // wrapper that handed these to the wrapped model would draw the unlit original here.
        BakedModel drawn = models.get(spectral).applyTransform(ItemDisplayContext.GUI, new PoseStack(), false)
                .getRenderPasses(new ItemStack(ERItems.MOONKNIGHT_SPECTRAL.get()), false).get(0);
        assertEquals(0xF000F0, drawn.m_213637_(null, null, null).get(0).m_111303_()[6], "the item renderer draws the bright faces");
        // The bright quads are new ones, so the original model's light stays 0.
        assertEquals(0, plain.m_213637_(null, null, null).get(0).m_111303_()[6], "the baked original is untouched");
    }

    @Test
    void contactWindowsBecomeTrailsOfTheirToolHand() {
        var swing = new StaticAnimation(false, null, null);
        // Each window is start, end and a hand flag: 0 gives a main-hand trail on Tool_R, 1 an
        // off-hand trail on Tool_L, starting at the window's own start time.
        GreatswordTrails.addContactWindows(swing, List.of(new float[]{0.1F, 0.3F, 0}, new float[]{0.4F, 0.5F, 1}));
        List<TrailInfo> trails = swing.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow();
        assertEquals(List.of(InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND), trails.stream().map(TrailInfo::hand).toList());
        assertEquals(List.of("Tool_R", "Tool_L"), trails.stream().map(TrailInfo::joint).toList());
        assertEquals(0.4F, trails.get(1).startTime());
    }

    @Test
    void everyModParticleHasAProvider() {
        var event = new RegisterParticleProvidersEvent();
        // Posting through the loader lets every provider listener register before the lookups
        // below.
        ModLoader.get().postEvent(event);
        assertTrue(event.getSpriteSets().containsKey(ERParticles.SLASH_BOLT_SPARK.get()));
        // The wake id is the failure message, so a missing provider names its wake.
        ERParticles.WAKES.values().forEach(wake -> assertTrue(event.getSpriteSets().containsKey(wake.get()), wake.getId().toString()));
    }
}
