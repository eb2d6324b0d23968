/*
 * Loads the weapon definitions from a JSON resource bundled with the mod when the class is first
 * initialised, and indexes them by runtime id. Item lookups go through the item registry key, so
 * only items registered under the er_animations namespace can match. Any failure to read, parse or
 * deduplicate the roster aborts class initialisation, which leaves every method here unusable.
 */
package com.er.weapon;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/** The weapon definitions, read from {@code weapon_roster.json}. */
public final class WeaponRoster {
    private static final Map<String, Definition> BY_ID;
    public record Definition(String runtimeId,String family,boolean somber,double reach,List<String> powers,String art,boolean temporaryArt,String greatswordType) {}
    private record Catalog(List<Definition> weapons) {}
    static {
        try (InputStream in=WeaponRoster.class.getResourceAsStream("/assets/er_animations/weapon_roster.json")) {
            // A missing resource fails fast here rather than leaving an empty roster.
            if (in==null) throw new IllegalStateException("Missing weapon roster");
            Catalog c=new Gson().fromJson(new InputStreamReader(in,StandardCharsets.UTF_8),Catalog.class);
            HashMap<String,Definition> m=new HashMap<>();
            // put returns the earlier definition for a repeated runtimeId, so the second
            // occurrence of an id stops the load.
            for (Definition d : c.weapons) if (m.put(d.runtimeId,d)!=null) throw new IllegalStateException("Duplicate weapon "+d.runtimeId);
            // The immutable copy means all() hands out a view that callers cannot change.
            BY_ID=Map.copyOf(m);
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
    private WeaponRoster() {}
    public static Collection<Definition> all() { return BY_ID.values(); }
    /**
     * The registry key's namespace must be er_animations, and its path is used as the roster id;
     * items from other namespaces and unregistered items give null.
     */
    public static Definition get(Item item) { ResourceLocation id=ForgeRegistries.ITEMS.getKey(item); return id!=null&&id.m_135827_().equals("er_animations")?BY_ID.get(id.m_135815_()):null; }
    public static String greatswordType(Item item) { Definition d=get(item); return d==null?null:d.greatswordType(); }
    /** True for weapons using the Leontiel heavy attacks. */
    public static boolean usesLeontielHeavies(Item item) {
        Definition d=get(item);
        // An explicit greatswordType of leontiel qualifies; the runtime id leontiels_greatsword
        // qualifies only when no greatswordType is set.
        return d!=null&&("leontiel".equals(d.greatswordType())||d.greatswordType()==null&&"leontiels_greatsword".equals(d.runtimeId()));
    }
    /** Whether an ER weapon declares the requested family. */
    public static boolean family(Item item,String family) { Definition d=get(item); return d!=null&&d.family.equals(family); }
}
