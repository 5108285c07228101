/*
 * Lays out, draws and routes keys for the atlas panel, keeping its widgets in step with the shared
 * client state in ClientAtlas. layout sizes the panel from config fractions, rebuilds every child
 * while keeping the search text, and fills the results list. render redraws the panel each frame
 * and checks the cached search again. It draws the results popup last so it sits above the canvas.
 * Category, selection and edit mode live in ClientAtlas; jumpTo, selectCategory and toggleEdit
 * change them and tell the canvas. Status text from status, error or onResult holds the footer
 * line for 5000 clock units, and then the hints return.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.AtlasConfig;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.SearchIndex;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Layer;
import com.hp.skillatlas.client.ui.ListView;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.client.ui.TextInput;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.client.ui.Widget;
import com.hp.skillatlas.data.AtlasLogic;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.network.ResultPacket;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * The whole atlas: search, category bar, canvas, result list and summary
 * footer. It is also the keyboard router, so widget shortcuts never fire
 * while a text box has focus.
 */
public final class MainLayer extends Layer {
    /**
     * Owning screen; the close button calls its m_7379_.
     */
    private final AtlasScreen screen;

    /**
     * Assigned in layout, so it is null until the first layout runs.
     */
    public CanvasView canvas;
    private CategoryBar sidebar;
    private TextInput search;
    private ListView<SearchIndex.Hit> results;
    private Button editButton;
    private Component status;
    private int statusColor = 0xFF8A93A8;
    /**
     * Clock reading from Util.m_137550_ after which the footer stops showing status; status sets
     * it to now plus 5000.
     */
    private long statusUntil;

    /** Cached search results with the inputs that produced them. */
    private int resultsVersion = Integer.MIN_VALUE;
    /**
     * MIN_VALUE sentinels make the first unforced comparison miss, though layout forces a refresh
     * anyway.
     */
    private int resultsProgress = Integer.MIN_VALUE;
    private boolean resultsEdit;
    private String resultsQuery = "";

    public MainLayer(AtlasScreen screen) {
        this.screen = screen;
        this.dim = false;
    }

    /** The live search text, empty before the first layout. */
    public String query() {
        return search == null ? "" : search.text();
    }

