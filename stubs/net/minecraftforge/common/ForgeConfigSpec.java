// Stand-in for Forge's ForgeConfigSpec (HOST.md): values read from the config the host loaded;
// a value that is missing or out of its range reads as its default.
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final CommentedConfig defaults = TomlFormat.newConfig(LinkedHashMap::new);
    private volatile UnmodifiableConfig config;

    /** Each value with its default and comment, as the host writes a new config file. */
    public CommentedConfig getDefaults() {
        return defaults;
    }

    public void setConfig(UnmodifiableConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // No range line is added to the comment, which Forge appends for each ranged value.
            return define(new IntValue(spec, path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return define(new BooleanValue(spec, path, defaultValue, v -> v instanceof Boolean));
        }

        private <V extends ConfigValue<?>> V define(V value) {
            spec.defaults.set(value.path, value.defaultValue);
            if (comment != null) spec.defaults.setComment(value.path, " " + comment);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final ForgeConfigSpec spec;
        final String path;
        final T defaultValue;
        private final Predicate<Object> valid;

        ConfigValue(ForgeConfigSpec spec, String path, T defaultValue, Predicate<Object> valid) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            UnmodifiableConfig config = spec.config;
            if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            Object value = config.get(path);
            // An invalid or missing value reads as its default and the file is left alone, where
            // Forge corrects such entries and writes the file back when the config loads.
            return valid.test(value) ? (T) value : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ForgeConfigSpec spec, String path, int defaultValue, Predicate<Object> valid) {
            super(spec, path, defaultValue, valid);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, String path, boolean defaultValue, Predicate<Object> valid) {
            super(spec, path, defaultValue, valid);
        }
    }
}
