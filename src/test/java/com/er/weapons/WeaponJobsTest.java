/*
 * Runs each job of the weapon area through a live test world: registration and creative tabs,
 * tooltips, attribute modifiers, coatings and the ercoat command, enhancements on the anvil,
 * combat effects, data-driven weapon types, the colossus stage, the reverse-grip recipe, soulbound
 * drops, loot and config migration. Tests post Forge events directly or tick the world, then read
 * back items, attributes and capabilities. All of them share one world and one counter that keeps
 * player names unique. Tests that change global state (sword stats, a hold, config values) undo it
 * in finally blocks so later tests start clean.
 */
package com.er.weapons;

import static org.junit.jupiter.api.Assertions.*;

import com.er.TestWorld;
import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ERWeapons;
import com.er.progression.SomberWeaponLoot;
import com.er.registry.EREnchantments;
import com.er.registry.ERItems;
import com.er.registry.ERRecipes;
import com.er.weapon.AssemblyAssignment;
import com.er.weapon.ColossusCollider;
import com.er.weapon.ColossusStage;
import com.er.skill.ERSkills;
import com.er.weapon.OccultPool;
import com.er.weapon.SizedBox;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponRoster;
import com.google.common.collect.Multimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/** The weapon area's jobs, each run from the start as the game joins it. */
class WeaponJobsTest {
    /** Another mod's halberd, registered as the game starts (test data gives it a tag and a weapon file). */
    static final Item FOREIGN_HALBERD = foreign(new ResourceLocation("weapons_test", "war_halberd"));
    /**
     * Declared after FOREIGN_HALBERD, so this world is created only after the foreign item has
     * been registered.
     */
    static final TestWorld W = new TestWorld();
    /**
     * Appended to each joining player's name so every test gets a fresh, distinct player in the
     * shared world.
     */
    static int players;

    static Item foreign(ResourceLocation id) {
        // Starts the game before registering, since this runs from a static initializer ahead of
        // W's own creation.
        TestWorld.game();
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }

    /**
     * Joins a new player and puts a fresh stack of the item in the main hand, so each test's held
     * weapon begins with no tags or enchantments.
     */
    static ServerPlayer holding(Item item) {
        ServerPlayer p = W.join("weapons" + players++);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        return p;
    }

    static CapabilityItem capability(ItemStack stack) {
        return EpicFightCapabilities.getItemStackCapability(stack);
    }

    static List<String> keys(List<Component> lines) {
        List<String> keys = new ArrayList<>();
        // Reduces each tooltip line to the string the assertions compare against translation keys,
        // so the tests check which lines appear and in what order rather than the rendered text.
        for (Component c : lines) keys.add(c.m_214077_().m_237508_());
        return keys;
    }

    static double amount(Multimap<Attribute, AttributeModifier> map, Attribute attribute, String name) {
        // Sums every modifier with that exact name, so the result is 0 when none match, and
        // modifiers that share the name add together.
        return map.get(attribute).stream().filter(m -> m.m_22214_().equals(name))
                .mapToDouble(AttributeModifier::m_22218_).sum();
    }

