/*
 * Draws one category of the atlas as a pannable, zoomable canvas and turns mouse and key input
 * into view changes, selection changes and edit actions. Each render paints the background,
 * images, the edit grid, prerequisite arrows, nodes and drag feedback. All of it goes through
 * sx/sy, which map world coordinates to the screen using the category's ClientAtlas.View pan and
 * zoom; wx/wy invert that map for hit tests. mouseDown records what lies under the press and picks
 * a Mode, mouseDrag acts on that mode, and mouseUp commits it and resets the mode to NONE. Node
 * selection lives in the shared ClientAtlas.SELECTION set, while the selected image is tracked
 * here by category and id.
 */
package com.hp.skillatlas.client.screen;

import com.google.gson.JsonArray;
import com.hp.skillatlas.AtlasConfig;
import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.SearchIndex;
import com.hp.skillatlas.client.ui.ContextMenu;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.client.ui.Widget;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.AtlasLogic;
import com.hp.skillatlas.data.CanvasImage;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.NodeShape;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.data.Prerequisite;
import com.hp.skillatlas.data.SkillNode;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import org.lwjgl.glfw.GLFW;

/** The node canvas: pan, zoom, selection, drag, link drawing, and the right-click context menu. */
public final class CanvasView extends Widget {

    /**
     * zoomAt clamps to these bounds. fit uses MIN_ZOOM as its lower limit but caps at 1.5, so
     * fitting never zooms in past 1.5 even though scrolling can reach 3.
     */
    public static final float MIN_ZOOM = 0.25f;
    public static final float MAX_ZOOM = 3f;
    /**
     * Grid step in world units used by snap. For example, snap(13) rounds 13 / 8 = 1.625 to 2 and
     * returns 16.
     */
    public static final int SNAP = 8;

    /**
     * Gesture state kept between mouseDown and mouseUp. RIGHT_PENDING and CLICK_PENDING wait to
     * see whether the press stays a click or crosses the drag threshold, in which case mouseDrag
     * switches them to PAN.
     */
    private enum Mode {NONE, PAN, BOX, MOVE, LINK, RIGHT_PENDING, CLICK_PENDING, IMAGE_MOVE, IMAGE_RESIZE}

    /**
     * Owning layer; it supplies the search query, error display, category switching and the dialog
     * stack that menus and dialogs are pushed onto.
     */
    private final MainLayer main;

    private Mode mode = Mode.NONE;
    /**
     * Press point and latest drag point in screen pixels. mouseDrag takes per-event deltas from
     * lastX/lastY and whole-gesture offsets from pressX/pressY.
     */
    private double pressX, pressY, lastX, lastY;
    /**
     * Becomes true once the cursor has moved more than 3 pixels on either axis from the press
     * point; until then the gesture counts as a click.
     */
    private boolean dragged;
    /**
     * Set from what lies under the press. A link is only looked for when no node was hit, and an
     * image only when neither was hit and edit mode is on, so at most one of the three is
     * non-null.
     */
    private SkillNode pressNode;
    private Link pressLink;
    private CanvasImage pressImage;
    /**
     * The selected image is stored by category and id rather than by reference, so selectedImage()
     * looks it up again in the current images() list each time. It reports nothing once another
     * category is active.
     */
    private String selectedImageCategory = "";
    private String selectedImageId = "";
    /**
     * Image x, y, width and height captured at press. Move and resize recompute from these values
     * on every drag event, so rounding does not build up over the drag.
     */
    private int[] imageOrigin;
    /** Whether the pressed node was already selected, to decide click-to-replace vs keep in a drag. */
    private boolean wasSelected;
    /**
     * Whether a box selection adds to the current selection (Shift or Ctrl held at press) instead
     * of replacing it.
     */
    private boolean additive;
    /** Node id to original position for the drag in progress. */
    private final Map<String, int[]> origins = new LinkedHashMap<>();
    /**
     * Per-texture pixel sizes, filled lazily by textureSize. {0, 0} is also cached for missing or
     * unreadable textures, so each failing lookup and its warning happen only once.
     */
    private final Map<ResourceLocation, int[]> textureSizes = new HashMap<>();
    /** Whether the drag actually moved anything, which separates a drag from a click. */
    private boolean moved;

    /**
     * Double-click tracking. lastClickNode holds the node id of the previous left press, or null
     * when that press landed on empty canvas. lastClickTime is zeroed after a double click so a
     * third press cannot chain into another one.
     */
    private String lastClickNode;
    private long lastClickTime;
    private double lastClickX, lastClickY;

    /** Pulse start times per node (procedural radiating pulse). */
    private final Map<String, Long> pulses = new HashMap<>();
    /** Ids of nodes matching the current search. */
    private final Set<String> matches = new HashSet<>();
    /**
     * True while the search query is not blank. Nodes and lines outside matches are then dimmed.
     */
    private boolean searching;

    /** Cached visible nodes, invalidated by version, progress, edit mode or category changes. */
    private List<SkillNode> cache = new ArrayList<>();
    /**
     * Visible nodes of the active category by id, rebuilt together with cache. linkAt and
     * renderLines only consider links whose parent is in this map.
     */
    private final Map<String, SkillNode> visible = new HashMap<>();
    /**
     * Seeded with Integer.MIN_VALUE, so the first nodes() call rebuilds unless the ClientAtlas
     * counter holds exactly that value.
     */
    private int cacheVersion = Integer.MIN_VALUE;
    private int cacheProgress = Integer.MIN_VALUE;
    private boolean cacheEdit;
    private String cacheCategory = "";

    /** The link currently under the cursor (edit mode). */
    private Link hoverLink;

    public CanvasView(MainLayer main) {
        this.main = main;
    }

    /**
     * The camera is fetched from ClientAtlas by the active category on every call, so pan and zoom
     * follow category switches without any state held here.
     */
    private ClientAtlas.View view() {
        return ClientAtlas.view(ClientAtlas.category);
    }

    // --- Coordinates ---

    public float zoom() {
        return view().zoom;
    }

    /** The nodes shown for the active category, filtered by progress and edit mode. */
    public List<SkillNode> nodes() {
        // Rebuilds when any of version, progress version, edit mode or category differs from the
        // values captured at the last rebuild. Otherwise the same list instance is returned, so
        // callers must treat it as read-only.
        if (cacheVersion != ClientAtlas.version || cacheProgress != ClientAtlas.progressVersion
                || cacheEdit != ClientAtlas.editMode || !cacheCategory.equals(ClientAtlas.category)) {
            cacheVersion = ClientAtlas.version;
            cacheProgress = ClientAtlas.progressVersion;
            cacheEdit = ClientAtlas.editMode;
            cacheCategory = ClientAtlas.category;
            List<SkillNode> out = new ArrayList<>();
            visible.clear();
            AtlasDefinition d = ClientAtlas.definition;
            // The order of d.nodes is kept. It becomes the draw order (later nodes paint on top),
            // and nodeAt scans in reverse so the topmost node wins.
            for (SkillNode n : d.nodes.values()) {
                if (!n.category.equals(ClientAtlas.category)) {
                    continue;
                }
                // Outside edit mode, nodes that AtlasLogic reports as not visible for the player
                // are dropped. Edit mode keeps them, and renderNodes draws them as ghosts.
                if (!ClientAtlas.editMode && !AtlasLogic.visible(d, n, ClientAtlas.progress)) {
                    continue;
                }
                out.add(n);
                visible.put(n.id, n);
            }
            // A fresh list is assigned, so a list returned before the rebuild is never changed by
            // it.
            cache = out;
        }
        return cache;
    }

    public int nodeCount() {
        return nodes().size();
    }

    /**
     * Images of the active category in draw order. The list is empty when the active category id
     * is not in the definition.
     */
    private List<CanvasImage> images() {
        Category category = ClientAtlas.definition.categories.get(ClientAtlas.category);
        return category == null ? List.of() : category.images;
    }

