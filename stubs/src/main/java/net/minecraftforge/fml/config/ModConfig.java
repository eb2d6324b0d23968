// Stand-in for Forge's ModConfig: one registered config, its TOML file, loading and unloading.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private CommentedFileConfig configData;

    /**
     * Unlike Forge, whose constructor tracks the config in ConfigTracker, this one does not;
     * ModContainer.addConfig does it here.
     */
    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.container = container;
    }

    /** Without a file name Forge uses "<modid>-<type>.toml". */
    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this(type, spec, container, String.format(Locale.ROOT, "%s-%s.toml", container.getModId(), type.extension()));
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    @SuppressWarnings("unchecked")
    public <T extends IConfigSpec<T>> IConfigSpec<T> getSpec() {
        return (IConfigSpec<T>) spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    /** The file this config was last loaded from, or null. */
    public Path getFullPath() {
        return configData == null ? null : configData.getNioPath();
    }

    /**
     * Reads the file in the given folder (created with defaults when missing), corrects it against
     * the spec and saves the corrections, then fires Loading (first load) or Reloading.
     */
    public void load(Path folder) {
        boolean reload = configData != null;
        if (reload) configData.close();
        Path file = folder.resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A missing file starts empty and nothing watches the file; Forge first copies a
        // same-named file from its defaultconfigs folder if present, and reloads on file change.
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().autosave()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                .writingMode(WritingMode.REPLACE).build();
        data.load();
        // Corrections overwrite the file without a backup, unlike Forge, which backs up the old
        // file first.
        if (!spec.isCorrect(data)) {
            spec.correct(data);
            data.save();
        }
        configData = data;
        spec.acceptConfig(data);
        fire(reload ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
    }

    /** Saves the current values to the file. */
    public void save() {
        if (configData != null) configData.save();
    }

    /** Fires Unloading, then detaches the data from the spec. */
    public void unload() {
        if (configData == null) return;
        fire(new ModConfigEvent.Unloading(this));
        spec.acceptConfig(null);
        configData.close();
        configData = null;
    }

    private void fire(ModConfigEvent event) {
        ModLoadingContext context = ModLoadingContext.get();
        ModContainer previous = context.getActiveContainerOrNull();
        context.setActiveContainer(container);
        try {
            container.getEventBus().post(event);
        } finally {
            context.setActiveContainer(previous);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
