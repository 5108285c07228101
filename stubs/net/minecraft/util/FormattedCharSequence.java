// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.util;

// One line of text ready to draw.
public class FormattedCharSequence {
    public static final FormattedCharSequence f_13691_ = new FormattedCharSequence("");
    public final String text;

    public FormattedCharSequence(String text) {
        this.text = text;
    }
}