    /**
     * Returns null when the stored selection belongs to another category, or when no image in the
     * active category has the stored id. Callers clear the image selection by resetting
     * selectedImageId.
     */
    private CanvasImage selectedImage() {
        if (!selectedImageCategory.equals(ClientAtlas.category)) {
            return null;
        }
        for (CanvasImage image : images()) {
            if (image.id.equals(selectedImageId)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Image and node selection are kept apart: selecting an image empties the shared node
     * selection.
     */
    public void selectImage(String category, String id) {
        selectedImageCategory = category;
        selectedImageId = id;
        ClientAtlas.SELECTION.clear();
    }

    /**
     * The resize handle is a square of 6 screen pixels each way around the image's bottom-right
     * corner, so its size does not change with zoom.
     */
    private boolean imageHandleAt(CanvasImage image, double mx, double my) {
        return Math.abs(mx - sx(image.x + image.width / 2.0)) <= 6
                && Math.abs(my - sy(image.y + image.height / 2.0)) <= 6;
    }

    /**
     * The selected image's handle is tested first because it sticks out past the image edge and
     * can overlap other images. After that, images are scanned from the end of the list, which is
     * painted last and so lies on top.
     */
    private CanvasImage imageAt(double mx, double my) {
        CanvasImage selected = selectedImage();
        if (selected != null && imageHandleAt(selected, mx, my)) {
            return selected;
        }
        List<CanvasImage> images = images();
        for (int i = images.size() - 1; i >= 0; i--) {
            CanvasImage image = images.get(i);
            // The body test runs in world units against half the width and height, so the hit area
            // scales with the drawn image.
            if (Math.abs(wx(mx) - image.x) <= image.width / 2.0 && Math.abs(wy(my) - image.y) <= image.height / 2.0) {
                return image;
            }
        }
        return null;
    }

    /**
     * Screen centre of the widget; the world point (panX, panY) is drawn here.
     */
    private float cx() {
        return x + w / 2f;
    }

    private float cy() {
        return y + h / 2f;
    }

    /**
     * World to screen: the offset from the pan point, scaled by zoom, placed around the centre.
     * Example: panX 100, zoom 2 and a centre at 300 put world x 110 at 300 + 10 * 2 = 320.
     */
    public float sx(double wx) {
        ClientAtlas.View v = view();
        return (float) (cx() + (wx - v.panX) * v.zoom);
    }

    public float sy(double wy) {
        ClientAtlas.View v = view();
        return (float) (cy() + (wy - v.panY) * v.zoom);
    }

    /**
     * Screen to world, the inverse of sx. With the same numbers, screen 320 gives 100 + 20 / 2 =
     * 110.
     */
    public double wx(double screenX) {
        ClientAtlas.View v = view();
        return v.panX + (screenX - cx()) / v.zoom;
    }

    public double wy(double screenY) {
        ClientAtlas.View v = view();
        return v.panY + (screenY - cy()) / v.zoom;
    }

    /** Node diameter in world units. */
    public static float size(SkillNode n) {
        return (float) (26.0 * n.size);
    }

    /**
     * Rounds to the nearest multiple of SNAP, with halves rounding upward: -4 gives round(-0.5) =
     * 0, and 4 gives round(0.5) = 1, which is 8.
     */
    public static int snap(double v) {
        return (int) Math.round(v / SNAP) * SNAP;
    }

    /** World point to paste at: under the cursor, or the view center. Snapped to the grid. */
    public int[] pastePoint() {
        // Falls back to the widget centre when the mouse is outside the canvas, for example when
        // the shortcut is pressed over another panel.
        double px = Ui.mouseX, py = Ui.mouseY;
        if (!contains(px, py)) {
            px = cx();
            py = cy();
        }
        return new int[]{snap(wx(px)), snap(wy(py))};
    }

    // --- View commands ---

    public void fit() {
        fit(true);
    }

    /** The cursor in world units, null when the canvas is not hovered. */
    public int[] cursor() {
        if (!hovered()) {
            return null;
        }
        // Rounded rather than snapped, unlike pastePoint, so this reports the exact world position
        // under the cursor.
        return new int[]{(int) Math.round(wx(Ui.mouseX)), (int) Math.round(wy(Ui.mouseY))};
    }

    /**
     * Frames every visible node and image of the active category. The view is marked initialized
     * first, so render() stops calling fit() even when the early return below only resets to the
     * origin. With zoom false, only the pan changes.
     */
    private void fit(boolean zoom) {
        ClientAtlas.View v = view();
        v.initialized = true;
        List<SkillNode> list = nodes();
        // With nothing to frame, or before the widget has a size, the view centres on the world
        // origin and, if allowed, resets zoom to 1.
        if ((list.isEmpty() && images().isEmpty()) || w <= 0 || h <= 0) {
            v.panX = 0;
            v.panY = 0;
            if (zoom) {
                v.zoom = 1f;
            }
            return;
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (SkillNode n : list) {
            float half = size(n) / 2f;
            minX = Math.min(minX, n.x - half);
            minY = Math.min(minY, n.y - half);
            maxX = Math.max(maxX, n.x + half);
            // The extra 12 below each node leaves room for the name label drawn under it.
            maxY = Math.max(maxY, n.y + half + 12);
        }
        for (CanvasImage image : images()) {
            minX = Math.min(minX, image.x - image.width / 2f);
            minY = Math.min(minY, image.y - image.height / 2f);
            maxX = Math.max(maxX, image.x + image.width / 2f);
            maxY = Math.max(maxY, image.y + image.height / 2f);
        }
        // Pan to the centre of the combined bounding box.
        v.panX = (minX + maxX) / 2f;
        v.panY = (minY + maxY) / 2f;
        if (!zoom) {
            return;
        }
        // Zoom so the box fits with 20 pixels of margin per side, taking the tighter axis.
        // Math.max(1, ...) avoids dividing by zero when everything sits on one point. Example: a
        // 700-pixel-wide widget and a 330-unit-wide box give 660 / 330 = 2, which the 1.5 cap then
        // lowers.
        float zx = (w - 40f) / Math.max(1f, maxX - minX);
        float zy = (h - 40f) / Math.max(1f, maxY - minY);
        v.zoom = Math.max(MIN_ZOOM, Math.min(1.5f, Math.min(zx, zy)));
    }

    /** Centre on a node and pulse it. */
    public void focusNode(SkillNode n) {
        // Uses the node's own category view, which may not be the active one, so the camera is
        // already placed when that category is shown. Zoom below 0.8 is raised to 1; a higher zoom
        // is kept.
        ClientAtlas.View v = ClientAtlas.view(n.category);
        v.panX = n.x;
        v.panY = n.y;
        if (v.zoom < 0.8f) {
            v.zoom = 1f;
        }
        v.initialized = true;
        pulse(n.id);
    }

    public void pulse(String id) {
        // Records the start time on Util's clock. renderNodes animates the glow for 900 units of
        // that clock and then drops the entry; pulsing the same id again restarts it.
        pulses.put(id, Util.m_137550_());
    }

    /**
     * Rebuilds matches from a search with no filter and no result limit. A blank query turns
     * searching off and leaves matches empty.
     */
    public void searchChanged() {
        String q = main.query();
        matches.clear();
        searching = !q.isBlank();
        if (searching) {
            for (SearchIndex.Hit hit : SearchIndex.search(q, n -> true, Integer.MAX_VALUE)) {
                matches.add(hit.node().id);
            }
        }
    }

    /**
     * Changes zoom while keeping the world point under (mx, my) fixed on screen. The target is
     * first clamped to MIN_ZOOM..MAX_ZOOM, the world point is read with the old zoom, and the pan
     * is then solved from sx's formula using the new zoom.
     */
    private void zoomAt(double mx, double my, float target) {
        ClientAtlas.View v = view();
        float z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, target));
        double worldX = wx(mx);
        double worldY = wy(my);
        v.zoom = z;
        v.panX = (float) (worldX - (mx - cx()) / z);
        v.panY = (float) (worldY - (my - cy()) / z);
    }

    // --- Hit tests ---

    public SkillNode nodeAt(double mx, double my) {
        // Scans from the end so that, where nodes overlap, the one painted on top wins. The hit
        // area is the node's square bounding box on screen, not its drawn shape.
        List<SkillNode> list = nodes();
        float z = zoom();
        for (int i = list.size() - 1; i >= 0; i--) {
            SkillNode n = list.get(i);
            float half = size(n) * z / 2f;
            if (Math.abs(mx - sx(n.x)) <= half && Math.abs(my - sy(n.y)) <= half) {
                return n;
            }
        }
        return null;
    }

    /** A directed link pointing into the child node. */
    private record Link(SkillNode child, SkillNode parent, Prerequisite pre) {
    }

    /** The prerequisite link nearest the cursor, editing only. */
    private Link linkAt(double mx, double my) {
        if (!ClientAtlas.editMode) {
            return null;
        }
        // Only links within 4 screen pixels qualify. The nearest one wins, and the strict
        // comparison keeps the first one found on a tie.
        Link best = null;
        double bestDist = 4;
        for (SkillNode n : nodes()) {
            for (Prerequisite pre : n.prerequisites) {
                // Links whose parent is not in visible (filtered out, or in another category)
                // cannot be hovered or pressed.
                SkillNode parent = visible.get(pre.node);
                if (parent == null) {
                    continue;
                }
                double d = segmentDistance(mx, my, sx(parent.x), sy(parent.y), sx(n.x), sy(n.y));
                if (d < bestDist) {
                    bestDist = d;
                    best = new Link(n, parent, pre);
                }
            }
        }
        return best;
    }

    /**
     * t projects the point onto the segment's line and is clamped to 0..1 so the nearest point
     * stays between the endpoints; a zero-length segment uses its start. Example: segment
     * (0,0)-(10,0) and point (15,3) give t = 1 and a distance of sqrt(25 + 9) ≈ 5.83.
     */
    private static double segmentDistance(double px, double py, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = dx * dx + dy * dy;
        double t = len > 0 ? Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / len)) : 0;
        double qx = x1 + t * dx - px;
        double qy = y1 + t * dy - py;
        return Math.sqrt(qx * qx + qy * qy);
    }