    @Override
    public void layout(float sw, float sh) {
        // Example: sw = 800 with a width fraction of 0.5 gives 400. It is then clamped to at least
        // 360 and at most sw - 4. On a 300-wide screen the result is min(296, 360) = 296, so the
        // screen bound beats the minimum.
        float pw = (float) Math.floor(sw * AtlasConfig.PANEL_WIDTH.get());
        float ph = (float) Math.floor(sh * AtlasConfig.PANEL_HEIGHT.get());
        pw = Math.min(sw - 4, Math.max(360, pw));
        ph = Math.min(sh - 4, Math.max(220, ph));
        // Centred and floored so the panel sits on whole pixels.
        x = (float) Math.floor((sw - pw) / 2);
        y = (float) Math.floor((sh - ph) / 2);
        w = pw;
        h = ph;

        // clear() drops every child, including the old TextInput, so the typed query is carried
        // into the new one.
        String keep = search == null ? "" : search.text();
        clear();

        // Title bar actions
        float top = y + 6;
        // Title buttons are placed right to left, 18 wide with a 3-pixel gap (step 21). The final
        // step of 22 leaves a gap before the search box.
        float right = x + w - 7;
        Button close = add(Button.icon(4, Component.m_237115_("skill_atlas.ui.close"), screen::m_7379_));
        close.bounds(right - 18, top, 18, 18);
        right -= 21;
        editButton = add(Button.icon(1, Component.m_237115_("skill_atlas.ui.edit_mode"), this::toggleEdit));
        editButton.active(() -> ClientAtlas.editMode);
        editButton.tip(() -> List.of(
                Component.m_237115_("skill_atlas.ui.edit_mode"),
                Component.m_237115_("skill_atlas.ui.edit_mode.desc").m_130938_(s -> s.m_178520_(0x8A93A8))));
        editButton.bounds(right - 18, top, 18, 18);
        right -= 21;
        Button points = add(Button.icon(22, Component.m_237115_("skill_atlas.ui.points"),
                () -> stack.push(new PointsDialog())));
        points.bounds(right - 18, top, 18, 18);
        right -= 21;
        Button help = add(Button.icon(19, Component.m_237115_("skill_atlas.ui.help"),
                () -> stack.push(MessageDialog.help())));
        help.bounds(right - 18, top, 18, 18);
        right -= 22;

        // The search box takes 60% of the width left after reserving 120 for the title, capped at
        // 160. Example: right - x = 400 gives 280 * 0.6 = 168, which is capped to 160.
        float searchW = Math.min(160, (right - x - 120) * 0.6F);
        search = add(new TextInput(keep));
        search.max(64).placeholder(Component.m_237115_("skill_atlas.ui.search"));
        search.bounds(right - searchW, top + 1, searchW, 16);
        // Every edit forces a refresh, even if the query happens to match the cached one.
        search.onChange = s -> refreshResults(true);
        search.onEnter = () -> {
            // Enter jumps to the top hit and does nothing when the list is empty.
            if (!results.items().isEmpty()) {
                jumpTo(results.items().get(0).node());
            }
        };

        sidebar = add(new CategoryBar(this));
        // Below the 28-pixel title area, leaving 24 at the bottom for the footer.
        sidebar.bounds(x + 6, y + 28, 100, h - 28 - 24);

        canvas = add(new CanvasView(this));
        float cx = sidebar.x + sidebar.w + 4;
        // The canvas fills the space from 4 past the sidebar to 6 short of the right edge.
        canvas.bounds(cx, y + 28, x + w - 6 - cx, h - 28 - 24);

        results = add(new ListView<>(this::renderHit));
        results.rowHeight = 18;
        results.empty = Component.m_237115_("skill_atlas.ui.no_results");
        results.onClick = (hit, button) -> jumpTo(hit.node());
        results.tooltips = hit -> NodeTooltip.lines(hit.node());
        // Forced here because refreshResults is the only place the results list gets its bounds.
        refreshResults(true);
    }

    /**
     * Returns early unless forced or one of query, definition version, progress version or edit
     * mode differs from the cached inputs. Outside edit mode, only nodes that AtlasLogic.visible
     * accepts are searched, and at most 200 hits are kept.
     */
    private void refreshResults(boolean force) {
        String q = search.text();
        if (!force && q.equals(resultsQuery) && resultsVersion == ClientAtlas.version
                && resultsProgress == ClientAtlas.progressVersion && resultsEdit == ClientAtlas.editMode) {
            return;
        }
        resultsQuery = q;
        resultsVersion = ClientAtlas.version;
        resultsProgress = ClientAtlas.progressVersion;
        resultsEdit = ClientAtlas.editMode;
        List<SearchIndex.Hit> hits = SearchIndex.search(q,
                n -> ClientAtlas.editMode || AtlasLogic.visible(ClientAtlas.definition, n, ClientAtlas.progress), 200);
        results.setItems(hits);
        results.resetScroll();
        // Height is 1 to 8 rows. For example, 3 hits give 3 * 18 + 4 = 58. Zero hits still get one
        // row so the empty message has room.
        float rows = Math.max(1, Math.min(8, hits.size()));
        float rw = Math.max(search.w + 60, 180);
        // Right-aligned with the search box, 18 below its top, and at least 180 wide or search
        // width + 60.
        results.bounds(search.x + search.w - rw, search.y + 18, rw, rows * results.rowHeight + 4);
        canvas.searchChanged();
    }

    private void renderHit(SearchIndex.Hit hit, float rx, float ry, float rw, float rh, boolean hovered) {
        SkillNode n = hit.node();
        Icons.draw(n.icon, rx + 2, ry + 2, 14);
        // The category label is drawn first so the name can be shortened to the width it leaves. A
        // node whose category is missing gets no label and a catW of 0.
        Category c = ClientAtlas.definition.categories.get(n.category);
        float catW = 0;
        if (c != null) {
            Component cn = Gfx.ellipsize(Names.category(c), rw * 0.35F);
            catW = Gfx.width(cn);
            Gfx.text(cn.m_7532_(), rx + rw - catW - 3, ry + 5, 0xFF8A93A8, true);
        }
        // The 26 covers the 20-pixel icon column plus margins.
        Component name = Gfx.ellipsize(Names.node(n), rw - catW - 26);
        int color = hovered ? 0xFFFFFFFF : 0xFFE8E2D0;
        Gfx.text(name.m_7532_(), rx + 20, ry + 5, color, true);
    }

