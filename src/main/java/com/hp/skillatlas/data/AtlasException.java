package com.hp.skillatlas.data;

import java.util.List;

/**
 * A rejected atlas file, edit or field: a translation key and its arguments. Field errors carry
 * the field path as the first argument.
 */
public class AtlasException extends RuntimeException {
    private final String key;
    private final List<String> args;

    public AtlasException(String key, String... args) {
        super(args.length == 0 ? key : key + " " + List.of(args));
        this.key = key;
        this.args = List.of(args);
    }

    public String key() {
        return key;
    }

    public List<String> args() {
        return args;
    }
}