    /** Selected nodes that still exist in the definition. */
    public List<SkillNode> selectedNodes() {
        // Keeps SELECTION's iteration order and drops ids missing from the definition. Selected
        // nodes in other categories are included.
        List<SkillNode> out = new ArrayList<>();
        for (String id : ClientAtlas.SELECTION) {
            SkillNode n = ClientAtlas.definition.nodes.get(id);
            if (n != null) {
                out.add(n);
            }
        }
        return out;
    }

    // --- Rendering ---

    /** Size of one frame cell in shapes.png, in pixels. */
    public static final int SHAPE_CELL = 34;
    /**
     * Column indexes into shapes.png. Each layer is one 34-pixel cell across and each NodeShape
     * one row down, as shape() computes.
     */
    public static final int SHAPE_LOCKED = 0;
    public static final int SHAPE_AVAILABLE = 1;
    public static final int SHAPE_LEARNED = 2;
    public static final int SHAPE_MAXED = 3;
    public static final int SHAPE_SELECT = 4;
    public static final int SHAPE_GLOW = 5;
    public static final int SHAPE_MASK = 6;

    public static final ResourceLocation SHAPES = SkillAtlas.id("textures/gui/shapes.png");
    /**
     * World spacing of the edit grid; every fourth line is drawn brighter.
     */
    private static final float GRID = 32f;
    private static final ResourceLocation DEFAULT_BACKGROUND = SkillAtlas.id("textures/gui/canvas.png");

    @Override
    public void render(float pt) {
        // A view that has never been framed is fitted on its first draw, when the widget size is
        // known.
        ClientAtlas.View v = view();
        if (!v.initialized) {
            fit();
        }
        Gfx.sprite(Sprites.INSET, x, y, w, h);
        // The clip sits just inside the 1-pixel inset border, so backgrounds, arrows and labels
        // cannot spill outside the canvas.
        Gfx.pushClip(x + 1, y + 1, w - 2, h - 2);

        renderBackground();
        renderImages();
        if (ClientAtlas.editMode) {
            renderGrid();
        }

        List<SkillNode> list = nodes();
        // hoverLink is recomputed every frame, and only when no gesture is running and no node is
        // under the cursor, so a node always takes priority over a link. renderLines and tooltip
        // read it.
        hoverLink = null;
        if (mode == Mode.NONE && hovered() && nodeAt(Ui.mouseX, Ui.mouseY) == null) {
            hoverLink = linkAt(Ui.mouseX, Ui.mouseY);
        }
        // Lines are drawn before nodes so arrows pass under the node plates.
        renderLines(list);
        renderNodes(list);
        renderDrag();
        renderImageSelection();

        // A definition with no categories takes precedence over an empty view. In edit mode, each
        // message switches to its edit-specific key.
        if (ClientAtlas.definition.categories.isEmpty()) {
            String key = "skill_atlas.ui.no_categories";
            if (ClientAtlas.editMode) {
                key = "skill_atlas.ui.no_categories.edit";
            }
            Gfx.textCentered(Component.m_237115_(key), cx(), cy() - 4, 0xFF8A93A8);
        } else if (list.isEmpty() && images().isEmpty()) {
            String key = "skill_atlas.ui.empty_view";
            if (ClientAtlas.editMode) {
                key = "skill_atlas.ui.empty_edit";
            }
            Gfx.textCentered(Component.m_237115_(key), cx(), cy() - 4, 0xFF8A93A8);
        }
        Gfx.popClip();
    }

    /**
     * Package-private lookup that returns {0, 0} for a null location without caching. The first
     * call for each texture opens the resource, decodes it as a NativeImage, stores the two
     * numbers that callers use as width and height, and closes both through try-with-resources.
     */
    int[] textureSize(ResourceLocation tex) {
        if (tex == null) {
            return new int[]{0, 0};
        }
        return textureSizes.computeIfAbsent(tex, loc -> {
            // A missing resource is logged and cached as {0, 0}, which every caller treats as "do
            // not draw".
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(loc);
            if (res.isEmpty()) {
                SkillAtlas.LOGGER.warn("Skill atlas background texture not found: {}", loc);
                return new int[]{0, 0};
            }
            try (InputStream in = res.get().m_215507_(); NativeImage img = NativeImage.m_85058_(in)) {
                return new int[]{img.m_84982_(), img.m_85084_()};
            } catch (IOException e) {
                SkillAtlas.LOGGER.warn("Failed to read skill atlas background texture {}: {}", loc, e.getMessage());
                return new int[]{0, 0};
            }
        });
    }

    /**
     * Images draw in list order, so later ones cover earlier ones; imageAt scans in reverse to
     * match.
     */
    private void renderImages() {
        for (CanvasImage image : images()) {
            float width = image.width * zoom();
            float height = image.height * zoom();
            float left = sx(image.x) - width / 2f;
            float top = sy(image.y) - height / 2f;
            // Skip images lying wholly outside the widget rectangle.
            if (left + width < x || top + height < y || left > x + w || top > y + h) {
                continue;
            }
            // The texture string is parsed again each frame. If parsing yields null, textureSize
            // returns {0, 0}, and the image is then skipped in play mode and outlined in red in
            // edit mode so it can still be found and selected.
            ResourceLocation texture = ResourceLocation.m_135820_(image.texture);
            if (textureSize(texture)[0] > 0) {
                Gfx.texture(texture, left, top, width, height, 0xFFFFFFFF);
            } else if (ClientAtlas.editMode) {
                Gfx.outline(left, top, width, height, 1, 0xFFE0685A);
            }
        }
    }

    /**
     * A gold frame around the selected image, plus a 7-pixel square over its bottom-right corner
     * marking the handle that imageHandleAt tests.
     */
    private void renderImageSelection() {
        CanvasImage image = selectedImage();
        if (!ClientAtlas.editMode || image == null) {
            return;
        }
        float width = image.width * zoom();
        float height = image.height * zoom();
        float left = sx(image.x) - width / 2f;
        float top = sy(image.y) - height / 2f;
        Gfx.outline(left, top, width, height, 1, 0xFFECC873);
        Gfx.outline(left + width - 3, top + height - 3, 7, 7, 2, 0xFFECC873);
    }

    /**
     * A category background replaces the default only when it is set and its texture has a size.
     * Otherwise the default canvas texture is drawn cover-cropped, and when even that has no size
     * nothing is drawn.
     */
    private void renderBackground() {
        ResourceLocation tex = DEFAULT_BACKGROUND;
        boolean tile = false;
        Category c = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (c != null && !c.background.isEmpty()) {
            ResourceLocation custom = ResourceLocation.m_135820_(c.background);
            if (custom != null && textureSize(custom)[0] > 0) {
                tex = custom;
                tile = c.tile;
            }
        }
        int[] size = textureSize(tex);
        if (size[0] <= 0 || size[1] <= 0) {
            return;
        }
        float bx = x + 1, by = y + 1, bw = w - 2, bh = h - 2;
        if (tile) {
            // Tiles are drawn at 2x scale and doubled until at least 16 pixels on screen.
            float tw = size[0] * 2 * zoom();
            // Example: a 16-pixel texture at zoom 0.25 gives a 16 * 2 * 0.25 = 8-pixel tile, which
            // is doubled once to 16.
            float th = size[1] * 2 * zoom();
            while (tw < 16 || th < 16) {
                tw *= 2;
                th *= 2;
            }
            // Tiles are anchored at the world origin so the pattern scrolls with the pan. The
            // start steps back from sx(0) by whole tiles to the first tile at or before the inner
            // edge. Example: origin at 250, edge at 11, tile 64: ceil(239 / 64) = 4, so the start
            // is 250 - 256 = -6.
            float ox = sx(0), oy = sy(0);
            float startX = ox - (float) Math.ceil((ox - bx) / tw) * tw;
            float startY = oy - (float) Math.ceil((oy - by) / th) * th;
            for (float tx = startX; tx < bx + bw; tx += tw) {
                for (float ty = startY; ty < by + bh; ty += th) {
                    Gfx.texture(tex, tx, ty, tw, th, 0xFFFFFFFF);
                }
            }
        } else {
            // Cover-crop: center-fill preserving aspect ratio.
            float scale = Math.max(bw / size[0], bh / size[1]);
            // uw and vh are the fraction of the texture visible on each axis. One of them is 1,
            // and the other is cropped equally from both sides. Example: a 200x100 texture in a
            // 100x100 area gives scale 1, uw 0.5, u0 0.25 and v0 0.
            float uw = bw / scale / size[0];
            float vh = bh / scale / size[1];
            float u0 = (1 - uw) / 2f;
            float v0 = (1 - vh) / 2f;
            Gfx.texture(tex, bx, by, bw, bh, u0, v0, u0 + uw, v0 + vh, 0xFFFFFFFF);
        }
    }