    /** Centre the canvas on a node, switching category when needed. */
    public void jumpTo(SkillNode n) {
        if (!n.category.equals(ClientAtlas.category)) {
            ClientAtlas.category = n.category;
            ClientAtlas.SELECTION.clear();
        }
        if (ClientAtlas.editMode) {
            ClientAtlas.SELECTION.clear();
            ClientAtlas.SELECTION.add(n.id);
        }
        canvas.focusNode(n);
        Ui.focus(null);
    }

    public void selectCategory(String id) {
        // Choosing the current category changes nothing and keeps the selection.
        if (!id.equals(ClientAtlas.category)) {
            ClientAtlas.category = id;
            ClientAtlas.SELECTION.clear();
            canvas.searchChanged();
        }
    }

    private void toggleEdit() {
        // Ignored unless editing is allowed and not locked. The selection is cleared on both
        // entering and leaving edit mode.
        if (!ClientAtlas.canEdit || ClientAtlas.locked) {
            return;
        }
        ClientAtlas.editMode = !ClientAtlas.editMode;
        ClientAtlas.SELECTION.clear();
        if (ClientAtlas.editMode) {
            status(Component.m_237115_("skill_atlas.ui.edit_on"), 0xFF5FD6C8);
        } else {
            status(Component.m_237115_("skill_atlas.ui.edit_off"), 0xFF8A93A8);
        }
    }

    /**
     * Replaces any message still showing and restarts its 5000-unit window.
     */
    public void status(Component text, int color) {
        this.status = text;
        this.statusColor = color;
        this.statusUntil = Util.m_137550_() + 5000;
    }

    public void error(Component text) {
        status(text, 0xFFE0685A);
        Sounds.error();
    }

    /** Shows the outcome of a server request on the status line. */
    public void onResult(ResultPacket r) {
        // A LEARN result carries a node id in args[0] and, on success, a level in args[1]. Missing
        // args become empty strings.
        if (r.request() == ResultPacket.LEARN) {
            String node = r.args().isEmpty() ? "" : r.args().get(0);
            if (r.ok()) {
                String level = r.args().size() > 1 ? r.args().get(1) : "";
                status(Component.m_237110_(r.key(), Names.nodeById(node), level), 0xFFECC873);
                Sounds.learn();
                // Marks the learned node on the canvas along with the status line and sound.
                canvas.pulse(node);
            } else {
                error(Component.m_237110_(r.key(), Names.nodeById(node)));
            }
        } else if (r.request() == 0 && !r.ok()) {
            error(Names.error(r.key(), r.args()));
        }
    }

    @Override
    public void render(float pt) {
        Gfx.sprite(Sprites.PANEL, x, y, w, h);
        Gfx.icon(20, x + 9, y + 9, 0xFFECC873);
        Component title = Component.m_237115_("skill_atlas.title");
        // When the current category exists in the definition, the title names it.
        Category cat = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (cat != null) {
            title = Component.m_237110_("skill_atlas.title.category", Names.category(cat));
        }
        Gfx.text(Gfx.ellipsize(title, search.x - x - 36), x + 25, y + 11, 0xFFECC873);

        // Read every frame because canEdit and locked can change while the screen is open.
        editButton.visible = ClientAtlas.canEdit;
        editButton.enabled = !ClientAtlas.locked;

        // An unforced refresh each frame picks up data, progress or edit-mode changes made
        // elsewhere.
        refreshResults(false);
        // The popup shows only with text present and either the box focused or the mouse over the
        // list, so moving the mouse onto the list keeps it open.
        results.visible = !search.text().isEmpty()
                && (Ui.focused(search) || results.contains(Ui.mouseX, Ui.mouseY));

        for (Widget c : children) {
            if (c != results && c.visible) {
                c.render(pt);
            }
        }
        renderFooter();
        if (results.visible) {
            // Depth is cleared so the popup draws over the canvas and footer already on screen.
            Gfx.clearDepth();
            results.render(pt);
        }
    }

