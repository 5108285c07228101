/*
 * Hosts the atlas UI as one screen that owns a LayerStack, whose bottom layer is a MainLayer
 * created the first time m_7856_ runs. Before rendering or forwarding pointer input, it refreshes
 * the virtual scale where needed and the shared Ui.mouseX/Ui.mouseY. Layers therefore receive
 * positions in virtual units instead of the event's own coordinates. Keys go to the stack first,
 * and only unhandled keys reach the screen's own close logic. The static state in Ui is cleared
 * through Ui.reset in m_7861_.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.AtlasConfig;
import com.hp.skillatlas.client.ClientEvents;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.LayerStack;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.network.ResultPacket;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * The single Atlas screen. All content is drawn in a virtual coordinate
 * system scaled from the framebuffer height; the scale is recomputed when
 * the window size or the configured virtual height changes.
 */
public final class AtlasScreen extends Screen {

    /**
     * Layer stack holding every layer of this screen; its width and height are the virtual size
     * set by computeScale.
     */
    public final LayerStack stack = new LayerStack();
    private MainLayer main;
    /**
     * uiScale maps virtual units to window pixels; pixelScale is uiScale divided by the window's
     * m_85449_ factor and is what the pose is scaled by.
     */
    private double uiScale = 1, pixelScale = 1;
    /**
     * Inputs of the last scale computation, compared each call to detect a change.
     */
    private int lastW, lastH, lastVirtual;

    public AtlasScreen() {
        super(Component.m_237115_("skill_atlas.title"));
    }

    /** The currently open atlas screen, if any. */
    public static AtlasScreen current() {
        return Minecraft.m_91087_().f_91080_ instanceof AtlasScreen s ? s : null;
    }

    public MainLayer main() {
        return main;
    }

    /**
     * Returns true when the scale was recomputed, either because an input changed or because no
     * MainLayer exists yet; callers then resize the stack.
     */
    private boolean computeScale() {
        Minecraft mc = Minecraft.m_91087_();
        Window w = mc.m_91268_();
        int fw = Math.max(1, w.m_85441_()), fh = Math.max(1, w.m_85442_());
        int virtual = AtlasConfig.VIRTUAL_HEIGHT.get();
        boolean changed = fw != lastW || fh != lastH || virtual != lastVirtual;
        if (changed || main == null) {
            lastW = fw; lastH = fh; lastVirtual = virtual;
            // Example: a height of 1080 with a virtual height of 360 gives uiScale 3, so the
            // virtual size is 640 by 360 for a width of 1920.
            uiScale = fh / (double) virtual;
            // Keep the virtual width at least 400.
            if (fw / uiScale < 400) uiScale = fw / 400.0;
            pixelScale = uiScale / w.m_85449_();
            stack.width = (float) (fw / uiScale);
            stack.height = (float) (fh / uiScale);
            return true;
        }
        return false;
    }

    @Override
    protected void m_7856_() {
        // Setting lastW to -1 forces computeScale to see a change even if the window is the same
        // size.
        lastW = -1;
        computeScale();
        // The MainLayer is built only once; on later runs the existing stack is resized, so open
        // layers keep their state.
        if (main == null) {
            main = new MainLayer(this);
            stack.push(main);
        } else {
            stack.resize(stack.width, stack.height);
        }
    }

    private void updateMouse() {
        Minecraft mc = Minecraft.m_91087_();
        Window w = mc.m_91268_();
        // Rescales the raw cursor position by the ratio of the two window widths (and heights
        // below); dividing by pixelScale then yields virtual units.
        double gx = mc.f_91067_.m_91589_() * w.m_85445_() / Math.max(1, w.m_85443_());
        double gy = mc.f_91067_.m_91594_() * w.m_85446_() / Math.max(1, w.m_85444_());
        Ui.mouseX = gx / pixelScale;
        Ui.mouseY = gy / pixelScale;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float pt) {
        if (computeScale()) stack.resize(stack.width, stack.height);
        updateMouse();
        // A semi-transparent dimming pass keeps the world visible behind.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x70000000);
        graphics.m_280168_().m_85836_();
        // Scaling by pixelScale makes one virtual unit cover uiScale window pixels in everything
        // the stack draws.
        graphics.m_280168_().m_85841_((float) pixelScale, (float) pixelScale, 1);
        Gfx.begin(graphics, uiScale);
        stack.render(pt);
        Gfx.end();
        graphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The event's mx/my are ignored; the stack gets the recomputed virtual cursor instead.
        updateMouse();
        return stack.mouseDown(Ui.mouseX, Ui.mouseY, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        updateMouse();
        stack.mouseUp(Ui.mouseX, Ui.mouseY, button);
        // Release and drag are always reported as handled, whatever the stack does with them.
        return true;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        updateMouse();
        stack.mouseDrag(Ui.mouseX, Ui.mouseY, button);
        return true;
    }

    @Override
    public void m_94757_(double mx, double my) {
        updateMouse();
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        updateMouse();
        return stack.scroll(Ui.mouseX, Ui.mouseY, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // A layer that handles the key, such as a focused text input, stops Escape and the open
        // key from closing the screen.
        if (stack.key(key, scan, mods)) return true;
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        // The open key also closes the atlas, unless a text input is
        // focused or another layer is on top.
        if (Ui.focus == null && stack.top() == main
                && ClientEvents.OPEN.m_90832_(key, scan)) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        return stack.chr(c, mods);
    }

    @Override
    public void m_86600_() {
        stack.tick();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        Ui.reset();
    }

    /** Passes an edit result to the main layer. */
    public void onResult(ResultPacket r) {
        // May run before the MainLayer exists, in which case the result is dropped.
        if (main != null) main.onResult(r);
    }
}
