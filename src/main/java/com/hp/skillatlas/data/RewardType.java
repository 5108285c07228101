package com.hp.skillatlas.data;

import java.util.Locale;

/** What a reward grants. */
public enum RewardType {
    ATTRIBUTE, EFFECT, IMMUNITY, COMMAND;

    /** Written in JSON and used in translation keys. */
    public final String key;

    RewardType() {
        key = name().toLowerCase(Locale.ROOT);
    }
}
