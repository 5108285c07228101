// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    public static boolean m_118936_(String key) {
        return Language.has(key);
    }
}