    /**
     * The grid is skipped once its spacing drops below 5 screen pixels, where the lines would
     * merge.
     */
    private void renderGrid() {
        float z = zoom();
        float step = GRID * z;
        if (step < 5) {
            return;
        }
        // Each loop starts at the grid index at or before the widget's left or top edge and stops
        // past the opposite edge. floorMod keeps every fourth line bright for negative indexes
        // too.
        for (long i = (long) Math.floor(wx(x) / GRID); sx(i * GRID) <= x + w; i++) {
            int c = Math.floorMod(i, 4) == 0 ? 0x38FFFFFF : 0x22FFFFFF;
            Gfx.fill(sx(i * GRID), y, 1, h, c);
        }
        for (long j = (long) Math.floor(wy(y) / GRID); sy(j * GRID) <= y + h; j++) {
            int c = Math.floorMod(j, 4) == 0 ? 0x38FFFFFF : 0x22FFFFFF;
            Gfx.fill(x, sy(j * GRID), w, 1, c);
        }
    }

    /**
     * Scales only the alpha byte; >>> reads it unsigned. Example: fade(0xFF5FD6C8, 0.35f) gives
     * alpha round(255 * 0.35) = 89 (0x59), so 0x595FD6C8. fade(-1, a) is white at alpha a.
     */
    private static int fade(int argb, float alpha) {
        int a = Math.round((argb >>> 24) * alpha);
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /**
     * Arrows run from each prerequisite's parent to its child. Links with line false are drawn
     * only in edit mode, dashed and dim.
     */
    private void renderLines(List<SkillNode> list) {
        PlayerProgress p = ClientAtlas.progress;
        float z = zoom();
        for (SkillNode n : list) {
            for (Prerequisite pre : n.prerequisites) {
                SkillNode parent = visible.get(pre.node);
                if (parent == null || (!pre.line && !ClientAtlas.editMode)) {
                    continue;
                }
                float x1 = sx(parent.x), y1 = sy(parent.y);
                float x2 = sx(n.x), y2 = sy(n.y);
                // Only links whose endpoints' bounding box lies fully outside the widget are
                // skipped. A line crossing the canvas with both ends outside is still drawn.
                if (Math.max(x1, x2) < x || Math.min(x1, x2) > x + w
                        || Math.max(y1, y2) < y || Math.min(y1, y2) > y + h) {
                    continue;
                }
                // Line colour reflects whether the parent and child have been learned.
                boolean parentDone = p.level(parent.id) > 0;
                int color;
                // Precedence: a hidden link stays dim. Otherwise the line is gold when both ends
                // are learned, teal when only the parent is, and grey otherwise. Search fading
                // applies when neither end matches, and a hovered link overrides everything with
                // white.
                if (!pre.line) {
                    color = 0x804A5468;
                } else if (parentDone && p.level(n.id) > 0) {
                    color = 0xFFECC873;
                } else if (parentDone) {
                    color = 0xFF5FD6C8;
                } else {
                    color = 0xFF4A5468;
                }
                if (searching && !matches.contains(n.id) && !matches.contains(parent.id)) {
                    color = fade(color, 0.35f);
                }
                // Compared by reference, so only the exact Prerequisite object found by linkAt is
                // highlighted.
                if (hoverLink != null && hoverLink.pre == pre) {
                    color = 0xFFFFFFFF;
                }
                arrow(x1, y1, size(parent) * z / 2f, x2, y2, size(n) * z / 2f, color, !pre.line);
            }
        }
    }

    /** An arrow from the rim of the first node to the rim of the second, optionally dashed. */
    private void arrow(float x1, float y1, float r1, float x2, float y2, float r2, int color, boolean dashed) {
        // Head length and width scale with zoom but have pixel floors so they stay visible when
        // zoomed out. The shaft starts on the first rim, the tip stops 1 pixel short of the second
        // rim, and (bx, by) is the base of the head.
        float z = zoom();
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        float al = Math.max(4f, 6f * z);
        float aw = Math.max(2.5f, 3.5f * z);
        // When the centres are closer than both radii plus the head and 1 pixel, there is no room
        // for a visible arrow, so nothing is drawn.
        if (len < r1 + r2 + al + 1) {
            return;
        }
        float ux = dx / len;
        float uy = dy / len;
        float shaftX = x1 + ux * r1;
        float shaftY = y1 + uy * r1;
        float tipX = x2 - ux * (r2 + 1);
        float tipY = y2 - uy * (r2 + 1);
        float bx = tipX - ux * al;
        float by = tipY - uy * al;
        float width = Math.max(1.2f, 2f * z);
        if (dashed) {
            float total = (float) Math.sqrt((bx - shaftX) * (bx - shaftX) + (by - shaftY) * (by - shaftY));
            float dash = Math.max(3f, 6f * z);
            float gap = Math.max(2f, 4f * z);
            // Dashes are laid along the shaft from its start, and the last one is cut at the base
            // of the head.
            for (float t = 0; t < total; t += dash + gap) {
                float e = Math.min(t + dash, total);
                Gfx.line(shaftX + ux * t, shaftY + uy * t, shaftX + ux * e, shaftY + uy * e, width, color);
            }
        } else {
            // The solid shaft runs half a pixel into the head so no gap shows at the joint.
            Gfx.line(shaftX, shaftY, bx + ux * 0.5f, by + uy * 0.5f, width, color);
        }
        // The base corners sit ±aw along the perpendicular (-uy, ux) of the direction.
        Gfx.triangle(tipX, tipY, bx - uy * aw, by + ux * aw, bx + uy * aw, by - ux * aw, color);
    }

    /**
     * LEARNED and UPGRADABLE share the learned plate. Any state not listed, such as AVAILABLE or
     * UNAFFORDABLE, uses the available plate.
     */
    private static int frame(AtlasLogic.State s) {
        if (s == AtlasLogic.State.LOCKED) {
            return SHAPE_LOCKED;
        }
        if (s == AtlasLogic.State.LEARNED || s == AtlasLogic.State.UPGRADABLE) {
            return SHAPE_LEARNED;
        }
        if (s == AtlasLogic.State.MAXED) {
            return SHAPE_MAXED;
        }
        return SHAPE_AVAILABLE;
    }

    /** Draw one plate layer from shapes.png, fitted to the node diameter. */
    public static void shape(NodeShape shape, int layer, float cx, float cy, float size, int argb) {
        // A 34-pixel cell covers a 26-unit node, so the drawn square is size * 34 / 26, larger
        // than the diameter. The UVs assume shapes.png is 256 by 512 pixels, with layer choosing
        // the column and the shape's ordinal the row. Example: layer 2 and ordinal 1 give u = 68 /
        // 256 and v = 34 / 512.
        float full = size * SHAPE_CELL / 26f;
        float u = layer * SHAPE_CELL / 256f;
        float v = shape.ordinal() * SHAPE_CELL / 512f;
        Gfx.texture(SHAPES, cx - full / 2, cy - full / 2, full, full,
                u, v, u + SHAPE_CELL / 256f, v + SHAPE_CELL / 512f, argb);
    }

    /** A node prepared for drawing in screen space. */
    private record Drawn(SkillNode node, float sx, float sy, float size, AtlasLogic.State state,
                         boolean match, boolean ghost) {
    }

    /**
     * Draws in passes over one culled list so each layer stacks across all nodes: glows, selection
     * ring and plate per node, then every icon, then every mask, then badges, then text. State and
     * search match are computed once per node in the first loop.
     */
    private void renderNodes(List<SkillNode> list) {
        AtlasDefinition d = ClientAtlas.definition;
        PlayerProgress p = ClientAtlas.progress;
        float z = zoom();

        List<Drawn> drawn = new ArrayList<>();
        for (SkillNode n : list) {
            float s = size(n) * z;
            float px = sx(n.x), py = sy(n.y);
            // Culling allows a full node size of margin, plus 14 extra pixels below for the name.
            if (px + s < x || px - s > x + w || py + s < y || py - s > y + h + 14) {
                continue;
            }
            // Ghosts are nodes shown only because edit mode skips the visibility filter.
            boolean ghost = ClientAtlas.editMode && !AtlasLogic.visible(d, n, p);
            AtlasLogic.State state = AtlasLogic.state(
                    d, n, p, ClientAtlas::hasItems, ClientAtlas.experiencePoints());
            // With no active search, match is true for every node.
            drawn.add(new Drawn(n, px, py, s, state, !searching || matches.contains(n.id), ghost));
        }

        // Shared animation clock for the breathing glow.
        long now = Util.m_137550_();
        // wave swings between 0 and 1 on Util's clock and drives the breathing glow.
        float wave = (float) (0.5 + 0.5 * Math.sin(now / 320.0));

        // Pulses radiate outward and fade.
        pulses.values().removeIf(start -> now - start > 900);
        // Expired pulses are removed first, so t stays within 0..1. The glow grows to 1.8 times
        // the node size while fading to transparent.
        for (Drawn dn : drawn) {
            SkillNode n = dn.node;
            Long pulse = pulses.get(n.id);
            if (pulse != null) {
                float t = (now - pulse) / 900f;
                shape(n.shape, SHAPE_GLOW, dn.sx, dn.sy, dn.size * (1 + t * 0.8f), fade(-1, 1 - t));
            }
            // Search hits get a steady gold glow. Without a search, the breathing glow marks nodes
            // that are available or upgradable.
            if (searching && dn.match) {
                shape(n.shape, SHAPE_GLOW, dn.sx, dn.sy, dn.size, 0xFFECC873);
            } else if (dn.match && (dn.state == AtlasLogic.State.AVAILABLE || dn.state == AtlasLogic.State.UPGRADABLE)) {
                shape(n.shape, SHAPE_GLOW, dn.sx, dn.sy, dn.size, fade(-1, 0.30f + 0.50f * wave));
            }
            if (ClientAtlas.editMode && ClientAtlas.SELECTION.contains(n.id)) {
                shape(n.shape, SHAPE_SELECT, dn.sx, dn.sy, dn.size, -1);
            }
            // Tint -1 is opaque white, meaning no tint. Ghosts are drawn semi-transparent and
            // unaffordable nodes greyed.
            int tint = -1;
            if (dn.ghost) {
                tint = 0x90FFFFFF;
            } else if (dn.state == AtlasLogic.State.UNAFFORDABLE) {
                tint = 0xFFB4B4B4;
            }
            shape(n.shape, frame(dn.state), dn.sx, dn.sy, dn.size, tint);
        }

        // Icons sit on the frames; masks then dim unmatched and locked nodes.
        for (Drawn dn : drawn) {
            float iconSize = dn.size * 16f / 26f;
            Icons.draw(dn.node.icon, dn.sx - iconSize / 2, dn.sy - iconSize / 2, iconSize);
        }
        // Masks cover the icons. Search misses get a dark full-size mask; locked and ghost nodes
        // get a lighter one at 0.72 of the size, so the frame edge still shows.
        for (Drawn dn : drawn) {
            if (!dn.match) {
                shape(dn.node.shape, SHAPE_MASK, dn.sx, dn.sy, dn.size, 0xB0101218);
            } else if (dn.state == AtlasLogic.State.LOCKED || dn.ghost) {
                shape(dn.node.shape, SHAPE_MASK, dn.sx, dn.sy, dn.size * 0.72f, 0x80101418);
            }
        }

        // Badges are details - skip them below half zoom.
        boolean details = z >= 0.5f;
        // Icon 12 goes at the bottom-right of locked nodes, and in edit mode icon 11 at the
        // top-left of hidden nodes.
        for (Drawn dn : drawn) {
            float half = dn.size / 2f;
            if (dn.state == AtlasLogic.State.LOCKED && details) {
                Gfx.icon(12, dn.sx + half - 9, dn.sy + half - 9, 9, 0xD0FFFFFF);
            }
            if (ClientAtlas.editMode && dn.node.hidden && details) {
                Gfx.icon(11, dn.sx - half - 1, dn.sy - half - 1, 9, 0xE0C493FF);
            }
            // Only the badge background is drawn here. The text goes in the last pass with the
            // same width formula, so the two line up. The shown level is capped at maxLevel: level
            // 5 of max 3 reads 3/3.
            if (dn.node.maxLevel() > 1 && details) {
                String text = Math.min(ClientAtlas.progress.level(dn.node.id), dn.node.maxLevel()) + "/" + dn
                        .node
                        .maxLevel();
                float bw = Gfx.width(text) + 5;
                Gfx.sprite(Sprites.BADGE, dn.sx + half - bw + 4, dn.sy + half - 6, bw, 10);
            }
        }

        // Level text and names paint last; names follow the config toggle and need enough zoom.
        boolean names = AtlasConfig.SHOW_NODE_NAMES.get() && z >= 0.6f;
        // The pass after the badges keeps level text above every badge background.
        for (Drawn dn : drawn) {
            float half = dn.size / 2f;
            if (dn.node.maxLevel() > 1 && details) {
                int level = Math.min(ClientAtlas.progress.level(dn.node.id), dn.node.maxLevel());
                String text = level + "/" + dn.node.maxLevel();
                float bw = Gfx.width(text) + 5;
                int color = 0xFFE8E2D0;
                // Maxed counts are purple, partly learned ones gold, and unlearned ones pale.
                if (dn.state == AtlasLogic.State.MAXED) {
                    color = 0xFFC493FF;
                } else if (level > 0) {
                    color = 0xFFECC873;
                }
                Gfx.text(text, dn.sx + half - bw + 6.5f, dn.sy + half - 5, color);
            }
            if (names) {
                // Names are cut to 92 pixels per zoom unit, with a floor of 60 pixels.
                Component name = Gfx.ellipsize(Names.node(dn.node), Math.max(60, 92 * z));
                int color = 0xFFE8E2D0;
                if (!dn.match) {
                    color = 0xFF5A6478;
                } else if (dn.state == AtlasLogic.State.LOCKED || dn.ghost) {
                    color = 0xFF8A93A8;
                }
                float tw = Gfx.width(name);
                Gfx.text(name.m_7532_(), dn.sx - tw / 2f, dn.sy + half + 3, color, true);
            }
        }
    }

    /**
     * Drag feedback: the translucent selection rectangle for BOX, and for LINK a live arrow from
     * the pressed node. The arrow ends on a target node's rim, and turns red when
     * EditActions.linkProblem returns non-null, or follows the cursor when no other node is under
     * it.
     */
    private void renderDrag() {
        if (mode == Mode.BOX && dragged) {
            float bx = (float) Math.min(pressX, lastX);
            float by = (float) Math.min(pressY, lastY);
            float bw = (float) Math.abs(lastX - pressX);
            float bh = (float) Math.abs(lastY - pressY);
            Gfx.fill(bx, by, bw, bh, 0x305FD6C8);
            Gfx.outline(bx, by, bw, bh, 1, 0xC05FD6C8);
        }
        if (mode == Mode.LINK && pressNode != null && dragged) {
            float x1 = sx(pressNode.x), y1 = sy(pressNode.y);
            float r1 = size(pressNode) * zoom() / 2f;
            SkillNode target = nodeAt(lastX, lastY);
            int color = 0xFF5FD6C8;
            float x2, y2, r2 = 0;
            if (target != null && target != pressNode) {
                x2 = sx(target.x);
                y2 = sy(target.y);
                r2 = size(target) * zoom() / 2f;
                if (EditActions.linkProblem(pressNode, target) != null) {
                    color = 0xFFE0685A;
                }
            } else {
                x2 = (float) lastX;
                y2 = (float) lastY;
            }
            arrow(x1, y1, r1, x2, y2, r2, color, false);
        }
    }

    // --- Input ---

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        Ui.capture = this;
        // Every press resets the gesture state and re-reads what lies under the cursor, so
        // mouseDrag and mouseUp never see leftovers from an earlier gesture.
        pressX = mx;
        pressY = my;
        lastX = mx;
        lastY = my;
        dragged = false;
        moved = false;
        origins.clear();
        pressNode = nodeAt(mx, my);
        pressLink = null;
        if (pressNode == null) {
            // linkAt already returns null outside edit mode.
            pressLink = linkAt(mx, my);
        }
        pressImage = ClientAtlas.editMode && pressNode == null && pressLink == null ? imageAt(mx, my) : null;

        // Middle and right buttons are handled before the edit-mode checks, so both work in play
        // mode. Any button other than left, middle or right is consumed with no gesture.
        if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            mode = Mode.PAN;
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            mode = Mode.RIGHT_PENDING;
            return true;
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            mode = Mode.NONE;
            return true;
        }