    static JsonObject json(String resource) throws Exception {
        try (var in = WeaponJobsTest.class.getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static ItemStack book(WeaponProperty property, int level) {
        // Builds an enchanted book carrying the mod's enchantment for the property at the given
        // level, for use as the right-hand input of an anvil.
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(EREnchantments.enchantment(property), level));
    }

    @Test
    void everyWeaponIsRegisteredAndRostered() {
        // The weapon list, the roster and the item registry must agree one to one: 146 weapons,
        // each registered under its id and each found in the roster.
        assertEquals(146, ERItems.ALL_WEAPONS.size());
        assertEquals(ERItems.ALL_WEAPONS.size(), WeaponRoster.all().size());
        for (RegistryObject<Item> weapon : ERItems.ALL_WEAPONS) {
            assertSame(weapon.get(), ForgeRegistries.ITEMS.getValue(weapon.getId()));
            assertNotNull(WeaponRoster.get(weapon.get()), weapon.getId().toString());
        }
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("er_animations", "katana_sheath")));
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("er_animations", "slash")));
    }

    @Test
    void creativeTabsShowWeaponsAndOnlyFirstLevelBooks() {
        CreativeModeTab own = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation("er_animations", "weapons"));
        Collection<ItemStack> shown = own.m_261235_();
        for (RegistryObject<Item> weapon : ERItems.ALL_WEAPONS)
            assertTrue(shown.stream().anyMatch(s -> s.m_41720_() == weapon.get()), weapon.getId().toString());
        CreativeModeTab combat = BuiltInRegistries.CREATIVE_MODE_TAB.m_6246_(CreativeModeTabs.f_256797_);
        // The combat tab must list mod weapons 146 times in all, matching the count of the weapon
        // list.
        assertEquals(146, combat.m_261235_().stream().filter(s -> ERItems.ALL_WEAPONS.stream()
                .anyMatch(w -> w.get() == s.m_41720_())).count());
        CreativeModeTab ingredients = BuiltInRegistries.CREATIVE_MODE_TAB.m_6246_(CreativeModeTabs.f_256968_);
        // Keeps only the ingredient-tab books that carry an enchantment from the er_animations
        // namespace. There must be 17 of them, each at level 1, while the vanilla books beside
        // them remain.
        List<ItemStack> books = ingredients.m_261235_().stream()
                .filter(s -> EnchantmentHelper.m_44831_(s).keySet().stream()
                        .anyMatch(e -> "er_animations".equals(ForgeRegistries.ENCHANTMENTS.getKey(e).m_135827_())))
                .toList();
        assertEquals(17, books.size());
        books.forEach(b -> assertEquals(1, EnchantmentHelper.m_44831_(b).values().iterator().next()));
        assertTrue(ingredients.m_261235_().stream().anyMatch(b -> EnchantmentHelper.m_44831_(b)
                .equals(Map.of(net.minecraft.world.item.enchantment.Enchantments.QUICK_CHARGE, 3))), "vanilla's top books stay");
    }

    @Test
    void tooltipsNamePropertyTraitAndInnatePowers() {
        ItemStack katana = new ItemStack(ERItems.UCHIGATANA.get());
        // The property is written as a plain string tag. The tooltip then lists the property name,
        // its description and the weapon's trait, in that order.
        katana.m_41784_().m_128359_("er_property", "fiery");
        List<Component> lines = new ArrayList<>();
        katana.m_41720_().m_7373_(katana, W.level, lines, TooltipFlag.f_256752_);
        assertEquals(List.of("weapon_property.er_animations.fiery", "weapon_property.er_animations.fiery.desc",
                "weapon_trait.er_animations.cutting"), keys(lines));

        ItemStack somber = new ItemStack(ERItems.REDUVIA.get());
        List<Component> tip = new ArrayList<>();
        somber.m_41720_().m_7373_(somber, W.level, tip, TooltipFlag.f_256752_);
        // A somber weapon with no property tag shows only its innate enhancement line.
        assertEquals(List.of("innate_enhancement.er_animations.blood_lord"), keys(tip));

        ItemStack dancer = new ItemStack(ERItems.DANCERS_ENCHANTED_SWORDS.get());
        List<Component> event = new ArrayList<>();
        // The dancer's ember line comes from a tooltip event listener rather than from the item
        // itself, so the event is posted directly with no player.
        TestWorld.post(new ItemTooltipEvent(dancer, null, event, TooltipFlag.f_256752_));
        assertTrue(keys(event).contains("tooltip.er_animations.dancer.ember"), keys(event).toString());
    }

    @Test
    void attributeModifiersCarryConfigCoatingEnhancementTraitAndTachiStats() {
        // Configured damage wins over the registered figure: bloodhounds_fang shows 9, not 11.
        ItemStack fang = new ItemStack(ERItems.BLOODHOUNDS_FANG.get());
        assertEquals(8.0, amount(fang.m_41638_(EquipmentSlot.MAINHAND), Attributes.f_22281_, "Weapon modifier"));

        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        claymore.m_41663_(EREnchantments.enchantment(WeaponProperty.SIMPLE), 1);
        // Enchants the claymore with the simple enhancement and coats it with fire at the current
        // game time. Both show up as separately named attack-damage modifiers in the main hand,
        // and the coating adds nothing in the off hand.
        assertTrue(WeaponCoatings.apply(claymore, "fire", W.level.m_46467_()));
        Multimap<Attribute, AttributeModifier> map = claymore.m_41638_(EquipmentSlot.MAINHAND);
        assertTrue(amount(map, Attributes.f_22281_, "er_enhancement_simple") > 0);
        assertTrue(amount(map, Attributes.f_22281_, "er_coating_damage") > 0);
        assertEquals(0.0, amount(claymore.m_41638_(EquipmentSlot.OFFHAND), Attributes.f_22281_, "er_coating_damage"));

        ItemStack bastard = new ItemStack(ERItems.BASTARD_SWORD.get());
        // The bastard sword's trait adds 3 max stamina through a modifier named er_trait_stamina.
        assertEquals(3.0, amount(bastard.m_41638_(EquipmentSlot.MAINHAND),
                EpicFightAttributes.MAX_STAMINA.get(), "er_trait_stamina"), 1e-6);

        // A foreign item assigned the sword family gets the fixed sword stats.
        AssemblyAssignment.applySwordStats(Items.f_42416_, true);
        try {
            Multimap<Attribute, AttributeModifier> iron = new ItemStack(Items.f_42416_).m_41638_(EquipmentSlot.MAINHAND);
            assertEquals(7.0, amount(iron, Attributes.f_22281_, "Armaments damage"), 1e-6);
            assertEquals(-2.4, amount(iron, Attributes.f_22283_, "Armaments speed"), 1e-6);
        } finally {
            // applySwordStats changes a shared item, so reset runs in finally to keep the sword
            // stats from leaking into other tests.
            AssemblyAssignment.reset();
        }
    }

    @Test
    void coatingTheHeldWeaponRaisesItsHoldersAttackDamage() {
        ServerPlayer player = holding(ERItems.CLAYMORE.get());
        double plain = player.m_21133_(Attributes.f_22281_);
        assertTrue(WeaponCoatings.apply(player.m_21205_(), "fire", W.level.m_46467_()));
        // The holder's attribute is read again only after a tick, by which time the coated stack's
        // modifiers count toward it.
        W.tick();
        assertTrue(player.m_21133_(Attributes.f_22281_) > plain, "the coated blade strikes harder");
    }

    @Test
    void ercoatCoatsTheHeldWeaponAndRefusesOthers() throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = W.server.m_129892_().m_82094_();
        ServerPlayer swordsman = holding(ERItems.CLAYMORE.get());
        // Permission level 2. execute returns 1 when the held weapon takes the coating, and 0 plus
        // a failure message when the item cannot be coated.
        CommandSourceStack source = new CommandSourceStack(W.server, W.level, swordsman, 2);
        assertEquals(1, dispatcher.execute("ercoat poison", source));
        assertEquals(List.of(WeaponCoatings.Kind.POISON).toString(),
                WeaponCoatings.kinds(swordsman.m_21205_(), W.level.m_46467_()).stream().toList().toString());

        ServerPlayer digger = holding(Items.f_42416_);
        CommandSourceStack other = new CommandSourceStack(W.server, W.level, digger, 2);
        assertEquals(0, dispatcher.execute("ercoat fire", other));
        assertEquals("This weapon cannot be coated.", other.failures().get(0).getString());
    }

    @Test
    void coatingClockExpiresCoatingsAndCyclesNaturalOnes() {
        ServerPlayer player = holding(ERItems.CLAYMORE.get());
        long start = W.level.m_46467_();
        WeaponCoatings.apply(player.m_21205_(), "frost", start);
        // Moves the clock exactly DURATION ticks past the coating, which already counts as
        // expired. The tick event then removes the coating from the stored elements tag as well,
        // not just from the kinds that are reported.
        W.level.setGameTime(start + WeaponCoatings.DURATION);
        TestWorld.post(new LivingEvent.LivingTickEvent(player));
        assertTrue(WeaponCoatings.kinds(player.m_21205_(), W.level.m_46467_()).isEmpty());
        assertTrue(player.m_21205_().m_41783_().m_128469_("er_coating").m_128469_("elements").m_128456_());

        // A fiery weapon coats itself with fire on its natural cadence.
        ItemStack fiery = new ItemStack(ERItems.CLAYMORE.get());
        fiery.m_41784_().m_128359_("er_property", "fiery");
        player.m_21008_(InteractionHand.OFF_HAND, fiery);
        // A single tick event is enough for a weapon tagged fiery in the off hand to gain a fire
        // coating.
        TestWorld.post(new LivingEvent.LivingTickEvent(player));
        assertEquals(WeaponCoatings.Kind.FIRE, WeaponCoatings.kind(player.m_21206_(), W.level.m_46467_()));
    }

    @Test
    void enhancementsMigrateRiseOnTheAnvilAndRefuseAConflict() {
        ServerPlayer player = holding(ERItems.CLAYMORE.get());
        ItemStack legacy = player.m_21205_();
        // An old-style property string tag becomes a level 1 enchantment on the next tick, and the
        // string tag is removed.
        legacy.m_41784_().m_128359_("er_property", "sharp");
        W.tick();
        assertEquals(1, EnchantmentHelper.m_44843_(EREnchantments.enchantment(WeaponProperty.SHARP), legacy));
        assertFalse(legacy.m_41783_().m_128441_("er_property"));

        ItemStack holy = new ItemStack(ERItems.CLAYMORE.get());
        holy.m_41663_(EREnchantments.enchantment(WeaponProperty.HOLY), 2);
        // Holy 2 on the weapon combined with a holy 3 book gives holy 5, at a cost of 5, so on the
        // anvil the two levels add together.
        AnvilUpdateEvent raise = new AnvilUpdateEvent(holy, book(WeaponProperty.HOLY, 3), "", 0, player);
        TestWorld.post(raise);
        assertEquals(5, EnchantmentHelper.m_44843_(EREnchantments.enchantment(WeaponProperty.HOLY), raise.getOutput()));
        assertEquals(5, raise.getCost());

        ItemStack golden = new ItemStack(ERItems.GOLDEN_ORDER_GREATSWORD.get());
        // The golden order greatsword refuses a magic book, and the anvil event is cancelled.
        AnvilUpdateEvent conflict = new AnvilUpdateEvent(golden, book(WeaponProperty.MAGIC, 1), "", 0, player);
        TestWorld.post(conflict);
        assertTrue(conflict.isCanceled());
    }

    @Test
    void sharpHitsAddFlatDamageToTheNextHit() {
        ServerPlayer player = holding(ERItems.CLAYMORE.get());
        player.m_21205_().m_41663_(EREnchantments.enchantment(WeaponProperty.SHARP), 1);
        ServerPlayer foe = holding(Items.f_42416_);
        // The first hit of 4 from the sharp claymore adds no extra damage, because stacks are
        // counted only after a hit lands.
        assertTrue(foe.m_6469_(player.m_269291_().m_269075_(player), 4f));
        assertEquals(16f, foe.m_21223_(), 1e-6, "no stacks before the first hit lands");
        // Ten ticks pass before the second hit, which then deals 4 plus 0.3 × 1.5 = 0.45, so 4.45
        // comes off the 16 that remained.
        W.tick(10);
        assertTrue(foe.m_6469_(player.m_269291_().m_269075_(player), 4f));
        // One stack: 0.3 at the claymore's property strength of 1.5.
        assertEquals(16f - 4.45f, foe.m_21223_(), 1e-5);
    }

    @Test
    void rallyBanksLostHealthAndWeaponHitsWinItBack() {
        ServerPlayer player = holding(ERItems.CLAYMORE.get());
        player.m_21205_().m_41663_(EREnchantments.enchantment(WeaponProperty.RALLY), 2);
        ServerPlayer foe = holding(Items.f_42416_);
        // A 10-point hit on the rally holder banks those 10 points in the pool.
        assertTrue(player.m_6469_(player.m_269291_().m_269075_(foe), 10f));
        assertEquals(10.0, OccultPool.remaining(player), 1e-6);

        // Moves the clock one tick so the returning hit lands on a later game time than the loss
        // did.
        W.level.setGameTime(W.level.m_46467_() + 1);
        assertTrue(foe.m_6469_(player.m_269291_().m_269075_(player), 4f));
        assertTrue(player.m_21223_() > 10f, "healed to " + player.m_21223_());
        // Whatever the return hit heals above 10 is drawn from the pool, so the pool left equals
        // 10 minus the amount healed.
        assertEquals(10.0 - (player.m_21223_() - 10f), OccultPool.remaining(player), 1e-4);
    }

    @Test
    void theServersDataGivesEveryWeaponItsWeaponType() {
        for (RegistryObject<Item> weapon : ERItems.ALL_WEAPONS) {
            // Every weapon must resolve to a WeaponCapability once the server's data is loaded.
            assertInstanceOf(WeaponCapability.class, capability(new ItemStack(weapon.get())), weapon.getId().toString());
        }
        // One weapon of each kind of type, told apart by the innate skill its preset gives.
        Map<RegistryObject<Item>, Skill> innate = Map.of(ERItems.CLAYMORE, ERSkills.CLAYMORE_THRUST,
                ERItems.LONG_SWORD, ERSkills.SWORD_THRUST, ERItems.DISMOUNTER, ERSkills.TACHI_HEAVY,
                ERItems.UCHIGATANA, ERSkills.KATANA_THRUST, ERItems.ZWEIHANDER, ERSkills.COLOSSAL_THRUST,
                ERItems.GREATAXE, ERSkills.GREATAXE_HEAVY, ERItems.ARMAMENTS_DAGGER, ERSkills.GREATSWORD_HEAVY,
                ERItems.ARMAMENTS_GIANT_CRUSHER, ERSkills.COLOSSAL_THRUST);
        // Each sample weapon is held by a new player, and its innate skill is checked against that
        // player's patch, since the preset picks the skill.
        innate.forEach((weapon, skill) -> {
            ServerPlayer player = holding(weapon.get());
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            assertSame(skill, capability(player.m_21205_()).getInnateSkill(patch, player.m_21205_()), weapon.getId().toString());
        });
        assertTrue(ERWeapons.isTachi(ERItems.DISMOUNTER.get()));
        // Assembled weapons find their profile by family name, and the profile returned must be
        // the same instance stored in profiles().
        assertSame(AssembledWeapons.profiles().get("dagger"), AssembledWeapons.profile(ERItems.ARMAMENTS_DAGGER.get()));
        assertSame(AssembledWeapons.profiles().get("colossal_weapon"), AssembledWeapons.profile(ERItems.ARMAMENTS_GIANT_CRUSHER.get()));
    }

    @Test
    void aForeignWeaponInTheTagWithItsOwnFileGetsItsFamilysDamageAndSpeed() {
        ItemStack halberd = new ItemStack(FOREIGN_HALBERD);
        // The halberd only passes the external_weapons tag check. Its damage and speed modifiers,
        // 10 and -3, come from its weapon file, applied as Armaments modifiers.
        assertTrue(ERWeapons.allowsWeaponChanges(halberd), "in the external_weapons tag");
        Multimap<Attribute, AttributeModifier> stats = halberd.m_41638_(EquipmentSlot.MAINHAND);
        assertEquals(11.0 - 1.0, amount(stats, Attributes.f_22281_, "Armaments damage"), 1e-6);
        assertEquals(1.0 - 4.0, amount(stats, Attributes.f_22283_, "Armaments speed"), 1e-6);
    }

    @Test
    void theGlintstoneClaymoresStageClimbsWithItsHeldHeavyAndItsColliderGrows() {
        ServerPlayer player = holding(ERItems.CLAYMORE.get());
        player.m_6853_(true);
        // The glintstone property gives the claymore the GLINT_GREATSWORD growth.
        player.m_21205_().m_41784_().m_128359_("er_property", "glintstone");
        assertEquals(ColossusStage.Growth.GLINT_GREATSWORD, ColossusStage.growthOf(player.m_21205_()));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        CapabilityItem claymore = capability(player.m_21205_());
        // Ticks once so the patch has set its innate skill before the container is read.
        W.tick();
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        ColossusCollider collider = (ColossusCollider) claymore.getWeaponCollider();
        // The collider's box length before the hold, kept to compare against once the stage has
        // grown.
        double rest = ((SizedBox) collider.forStage(patch, null)).length();
        int sounds = W.level.sounds().size();
        try {
            // Holding the heavy raises the stage to 1 after 4 ticks and to the growth's max after
            // 16. The box lengthens, and a sound plays on each stage.
            assertTrue(innate.requestHold(patch, null));
            W.tick(4);
            assertEquals(1, ColossusStage.of(player));
            W.tick(12);
            assertEquals(ColossusStage.Growth.GLINT_GREATSWORD.max(), ColossusStage.of(player));
            assertTrue(((SizedBox) collider.forStage(patch, null)).length() > rest, "the swing's box grew");
            assertTrue(W.level.sounds().size() > sounds, "a storm on each stage");
        } finally {
            // Releases the hold even if an assertion fails, so the shared player patch is not left
            // holding.
            patch.resetHolding();
        }
    }

    @Test
    void reverseGripRecipeKeepsTheWeaponsData() throws Exception {
        JsonObject json = json("/data/er_animations/recipes/reverse_grip.json");
        // Builds the recipe from the data file through its serializer, the same way the server
        // loads it.
        CraftingRecipe recipe = ERRecipes.REVERSE_GRIP.get().m_6729_(new ResourceLocation("er_animations", "reverse_grip"), json);
        ItemStack falchion = new ItemStack(ERItems.FALCHION.get());
        falchion.m_41663_(EREnchantments.enchantment(WeaponProperty.SHARP), 1);
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        // A lone falchion in slot 4 of the 3 by 3 grid matches, and the result is the reversed
        // falchion carrying the same sharp level.
        grid.m_6836_(4, falchion);
        assertTrue(recipe.m_5818_(grid, W.level));
        ItemStack reversed = recipe.m_5874_(grid, null);
        assertSame(ERItems.FALCHION_REVERSED.get(), reversed.m_41720_());
        assertEquals(1, EnchantmentHelper.m_44843_(EREnchantments.enchantment(WeaponProperty.SHARP), reversed));
        // A second item anywhere in the grid stops the match, so the recipe takes the weapon
        // alone.
        grid.m_6836_(0, new ItemStack(Items.f_42416_));
        assertFalse(recipe.m_5818_(grid, W.level));
    }

    @Test
    void soulboundWeaponsReturnAndSleepRepairsThem() {
        ServerPlayer dead = holding(Items.f_42416_);
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(W.level, 0, 0, 0, claymore),
                new ItemEntity(W.level, 0, 0, 0, new ItemStack(Items.f_42416_, 2))));
        // The death-drops event pulls the claymore from the drop list into the dead player's
        // inventory. The stack of 2 stays dropped.
        TestWorld.post(new LivingDropsEvent(dead, dead.m_269291_().m_269425_(), drops, 0, false));
        assertEquals(1, drops.size());
        assertTrue(dead.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ERItems.CLAYMORE.get()));

        ServerPlayer respawned = W.join("weapons" + players++);
        // The clone event, marked as a death, carries the claymore over to the respawned player.
        TestWorld.post(new PlayerEvent.Clone(respawned, dead, true));
        assertTrue(respawned.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ERItems.CLAYMORE.get()));

        ItemStack worn = new ItemStack(ERItems.CLAYMORE.get());
        // Damage 300 is set on a stack placed in slot 9. The player sleeps for 100 ticks, and the
        // wake-up event must bring the damage back to 0.
        worn.m_41721_(300);
        respawned.m_150109_().m_6836_(9, worn);
        respawned.m_5802_(BlockPos.f_121853_);
        for (int i = 0; i < 100; i++) respawned.m_8119_();
        TestWorld.post(new PlayerWakeUpEvent(respawned, false, true));
        assertEquals(0, worn.m_41773_());
    }

    @Test
    void somberLootDropsOnlySomberWeapons() throws Exception {
        // A chest's roll names its own table; a wither skeleton's drops name theirs.
        ResourceLocation chest = new ResourceLocation("minecraft", "chests/stronghold_library");
        ResourceLocation wither = new ResourceLocation("minecraft", "entities/wither_skeleton");
        for (ResourceLocation table : new ResourceLocation[] {chest, wither}) {
            LootContext roll = new LootContext(W.level, RandomSource.m_216335_(7), table == chest ? null : table);
            List<ItemStack> found = new ArrayList<>();
            // A fixed seed of 7 and 3000 rolls make an empty result practically impossible, and
            // every item found must be somber.
            for (int i = 0; i < 3000; i++) found.addAll(W.server.m_278653_().m_278676_(table).getRandomItems(roll));
            assertFalse(found.isEmpty(), table.toString());
            found.forEach(s -> assertTrue(WeaponCoatings.somber(s), s.toString()));
        }

        ResourceLocation mineshaftId = new ResourceLocation("minecraft", "chests/abandoned_mineshaft");
        // A fresh, empty table. Each load event adds pools to it directly.
        LootTable mineshaft = LootTable.m_79147_().m_79167_();
        TestWorld.post(new LootTableLoadEvent(mineshaftId, mineshaft));
        // Without the essence mod's item no essence pool is added.
        assertNull(mineshaft.getPool("armaments_essence_glintstone"));
        // With it (registered as the essence mod would), the chest gets one essence pool.
        ((net.minecraftforge.registries.ForgeRegistry<Item>) ForgeRegistries.ITEMS)
                .register(new ResourceLocation("bks_weapon_arts", "glintstone_essence"), new Item(new Item.Properties()));
        // Posted twice on purpose: the table ends with exactly one pool, so a repeated load does
        // not add the essence pool again.
        TestWorld.post(new LootTableLoadEvent(mineshaftId, mineshaft));
        TestWorld.post(new LootTableLoadEvent(mineshaftId, mineshaft));
        assertEquals(1, mineshaft.pools().size());
        assertNotNull(mineshaft.getPool("armaments_essence_glintstone"));
    }

    @Test
    void configsAreCreatedLoadedAndMigrated() throws Exception {
        for (String file : List.of("er_animations-common.toml", "er_animations-ground-shatter.toml",
                "er_animations-recipes.toml")) {
            // Each config file must be registered, written to disk and loaded.
            ModConfig config = TestWorld.game().config(file);
            assertNotNull(config, file);
            assertTrue(Files.exists(config.getFullPath()), file);
            assertTrue(((net.minecraftforge.common.ForgeConfigSpec) config.getSpec()).isLoaded(), file);
        }
        ModConfig common = TestWorld.game().config("er_animations-common.toml");
        var data = common.getConfigData();
        Object light = data.get("traits.light.stamina_bonus");
        try {
            // Setting the revision to 0 marks the config as old. On reload, the stored 4.0 bonus
            // is migrated to 3.0 and the revision moves up to 1.
            data.set("combat_revision.stamina_defaults_revision", 0);
            data.set("traits.light.stamina_bonus", 4.0);
            TestWorld.game().modBus().post(new ModConfigEvent.Reloading(common));
            assertEquals(3.0f, ERConfig.traitStaminaBonus(com.er.weapon.WeaponTrait.LIGHT));
            assertEquals(1, (int) data.<Integer>get("combat_revision.stamina_defaults_revision"));
        } finally {
            // Only the bonus is put back; the revision keeps the value the migration wrote.
            data.set("traits.light.stamina_bonus", light);
        }
    }
}
