// Stand-in for the host API type net.minecraft.client.Minecraft: the client singleton and the state the mod reads; no window, no game loop.
package net.minecraft.client;

import java.io.File;
import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * Client singleton whose constructor only records the game directory and becomes the instance; no
 * loop runs, so level, player, screen, hit results and pause change only when tests set them.
 */
public class Minecraft {
    private static Minecraft instance;

    // gameDirectory
    public final File f_91069_;
    // options
    public final Options f_91066_ = new Options();
    // gameRenderer
    public final GameRenderer f_91063_ = new GameRenderer();
    // font
    public final Font f_91062_ = new Font();
    // level, player, gameMode, screen: set by tests the way joining a world would
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    // crosshairPickEntity, hitResult
    public Entity f_91076_;
    public HitResult f_91077_;
    // Stand-in state: the game loop would set these.
    public boolean pause;
    private boolean windowActive = true;
    private Entity cameraEntity;
    private boolean running = true;
    private final Window window = new Window(854, 480);
    private final ModelManager modelManager = new ModelManager();
    private final ItemColors itemColors = new ItemColors();

    // Creates the client and makes it the instance m_91087_ returns.
    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    // getInstance: the client the launcher created in its run folder
    public static Minecraft m_91087_() {
        return instance;
    }

    // setScreen: the old screen is told it was removed, the new one is initialised at the gui size
    public void m_91152_(Screen screen) {
        // Unlike the game, a null screen stays null here instead of opening the title or death
        // screen, and no Forge screen events are posted.
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    // isPaused
    public boolean m_91104_() {
        return pause;
    }

    public Window m_91268_() {
        return window;
    }

    // getCameraEntity: the player unless a camera entity was set
    public Entity m_91288_() {
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    // isWindowActive
    public boolean m_91302_() {
        return windowActive;
    }

    // getConnection
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    // getTextureAtlas
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation location) {
        return modelManager.m_119428_(location)::m_118316_;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    // stop: the loop would end; the stand-in only records it
    public void m_91395_() {
        running = false;
    }
}