        long now = Util.m_137550_();
        boolean shift = Screen.m_96638_();
        boolean ctrl = Screen.m_96637_();

        // In play mode, a left press on a node waits to become a click (details or learn) or a
        // drag (pan); on empty space it pans at once.
        if (!ClientAtlas.editMode) {
            if (pressNode != null) {
                mode = Mode.CLICK_PENDING;
            } else {
                mode = Mode.PAN;
            }
            return true;
        }

        // An image press is refused with an error while ClientAtlas.locked is set. Otherwise it
        // selects the image and picks resize when the press is on its handle, or move elsewhere.
        if (pressImage != null) {
            if (ClientAtlas.locked) {
                main.error(Component.m_237115_("skill_atlas.ui.locked"));
                mode = Mode.NONE;
                return true;
            }
            selectImage(ClientAtlas.category, pressImage.id);
            imageOrigin = new int[]{pressImage.x, pressImage.y, pressImage.width, pressImage.height};
            mode = imageHandleAt(pressImage, mx, my) ? Mode.IMAGE_RESIZE : Mode.IMAGE_MOVE;
            // Zeroed so the press after an image press cannot count as a double click.
            lastClickTime = 0;
            return true;
        }
        // Any left press in edit mode that misses images drops the image selection.
        selectedImageId = "";

        if (pressNode == null) {
            // An empty-canvas double click needs the previous press to have been on empty canvas
            // too, within 300 on Util's clock and within 4 pixels. It creates a node at the
            // snapped world point; any other empty press starts a box selection.
            boolean dbl = lastClickNode == null && now - lastClickTime < 300
                    && Math.abs(mx - lastClickX) < 4 && Math.abs(my - lastClickY) < 4;
            lastClickNode = null;
            lastClickTime = now;
            lastClickX = mx;
            lastClickY = my;
            if (dbl && !shift && !ctrl) {
                mode = Mode.NONE;
                lastClickTime = 0;
                EditActions.create(main, snap(wx(mx)), snap(wy(my)));
                return true;
            }
            mode = Mode.BOX;
            additive = shift || ctrl;
            return true;
        }

