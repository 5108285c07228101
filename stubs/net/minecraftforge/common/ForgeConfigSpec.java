// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

// Each value gives its default until set.
public class ForgeConfigSpec {
    public final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    // Every value back to its default, as a newly written config file has it.
    public void reset() {
        for (ConfigValue<?> value : values) value.value = null;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment is dropped here; Forge writes it above the value in the config file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public abstract static class ConfigValue<T> {
        public final String path;
        public final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /**
         * Gives the default before any config is loaded; Forge throws then.
         */
        public T get() {
            return value == null ? defaultValue : value;
        }

        public void set(T value) {
            this.value = value;
        }

        // Sets the value from its text in a config file; a value out of range is refused.
        public abstract void parse(String text);
    }

    public static class IntValue extends ConfigValue<Integer> {
        public final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void parse(String text) {
            int v = Integer.parseInt(text);
            // Out of range throws here; Forge's loader corrects such a value in the file instead
            // of failing.
            if (v < min || v > max) throw new IllegalArgumentException(path + " must be between " + min + " and " + max);
            set(v);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        public final double min, max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void parse(String text) {
            double v = Double.parseDouble(text);
            if (v < min || v > max) throw new IllegalArgumentException(path + " must be between " + min + " and " + max);
            set(v);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        public void parse(String text) {
            if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException(path + " must be true or false");
            set(Boolean.parseBoolean(text));
        }
    }
}