    private void renderFooter() {
        // The left side shows the category's pool points, or the experience balance when it has no
        // pool. fx advances by the 13-pixel gem plus the text width.
        float fy = y + h - 19;
        float fx = sidebar.x + 2;
        Category cat = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (cat != null) {
            int color = Names.poolColor(cat.pool);
            Gfx.sprite(Sprites.GEM, fx, fy + 1, 9, 9, color);
            Component pts = cat.hasNoPool()
                    ? Component.m_237110_("skill_atlas.ui.experience_balance", ClientAtlas.experiencePoints())
                    : Component.m_237110_("skill_atlas.ui.points_value",
                            Names.pool(cat.pool), ClientAtlas.progress.points(cat.pool));
            fx += 13 + Gfx.text(pts, fx + 13, fy + 2, 0xFFE8E2D0);
        }

        // The right side is built right to left: zoom (1.25 shows "125%"), then in edit mode the
        // selection count and the cursor position, each 10 apart.
        float right = x + w - 8;
        Component zoom = Component.m_237113_(Math.round(canvas.zoom() * 100) + "%");
        right -= Gfx.width(zoom);
        Gfx.text(zoom, right, fy + 2, 0xFF8A93A8);
        if (ClientAtlas.editMode) {
            Component sel = Component.m_237110_("skill_atlas.ui.selection",
                    ClientAtlas.SELECTION.size(), canvas.nodeCount());
            right -= Gfx.width(sel) + 10;
            Gfx.text(sel, right, fy + 2, 0xFF5FD6C8);
            int[] at = canvas.cursor();
            if (at != null) {
                Component pos = Component.m_237110_("skill_atlas.ui.cursor", at[0], at[1]);
                right -= Gfx.width(pos) + 10;
                Gfx.text(pos, right, fy + 2, 0xFF8A93A8);
            }
        }

        // Priority order: a status still inside its window, then the locked notice, then the edit
        // or view hint.
        Component line = null;
        int color = statusColor;
        if (status != null && Util.m_137550_() < statusUntil) {
            line = status;
        } else if (ClientAtlas.locked) {
            line = Component.m_237115_("skill_atlas.ui.locked");
            color = 0xFFE0685A;
        } else if (ClientAtlas.editMode) {
            line = Component.m_237115_("skill_atlas.ui.edit_hint");
            color = 0xFF5A6478;
        } else {
            line = Component.m_237115_("skill_atlas.ui.view_hint");
            color = 0xFF5A6478;
        }
        float avail = right - fx - 20;
        // The line is skipped entirely when 30 or fewer pixels remain between the two sides.
        if (avail > 30) {
            Gfx.text(Gfx.ellipsize(line, avail).m_7532_(), fx + 10, fy + 2, color, true);
        }
    }

    @Override
    public boolean key(int key, int scan, int mods) {
        // When Screen.m_96637_ is true, F moves focus to the search box.
        if (Screen.m_96637_() && key == GLFW.GLFW_KEY_F) {
            Ui.focus(search);
            return true;
        }
        // Escape unwinds one step at a time: text focus first, then an edit-mode selection, and
        // only then the canvas.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (Ui.focus != null) {
                Ui.focus(null);
                return true;
            }
            if (ClientAtlas.editMode && !ClientAtlas.SELECTION.isEmpty()) {
                ClientAtlas.SELECTION.clear();
                return true;
            }
            return canvas.key(key, scan, mods);
        }
        // Any other key is left unhandled while a widget has focus, so canvas shortcuts never fire
        // during typing.
        if (Ui.focus != null) {
            return false;
        }
        return canvas.key(key, scan, mods);
    }

    @Override
    public boolean escape() {
        return false;
    }
}
