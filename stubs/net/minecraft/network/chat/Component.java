// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0], null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0], null);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args, null);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    // Translated when the language has the key, else the fallback text.
    static MutableComponent m_264568_(String key, String fallback) {
        return new MutableComponent(null, key, new Object[0], fallback);
    }

    Style m_7383_();

    MutableComponent m_6881_();

    default FormattedCharSequence m_7532_() {
        return new FormattedCharSequence(getString());
    }
}
