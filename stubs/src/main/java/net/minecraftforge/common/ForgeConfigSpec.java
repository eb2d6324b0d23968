// Stand-in for Forge's ForgeConfigSpec: typed config values backed by a night-config TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    /** Section and value tree: a String key maps to a nested LinkedHashMap or a ValueSpec. */
    private final Map<String, Object> spec;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Map<String, Object> spec, Map<List<String>, String> levelComments) {
        this.spec = spec;
        this.levelComments = levelComments;
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        childConfig = data;
    }

    /** Writes the loaded config back to its file. */
    public void save() {
        // IllegalStateException here; Forge throws NullPointerException when no config is
        // assigned.
        if (childConfig == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        if (childConfig instanceof FileConfig file) file.save();
    }

    @Override
    public boolean isCorrect(CommentedConfig data) {
        return correct(spec, data, new ArrayList<>(), true) == 0;
    }

    @Override
    public int correct(CommentedConfig data) {
        return correct(spec, data, new ArrayList<>(), false);
    }

    @SuppressWarnings("unchecked")
    private int correct(Map<String, Object> level, CommentedConfig data, List<String> parent, boolean dryRun) {
        int count = 0;
        for (Map.Entry<String, Object> e : level.entrySet()) {
            List<String> path = new ArrayList<>(parent);
            path.add(e.getKey());
            Object have = data.valueMap().get(e.getKey());
            if (e.getValue() instanceof Map<?, ?> section) {
                CommentedConfig sub;
                if (have instanceof CommentedConfig c) {
                    sub = c;
                } else {
                    count++;
                    if (dryRun) return count;
                    sub = data.createSubConfig();
                    data.valueMap().put(e.getKey(), sub);
                }
                String comment = levelComments.get(path);
                if (comment != null && !dryRun && !comment.equals(data.getComment(key(e)))) data.setComment(key(e), comment);
                count += correct((Map<String, Object>) section, sub, path, dryRun);
                if (dryRun && count > 0) return count;
            } else {
                ValueSpec vs = (ValueSpec) e.getValue();
                if (!vs.test(have)) {
                    count++;
                    if (dryRun) return count;
                    data.valueMap().put(e.getKey(), vs.correct(have));
                }
                if (!dryRun && vs.comment != null && !vs.comment.equals(data.getComment(key(e)))) {
                    data.setComment(key(e), vs.comment);
                }
            }
        }
        // Keys the spec does not know are removed, as Forge does.
        for (String key : new ArrayList<>(data.valueMap().keySet())) {
            if (!level.containsKey(key)) {
                count++;
                if (dryRun) return count;
                data.valueMap().remove(key);
                data.removeComment(Collections.singletonList(key));
            }
        }
        return count;
    }

    private static List<String> key(Map.Entry<String, Object> e) {
        return Collections.singletonList(e.getKey());
    }

    /** The rules for one value: default, validation, correction and comment. */
    public static class ValueSpec {
        private final Supplier<?> defaultSupplier;
        private final Predicate<Object> validator;
        private final Range<?> range;
        private final String comment;

        private ValueSpec(Supplier<?> defaultSupplier, Predicate<Object> validator, Range<?> range, BuilderContext context) {
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.range = range;
            String c = context.comment;
            if (range != null) c = (c == null ? "" : c + "\n") + "Range: " + range;
            this.comment = c;
        }

        public Object getDefault() {
            return defaultSupplier.get();
        }

        public boolean test(Object value) {
            return range != null ? range.test(value) : validator.test(value);
        }

        public Object correct(Object value) {
            return range != null ? range.correct(value, getDefault()) : getDefault();
        }
    }

    /** A numeric range: values of the wrong type get the default, others are clamped. */
    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public boolean test(Object value) {
            if (!clazz.isInstance(value)) return false;
            V v = clazz.cast(value);
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        public Object correct(Object value, Object def) {
            if (!clazz.isInstance(value)) return def;
            V v = clazz.cast(value);
            return v.compareTo(min) < 0 ? min : v.compareTo(max) > 0 ? max : value;
        }

        @Override
        public String toString() {
            if (clazz == Integer.class) {
                if (max.equals(Integer.MAX_VALUE)) return "> " + min;
                if (min.equals(Integer.MIN_VALUE)) return "< " + max;
            }
            return min + " ~ " + max;
        }
    }

    /** worldRestart and translation only matter to the config screen, which the stand-in lacks. */
    private static class BuilderContext {
        private String comment;
    }

    public static class Builder {
        private final Map<String, Object> spec = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private BuilderContext context = new BuilderContext();

        public Builder comment(String comment) {
            context.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            context.comment = String.join("\n", comment);
            return this;
        }

        public Builder worldRestart() {
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (context.comment != null) levelComments.put(List.copyOf(currentPath), context.comment);
            context = new BuilderContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            return add(path, new ConfigValue<>(fullPath(path), () -> defaultValue),
                    () -> defaultValue, validator, null);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(fullPath(path), () -> defaultValue), () -> defaultValue,
                    o -> o instanceof Boolean || (o instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(fullPath(path), () -> defaultValue), () -> defaultValue, null,
                    new Range<>(Integer.class, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(fullPath(path), () -> defaultValue), () -> defaultValue, null,
                    new Range<>(Double.class, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            List<String> full = fullPath(path);
            ConfigValue<List<? extends T>> value = new ConfigValue<>(full, () -> defaultValue);
            BuilderContext ctx = context;
            ValueSpec vs = new ValueSpec(() -> defaultValue,
                    x -> x instanceof List<?> l && l.stream().allMatch(elementValidator), null, ctx) {
                @Override
                public Object correct(Object value) {
                    if (!(value instanceof List<?> l) || l.isEmpty()) return getDefault();
                    List<Object> kept = new ArrayList<>(l);
                    kept.removeIf(e -> !elementValidator.test(e));
                    return kept.isEmpty() ? getDefault() : kept;
                }
            };
            return put(full, value, vs);
        }

        private <V extends ConfigValue<?>> V add(String path, V value, Supplier<?> def, Predicate<Object> validator, Range<?> range) {
            return put(value.getPath(), value, new ValueSpec(def, validator, range, context));
        }

        @SuppressWarnings("unchecked")
        private <V extends ConfigValue<?>> V put(List<String> full, V value, ValueSpec vs) {
            Map<String, Object> level = spec;
            for (String key : full.subList(0, full.size() - 1)) {
                Object next = level.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
                if (!(next instanceof Map)) throw new IllegalArgumentException("Config path " + full + " crosses a value");
                level = (Map<String, Object>) next;
            }
            String last = full.get(full.size() - 1);
            if (level.containsKey(last)) throw new IllegalArgumentException("Duplicate config value " + String.join(".", full));
            level.put(last, vs);
            values.add(value);
            context = new BuilderContext();
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return full;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(spec, levelComments);
            for (ConfigValue<?> v : values) v.spec = built;
            return built;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            if (spec == null) throw new NullPointerException("Cannot get config value before spec is built");
            if (spec.childConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return getRaw(spec.childConfig, path, defaultSupplier);
        }

        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            return config.getOrElse(path, defaultSupplier);
        }

        public void set(T value) {
            setRaw(value);
        }

        protected void setRaw(Object value) {
            // A missing spec or config both give IllegalStateException here; Forge throws
            // NullPointerException for each, and also updates its cached value after setting.
            if (spec == null || spec.childConfig == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.childConfig.set(path, value);
        }

        public void save() {
            if (spec == null) throw new NullPointerException("Cannot save config value before spec is built");
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Boolean getRaw(Config config, List<String> path, Supplier<Boolean> defaultSupplier) {
            Object o = config.get(path);
            if (o instanceof String s) return Boolean.parseBoolean(s);
            return o instanceof Boolean b ? b : defaultSupplier.get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
            Object o = config.get(path);
            return o instanceof Number n ? n.intValue() : defaultSupplier.get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
            Object o = config.get(path);
            return o instanceof Number n ? n.doubleValue() : defaultSupplier.get();
        }
    }
}
