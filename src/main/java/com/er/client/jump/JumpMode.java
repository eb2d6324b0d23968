/*
 * Keeps a client flag choosing between a custom and the native jump animation, and picks the jump
 * animation each animator uses. The flag is read once from a JSON file under the game directory's
 * config folder, flipped by a key each tick, and written back on every flip. Animators first
 * register their original jump animation through initialized; selected then returns either the
 * accessor from AssembledWeapons.instantLivingJump or that remembered native one.
 */
package com.er.client.jump;

import com.er.client.ERClientEvents;
import com.er.gameasset.AssembledWeapons;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;

/** Default-on client option choosing between the custom and the native Epic Fight jump animation. */
public final class JumpMode {
    private JumpMode() {}
    /**
     * Key code -1 leaves the toggle unbound until the player assigns it.
     */
    public static final KeyMapping TOGGLE = new KeyMapping("key.er_animations.custom_jump", InputConstants.Type.KEYSYM, -1, "key.categories.er_animations.jump");
    /**
     * Weak keys let animators that are no longer referenced drop out without an explicit remove.
     */
    private static final Map<ClientAnimator, AssetAccessor<? extends StaticAnimation>> NATIVE = new WeakHashMap<>();
    private static boolean loaded, enabled = true;
    private static Path file() { return Minecraft.m_91087_().f_91069_.toPath().resolve("config/er_jump_client.json"); }

    public static boolean enabled() {
        // The flag is set before the read, so a bad file is logged once and never retried; a
        // missing file, bad JSON or absent key keeps the default true.
        if (!loaded) {
            loaded = true;
            try {
                if (Files.isRegularFile(file())) {
                    JsonObject data = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
                    if (data.has("customJump")) enabled = data.get("customJump").getAsBoolean();
                }
            } catch (Exception e) { LogUtils.getLogger().warn("Keeping custom jump default; invalid jump client options", e); }
        }
        return enabled;
    }

    public static void initialized(ClientAnimator animator) {
        AssetAccessor<? extends StaticAnimation> original = animator.getJumpAnimation();
        if (original == null) return;
        // putIfAbsent keeps the first jump animation seen, even if this runs again after it has
        // been replaced.
        NATIVE.putIfAbsent(animator, original);
    }

    public static AssetAccessor<? extends StaticAnimation> selected(ClientAnimator animator, AssetAccessor<? extends StaticAnimation> mapped) {
        // Unregistered animators pass through unchanged.
        if (!NATIVE.containsKey(animator)) return mapped;
        if (mapped instanceof AnimationManager.AnimationAccessor<?> accessor) {
            @SuppressWarnings("unchecked") var typed = (AnimationManager.AnimationAccessor<? extends StaticAnimation>) accessor;
            var instant = AssembledWeapons.instantLivingJump(typed);
            // With no distinct instant variant there is nothing to switch, so both modes give the
            // mapped one.
            if (instant == null || instant == mapped) return mapped;
            return enabled() ? instant : NATIVE.getOrDefault(animator, mapped);
        }
        return mapped;
    }

    public static void tick() {
        int clicks = 0;
        while (TOGGLE.m_90859_()) clicks++;
        Minecraft minecraft = Minecraft.m_91087_();
        // Only an odd number of clicks toggles; pairs of clicks cancel out.
        if (minecraft.f_91074_ != null && minecraft.f_91073_ != null && minecraft.f_91080_ == null && minecraft.f_91074_.m_6084_()
                && !minecraft.f_91074_.m_5833_() && (clicks & 1) != 0) {
            // Going through enabled() loads the stored value first; otherwise a later first load
            // would overwrite this toggle.
            enabled = !enabled();
            ERClientEvents.jumpModeChanged();
            // Resampling lets BufferedJumpInput reset its press buffer immediately when custom
            // jump is now off.
            BufferedJumpInput.sample();
            save();
            minecraft.f_91074_.m_5661_(Component.m_237115_(enabled
                    ? "message.er_animations.jump.custom" : "message.er_animations.jump.native"), true);
        }
    }

    private static void save() {
        try {
            Files.createDirectories(file().getParent());
            Path temp = file().resolveSibling("er_jump_client.json.tmp");
            // Writing to a sibling temp file and then moving it over the target avoids leaving a
            // half-written config; a plain replace is used where atomic moves are unsupported.
            Files.writeString(temp, new Gson().toJson(Map.of("customJump", enabled)) + "\n");
            try { Files.move(temp, file(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (AtomicMoveNotSupportedException ignored) { Files.move(temp, file(), StandardCopyOption.REPLACE_EXISTING); }
        } catch (Exception e) { LogUtils.getLogger().warn("Could not save jump client options", e); }
    }
}
