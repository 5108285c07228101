package com.hp.skillatlas.data;

import java.util.Locale;

/** How an attribute reward's amount is applied. */
public enum RewardOperation {
    ADD, MULTIPLY_BASE, MULTIPLY_TOTAL;

    /** Written in JSON and used in translation keys. */
    public final String key;

    RewardOperation() {
        key = name().toLowerCase(Locale.ROOT);
    }
}
