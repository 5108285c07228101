// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector3f;

// Draws nothing; records each string and item (as [its id]) drawn outside any scissor cut, at its centre in
// GUI pixels after the pose (the point a click takes to hit it). drawString returns the x after the text.
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();

    public record Text(String text, int x, int y) {
        @Override
        public String toString() {
            return x + " " + y + " " + text;
        }
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        record("[" + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "]", x + 8, y + 8);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280159_(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) {
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        return drawString(font, text.text, x, y, color, shadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        int width = font.m_92895_(text);
        if (!text.isEmpty()) record(text, x + width / 2f, y + 4);
        return (int) x + width;
    }

    private void record(String text, float x, float y) {
        Vector3f c = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
        Window w = Minecraft.m_91087_().m_91268_();
        double fx = c.x * w.m_85449_(), fy = w.m_85442_() - c.y * w.m_85449_();
        int[] s = RenderSystem.scissor;
        if (s == null || fx >= s[0] && fx < s[0] + s[2] && fy > s[1] && fy <= s[1] + s[3]) {
            texts.add(new Text(text, Math.round(c.x), Math.round(c.y)));
        }
    }
}