        // Node: a quick second press is an edit, shift links, ctrl toggles, plain press drag-moves.
        boolean dbl = pressNode.id.equals(lastClickNode) && now - lastClickTime < 300;
        // Unlike the empty-canvas case, a node double click checks only the node id and time, not
        // the cursor distance.
        lastClickNode = pressNode.id;
        lastClickTime = now;
        if (dbl && !shift && !ctrl) {
            mode = Mode.NONE;
            lastClickTime = 0;
            ClientAtlas.SELECTION.clear();
            ClientAtlas.SELECTION.add(pressNode.id);
            NodeEditorDialog.edit(main, pressNode);
            return true;
        }
        // Shift starts drawing a link from this node; mouseUp finishes it on the node under the
        // release point.
        if (shift) {
            mode = Mode.LINK;
            return true;
        }
        if (ctrl) {
            // Ctrl toggles membership: remove returns false when the id was absent, and the id is
            // then added.
            if (!ClientAtlas.SELECTION.remove(pressNode.id)) {
                ClientAtlas.SELECTION.add(pressNode.id);
            }
            mode = Mode.NONE;
            return true;
        }
        // Pressing an unselected node replaces the selection. Pressing a selected one keeps the
        // group so it can be dragged together, and mouseUp narrows the selection to this node if
        // the press stays a click.
        wasSelected = ClientAtlas.SELECTION.contains(pressNode.id);
        if (!wasSelected) {
            ClientAtlas.SELECTION.clear();
            ClientAtlas.SELECTION.add(pressNode.id);
        }
        // Origins are recorded only for selected nodes in the active category, so selected nodes
        // in other categories stay put during a drag.
        for (SkillNode n : selectedNodes()) {
            if (n.category.equals(ClientAtlas.category)) {
                origins.put(n.id, new int[]{n.x, n.y});
            }
        }
        mode = Mode.MOVE;
        return true;
    }

    @Override
    public void mouseDrag(double mx, double my, int button) {
        // ddx and ddy are per-event deltas used by PAN. The other modes work from totals measured
        // from the press point.
        double ddx = mx - lastX;
        double ddy = my - lastY;
        lastX = mx;
        lastY = my;
        if (!dragged && (Math.abs(mx - pressX) > 3 || Math.abs(my - pressY) > 3)) {
            dragged = true;
        }
        ClientAtlas.View v = view();
        switch (mode) {
            case PAN -> {
                v.panX -= (float) (ddx / v.zoom);
                v.panY -= (float) (ddy / v.zoom);
            }
            case RIGHT_PENDING -> {
                // On the first event past the threshold, the pan jumps by the whole distance from
                // the press, catching up on the motion held back while pending; later events run
                // through PAN.
                if (dragged) {
                    mode = Mode.PAN;
                    v.panX -= (float) ((mx - pressX) / v.zoom);
                    v.panY -= (float) ((my - pressY) / v.zoom);
                }
            }
            case CLICK_PENDING -> {
                if (dragged) {
                    // The press started as a click but became a drag: pan instead of opening the node.
                    mode = Mode.PAN;
                    v.panX -= (float) ((mx - pressX) / v.zoom);
                    v.panY -= (float) ((my - pressY) / v.zoom);
                }
            }
            case MOVE -> {
                // Nothing moves until the 3-pixel threshold is crossed, so a click on a node never
                // nudges it.
                if (!dragged || pressNode == null) {
                    return;
                }
                int[] o = origins.get(pressNode.id);
                if (o == null) {
                    return;
                }
                // Only the pressed node's new position is snapped, and the same offset moves every
                // node in origins, so off-grid group members keep their spacing. Example: origin
                // (16, 8), zoom 2, 21 pixels right: 16 + 10.5 rounds to 27, which snaps to 24, an
                // offset of 8.
                int nx = (int) Math.round(o[0] + (mx - pressX) / v.zoom);
                int ny = (int) Math.round(o[1] + (my - pressY) / v.zoom);
                // While Alt is held, positions are not snapped.
                if (!Screen.m_96639_()) {
                    nx = snap(nx);
                    ny = snap(ny);
                }
                int offX = nx - o[0];
                int offY = ny - o[1];
                for (Map.Entry<String, int[]> e : origins.entrySet()) {
                    SkillNode n = ClientAtlas.definition.nodes.get(e.getKey());
                    if (n != null) {
                        // Positions are recomputed from origins on each event and written straight
                        // into the local definition. The server only hears of them through
                        // EditActions.move in mouseUp.
                        n.x = clampCoord(e.getValue()[0] + offX);
                        n.y = clampCoord(e.getValue()[1] + offY);
                    }
                }
                // moved reflects the current offset, so dragging back to the start counts as no
                // move.
                moved = offX != 0 || offY != 0;
            }
            case IMAGE_MOVE -> {
                if (dragged && pressImage != null) {
                    int nx = (int) Math.round(imageOrigin[0] + (mx - pressX) / v.zoom);
                    int ny = (int) Math.round(imageOrigin[1] + (my - pressY) / v.zoom);
                    // Alt skips snapping. It is the image centre that snaps, not its edges.
                    pressImage.x = clampCoord(Screen.m_96639_() ? nx : snap(nx));
                    pressImage.y = clampCoord(Screen.m_96639_() ? ny : snap(ny));
                    moved = pressImage.x != imageOrigin[0] || pressImage.y != imageOrigin[1];
                }
            }
            case IMAGE_RESIZE -> {
                if (dragged && pressImage != null) {
                    // Resizing keeps the top-left corner fixed: width and height grow by the drag
                    // distance, clamped to 1..4096, and the centre shifts by half the change.
                    // Example: a 200x100 image centred at (0, 0) dragged 40 world units right
                    // becomes 240 wide with its centre at x 20.
                    double dw = (mx - pressX) / v.zoom;
                    double dh = (my - pressY) / v.zoom;
                    int width = Math.max(1, Math.min(4096, (int) Math.round(imageOrigin[2] + dw)));
                    int height = Math.max(1, Math.min(4096, (int) Math.round(imageOrigin[3] + dh)));
                    if (Screen.m_96638_()) {
                        // With Shift held, the aspect ratio is kept.
                        // The axis dragged further sets the scale, and the scale is capped so the
                        // longer side stays at most 4096. Example: origin 200x100 dragged to width
                        // 300 gives scale 1.5 and 300x150.
                        double scale = Math.abs(dw) >= Math.abs(dh)
                                ? (double) width / imageOrigin[2] : (double) height / imageOrigin[3];
                        scale = Math.min(scale, 4096.0 / Math.max(imageOrigin[2], imageOrigin[3]));
                        width = Math.max(1, (int) Math.round(imageOrigin[2] * scale));
                        height = Math.max(1, (int) Math.round(imageOrigin[3] * scale));
                    }
                    pressImage.width = width;
                    pressImage.height = height;
                    pressImage.x = clampCoord((int) Math.round(imageOrigin[0] + (width - imageOrigin[2]) / 2.0));
                    pressImage.y = clampCoord((int) Math.round(imageOrigin[1] + (height - imageOrigin[3]) / 2.0));
                    moved = width != imageOrigin[2] || height != imageOrigin[3];
                }
            }
            default -> {
            }
        }
    }

    /**
     * Bounds every position written by drags and arrow keys to ±1,000,000 world units.
     */
    private static int clampCoord(int v) {
        return Math.max(-1000000, Math.min(1000000, v));
    }

    @Override
    public void mouseUp(double mx, double my, int button) {
        // The mode is reset before dispatch, so render and tooltip already see an idle canvas
        // while the actions below run.
        Mode m = mode;
        mode = Mode.NONE;
        switch (m) {
            case RIGHT_PENDING -> openMenu(mx, my);
            case CLICK_PENDING -> {
                // A plain click opens the details dialog; a Shift or Ctrl click learns the node
                // directly.
                if (pressNode != null && !dragged) {
                    if (Screen.m_96638_() || Screen.m_96637_()) {
                        ClientAtlas.learn(pressNode.id);
                    } else {
                        main.stack.push(new InfoDialog(pressNode.id));
                    }
                }
            }
            case MOVE -> {
                // Moved nodes are gathered from origins and sent as one move. Ids no longer in the
                // definition are skipped.
                if (moved) {
                    List<SkillNode> list = new ArrayList<>();
                    for (String id : origins.keySet()) {
                        SkillNode n = ClientAtlas.definition.nodes.get(id);
                        if (n != null) {
                            list.add(n);
                        }
                    }
                    EditActions.move(main, list);
                } else if (!dragged && wasSelected && pressNode != null) {
                    ClientAtlas.SELECTION.clear();
                    ClientAtlas.SELECTION.add(pressNode.id);
                }
                origins.clear();
            }
            case IMAGE_MOVE, IMAGE_RESIZE -> {
                if (moved && pressImage != null) {
                    saveImage(pressImage);
                }
            }
            case BOX -> {
                // A plain click on empty space clears the selection. A drag then adds every
                // visible node whose centre lies inside the rectangle, and with Shift or Ctrl held
                // the earlier selection is kept.
                if (!additive) {
                    ClientAtlas.SELECTION.clear();
                }
                if (dragged) {
                    double x0 = Math.min(pressX, mx);
                    double x1 = Math.max(pressX, mx);
                    double y0 = Math.min(pressY, my);
                    double y1 = Math.max(pressY, my);
                    for (SkillNode n : nodes()) {
                        float px = sx(n.x), py = sy(n.y);
                        if (px >= x0 && px <= x1 && py >= y0 && py <= y1) {
                            ClientAtlas.SELECTION.add(n.id);
                        }
                    }
                }
            }
            case LINK -> {
                // Releasing on empty space or on the pressed node itself creates nothing.
                SkillNode target = nodeAt(mx, my);
                if (pressNode != null && target != null && target != pressNode) {
                    EditActions.link(main, List.of(pressNode), target);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Menu content depends on edit mode and on what the press hit, checked in order: node, image,
     * link, empty canvas. Items capture their lists and positions now, so later selection changes
     * do not alter what they act on.
     */
    private void openMenu(double mx, double my) {
        ContextMenu menu = new ContextMenu((float) mx, (float) my);
        SkillNode n = pressNode;
        if (!ClientAtlas.editMode) {
            if (n == null) {
                menu.add(Component.m_237115_("skill_atlas.ui.menu.fit"), 0x15, this::fit);
            } else {
                String id = n.id;
                menu.add(Component.m_237115_("skill_atlas.ui.menu.details"), 0x13,
                        () -> main.stack.push(new InfoDialog(id)));
                AtlasLogic.Check check = AtlasLogic.check(ClientAtlas.definition, n, ClientAtlas.progress,
                        ClientAtlas::hasItems, ClientAtlas.experiencePoints());
                // The learn item is enabled only when AtlasLogic.check returns OK, and its label
                // switches to upgrade once the node has any level.
                String key = ClientAtlas.progress.level(n.id) > 0 ? "skill_atlas.ui.upgrade" : "skill_atlas.ui.learn";
                menu.add(Component.m_237115_(key), 0x16, check == AtlasLogic.Check.OK, () -> ClientAtlas.learn(id));
            }
            main.stack.push(menu);
            return;
        }

        if (n != null) {
            List<SkillNode> targets = new ArrayList<>();
            List<SkillNode> others = new ArrayList<>();
            // Right-clicking a selected node targets the whole selection. Right-clicking an
            // unselected node targets only that node, and the current selection becomes others for
            // the link items.
            if (ClientAtlas.SELECTION.contains(n.id)) {
                targets.addAll(selectedNodes());
            } else {
                targets.add(n);
                others.addAll(selectedNodes());
            }

            if (targets.size() > 1) {
                menu.add(Component.m_237110_("skill_atlas.ui.menu.batch_edit", targets.size()), 0x01,
                        () -> NodeEditorDialog.batch(main, targets));
            } else {
                menu.add(Component.m_237115_("skill_atlas.ui.menu.edit"), 0x01, () -> NodeEditorDialog.edit(main, n));
            }
            menu.separator();
            menu.add(Component.m_237115_("skill_atlas.ui.menu.copy"), 0x07, () -> EditActions.copy(main, targets));
            menu.add(Component.m_237115_("skill_atlas.ui.menu.cut"), 0x07, () -> EditActions.cut(main, targets));
            // Paste lands at the snapped world point of the right click.
            int wxp = snap(wx(mx));
            int wyp = snap(wy(my));
            menu.add(Component.m_237115_("skill_atlas.ui.menu.paste"), 0x08, EditActions.hasClipboard(),
                    () -> EditActions.paste(main, wxp, wyp));
            menu.separator();
            // The item turns hiding off only when every target is already hidden; otherwise it
            // hides all targets.
            boolean allHidden = true;
            for (SkillNode t : targets) {
                allHidden &= t.hidden;
            }
            String hiddenKey = allHidden ? "skill_atlas.ui.menu.hidden_off" : "skill_atlas.ui.menu.hidden_on";
            boolean setHidden = !allHidden;
            menu.add(Component.m_237115_(hiddenKey), 0x0B,
                    () -> EditActions.setHidden(main, targets, setHidden));
            // The link and unlink items run in both directions between this node and the other
            // selected nodes. The unlink items are enabled only when EditActions.linked reports a
            // link in that direction.
            if (!others.isEmpty()) {
                List<SkillNode> self = List.of(n);
                menu.separator();
                menu.add(Component.m_237110_("skill_atlas.ui.menu.link_selected", others.size()),
                        0x09, () -> EditActions.link(main, others, self));
                menu.add(Component.m_237110_("skill_atlas.ui.menu.link_to_selected", others.size()),
                        0x09, () -> EditActions.link(main, self, others));
                menu.add(Component.m_237115_("skill_atlas.ui.menu.unlink_selected"), 0x06,
                        EditActions.linked(others, self), () -> EditActions.unlink(main, others, self));
                menu.add(Component.m_237115_("skill_atlas.ui.menu.unlink_from_selected"), 0x06,
                        EditActions.linked(self, others), () -> EditActions.unlink(main, self, others));
            }
            menu.separator();
            menu.add(Component.m_237115_("skill_atlas.ui.menu.copy_id"), 0x07, () -> EditActions.copyId(main, n));
            menu.danger(Component.m_237110_("skill_atlas.ui.menu.delete", targets.size()), 0x06,
                    () -> EditActions.delete(main, targets));
        } else if (pressImage != null) {
            // Right-clicking an image also selects it, which empties the node selection.
            CanvasImage image = pressImage;
            selectImage(ClientAtlas.category, image.id);
            menu.add(Component.m_237115_("skill_atlas.ui.image.edit"), 0x01,
                    () -> main.stack.push(new CanvasImageDialog(main, ClientAtlas.category, image, false)));
            menu.add(Component.m_237115_("skill_atlas.ui.image.front"), 0x10, () -> reorderImage(image, true));
            menu.add(Component.m_237115_("skill_atlas.ui.image.back"), 0x11, () -> reorderImage(image, false));
            menu.danger(Component.m_237115_("skill_atlas.ui.image.delete"), 0x06, () -> deleteImage(image));
        } else if (pressLink != null) {
            Link link = pressLink;
            // The first item flips the link's line flag; unlink removes the parent from the
            // child's prerequisites.
            String key = link.pre.line ? "skill_atlas.ui.menu.line_hide" : "skill_atlas.ui.menu.line_show";
            boolean nextLine = !link.pre.line;
            menu.add(Component.m_237115_(key), 0x09,
                    () -> EditActions.setLine(main, link.child, link.parent.id, nextLine));
            menu.danger(Component.m_237115_("skill_atlas.ui.menu.unlink"), 0x06,
                    () -> EditActions.unlink(main, link.child, link.parent.id));
        } else {
            // Empty canvas
            int wxp = snap(wx(mx));
            // Creating nodes and adding images require at least one category, and paste items
            // require clipboard content. The isolated paste passes false as paste's extra flag.
            int wyp = snap(wy(my));
            menu.add(Component.m_237115_("skill_atlas.ui.menu.create"), 0x02, !ClientAtlas.definition.categories.isEmpty(),
                    () -> EditActions.create(main, wxp, wyp));
            menu.add(Component.m_237115_("skill_atlas.ui.image.add"), 0x02, !ClientAtlas.definition.categories.isEmpty(),
                    () -> CanvasImageDialog.create(main, wxp, wyp));
            menu.add(Component.m_237115_("skill_atlas.ui.menu.paste"), 0x08, EditActions.hasClipboard(),
                    () -> EditActions.paste(main, wxp, wyp));
            menu.add(Component.m_237115_("skill_atlas.ui.menu.paste_isolated"), 0x08, EditActions.hasClipboard(),
                    () -> EditActions.paste(main, wxp, wyp, false));
            menu.add(Component.m_237115_("skill_atlas.ui.menu.undo"), 0x0E, ClientAtlas.canUndo(),
                    () -> EditActions.undo(main));
            menu.separator();
            menu.add(Component.m_237115_("skill_atlas.ui.menu.select_all"), 0x0D, !nodes().isEmpty(), this::selectAll);
            menu.add(Component.m_237115_("skill_atlas.ui.menu.fit"), 0x15, this::fit);
        }
        main.stack.push(menu);
    }

    /**
     * Sends the whole category as one edit op. Image fields may already have been changed locally
     * by a drag or arrow key, so a lock or a failed result shows an error and requests a resync.
     */
    private void saveCategoryImages(Category category) {
        if (ClientAtlas.locked) {
            main.error(Component.m_237115_("skill_atlas.ui.locked"));
            ClientAtlas.requestResync();
            return;
        }
        JsonArray ops = new JsonArray();
        ops.add(EditOps.categoryOp(category, false));
        ClientAtlas.edit(ops, result -> {
            if (!result.ok()) {
                main.error(Names.error(result.key(), result.args()));
                ClientAtlas.requestResync();
            }
        });
    }

    private void saveImage(CanvasImage image) {
        Category category = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (category == null) {
            return;
        }
        // Works on a copy of the category with a copy of the edited image swapped in. If no image
        // with that id remains, nothing is sent.
        Category next = category.copy();
        for (int i = 0; i < next.images.size(); i++) {
            if (next.images.get(i).id.equals(image.id)) {
                next.images.set(i, image.copy());
                saveCategoryImages(next);
                return;
            }
        }
    }

    private void deleteImage(CanvasImage image) {
        Category category = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (category != null) {
            Category next = category.copy();
            // The image selection is cleared before the edited copy is saved.
            next.images.removeIf(picture -> picture.id.equals(image.id));
            selectedImageId = "";
            saveCategoryImages(next);
        }
    }

    private void reorderImage(CanvasImage image, boolean front) {
        Category category = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (category != null) {
            Category next = category.copy();
            next.images.removeIf(picture -> picture.id.equals(image.id));
            // Front moves the image to the end of the list (drawn last, on top); back moves it to
            // the start, matching imageAt's top-first scan.
            next.images.add(front ? next.images.size() : 0, image.copy());
            saveCategoryImages(next);
        }
    }

    /**
     * Selects every visible node of the active category and drops any image selection.
     */
    private void selectAll() {
        selectedImageId = "";
        ClientAtlas.SELECTION.clear();
        for (SkillNode n : nodes()) {
            ClientAtlas.SELECTION.add(n.id);
        }
    }

    @Override
    public boolean scroll(double mx, double my, double delta) {
        // Each wheel step scales zoom by 1.15 around the cursor; two steps give 1.3225.
        zoomAt(mx, my, (float) (zoom() * Math.pow(1.15, delta)));
        return true;
    }

    @Override
    public boolean key(int key, int scan, int mods) {
        // View and category keys work in both modes; editing keys follow only in edit mode.
        if (key == GLFW.GLFW_KEY_HOME) {
            fit();
            return true;
        }
        if (key == GLFW.GLFW_KEY_EQUAL || key == GLFW.GLFW_KEY_KP_ADD) {
            // Plus and minus zoom by 1.25 around the centre, clamped inside zoomAt.
            zoomAt(cx(), cy(), zoom() * 1.25f);
            return true;
        }
        if (key == GLFW.GLFW_KEY_MINUS || key == GLFW.GLFW_KEY_KP_SUBTRACT) {
            zoomAt(cx(), cy(), zoom() / 1.25f);
            return true;
        }
        boolean ctrl = Screen.m_96637_();
        if (key == GLFW.GLFW_KEY_SPACE) {
            fit(false); // recentre without touching the stored zoom
            return true;
        }
        if (!ctrl && (key == GLFW.GLFW_KEY_0 || key == GLFW.GLFW_KEY_KP_0)) {
            zoomAt(cx(), cy(), 1f); // 100%, anchored at the centre
            return true;
        }

        // Category order is the key order of the definition's category map.
        List<String> cats = new ArrayList<>(ClientAtlas.definition.categories.keySet());
        if (key == GLFW.GLFW_KEY_TAB && !cats.isEmpty()) {
            // Tab cycles the category tabs; shift reverses.
            int step = Screen.m_96638_() ? -1 : 1;
            // indexOf returns -1 when the active category is absent. Tab then lands on index 0,
            // and Shift+Tab on index size - 2 modulo size.
            int index = Math.floorMod(cats.indexOf(ClientAtlas.category) + step, cats.size());
            main.selectCategory(cats.get(index));
            return true;
        }
        // Keys 1 to 9 jump to the first nine categories. A number beyond the count is consumed
        // with no effect.
        if (!ctrl && key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) {
            int index = key - GLFW.GLFW_KEY_1;
            if (index < cats.size()) {
                main.selectCategory(cats.get(index));
            }
            return true;
        }

        if (!ClientAtlas.editMode) {
            return false;
        }
        if (ctrl && key == GLFW.GLFW_KEY_Z) {
            EditActions.undo(main);
            return true;
        }
        // With an image selected and Ctrl up, Delete, Enter/F2 and Escape act on the image. Other
        // keys fall through to node handling, and arrows move the image further down.
        CanvasImage picture = selectedImage();
        if (picture != null && !ctrl) {
            if (key == GLFW.GLFW_KEY_DELETE || key == GLFW.GLFW_KEY_BACKSPACE) {
                deleteImage(picture);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_F2) {
                main.stack.push(new CanvasImageDialog(main, ClientAtlas.category, picture, false));
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                selectedImageId = "";
                return true;
            }
        }
        List<SkillNode> sel = selectedNodes();

        if (ctrl && key == GLFW.GLFW_KEY_A) {
            selectAll();
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_D) {
            ClientAtlas.SELECTION.clear();
            selectedImageId = "";
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_C) {
            if (!sel.isEmpty()) {
                EditActions.copy(main, sel);
            }
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_X) {
            if (!sel.isEmpty()) {
                EditActions.cut(main, sel);
            }
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_V) {
            int[] at = pastePoint();
            // Holding Shift passes false, the same flag as the isolated paste menu item.
            EditActions.paste(main, at[0], at[1], !Screen.m_96638_());
            return true;
        }
        // Delete and Backspace are consumed even when nothing is selected.
        if (key == GLFW.GLFW_KEY_DELETE || key == GLFW.GLFW_KEY_BACKSPACE) {
            if (!sel.isEmpty()) {
                EditActions.delete(main, sel, !Screen.m_96638_());
            }
            return true;
        }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_F2) {
            if (sel.size() == 1) {
                NodeEditorDialog.edit(main, sel.get(0));
            } else if (sel.size() > 1) {
                NodeEditorDialog.batch(main, sel);
            }
            return true;
        }

        // Arrow keys nudge the selected image if there is one, otherwise every selected node, and
        // each nudge is sent immediately. With nothing selected, the key is not consumed.
        int dx = 0;
        int dy = 0;
        if (key == GLFW.GLFW_KEY_LEFT) {
            dx = -1;
        } else if (key == GLFW.GLFW_KEY_RIGHT) {
            dx = 1;
        } else if (key == GLFW.GLFW_KEY_UP) {
            dy = -1;
        } else if (key == GLFW.GLFW_KEY_DOWN) {
            dy = 1;
        }
        if (dx != 0 || dy != 0) {
            if (picture != null) {
                // Arrow keys move by SNAP, or by 1 with Shift held.
                // Positions are not re-snapped, so off-grid positions stay off-grid.
                int step = Screen.m_96638_() ? 1 : SNAP;
                picture.x = clampCoord(picture.x + dx * step);
                picture.y = clampCoord(picture.y + dy * step);
                saveImage(picture);
                return true;
            }
            if (sel.isEmpty()) {
                return false;
            }
            // Every selected node is nudged, including ones in other categories, unlike a drag,
            // which moves only the active category.
            int step = Screen.m_96638_() ? 1 : SNAP;
            for (SkillNode n : sel) {
                n.x = clampCoord(n.x + dx * step);
                n.y = clampCoord(n.y + dy * step);
            }
            EditActions.move(main, sel);
            return true;
        }
        return false;
    }

    @Override
    public List<Component> tooltip(double mx, double my) {
        // No tooltip during a gesture. Otherwise a node wins over the hovered link, which wins
        // over an image.
        if (mode != Mode.NONE) {
            return null;
        }
        SkillNode n = nodeAt(mx, my);
        if (n != null) {
            List<Component> lines = NodeTooltip.lines(n);
            // Holding F1 in edit mode appends the node id and position. The list is copied first
            // so the one returned by NodeTooltip is left unchanged.
            if (ClientAtlas.editMode
                    && InputConstants.m_84830_(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_KEY_F1)) {
                lines = new ArrayList<>(lines);
                lines.add(Component.m_237110_("skill_atlas.ui.debug.id", n.id)
                        .m_130938_(style -> style.m_178520_(0x8A93A8)));
                lines.add(Component.m_237110_("skill_atlas.ui.debug.pos", n.x, n.y)
                        .m_130938_(style -> style.m_178520_(0x8A93A8)));
            }
            return lines;
        }
        if (hoverLink != null) {
            List<Component> out = new ArrayList<>();
            // hoverLink comes from the latest render, so it can lag the cursor by one frame.
            out.add(Component.m_237110_("skill_atlas.ui.link", Names.node(hoverLink.parent), Names.node(hoverLink.child)));
            String key = hoverLink.pre.line ? "skill_atlas.ui.link.visible" : "skill_atlas.ui.link.hidden";
            out.add(Component.m_237115_(key).m_130938_(style -> style.m_178520_(0x8A93A8)));
            out.add(Component.m_237115_("skill_atlas.ui.link.hint")
                    .m_130938_(style -> style.m_178520_(0x8A93A8)));
            return out;
        }
        // The image controls hint shows only in edit mode, matching imageAt's use in mouseDown.
        if (ClientAtlas.editMode && imageAt(mx, my) != null) {
            return List.of(Component.m_237115_("skill_atlas.ui.image.controls"));
        }
        return null;
    }
}
