// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.resources.language;

public class LanguageManager {
    public String selected = "en_us";

    public String m_264236_() {
        return selected;
    }
}
