/*
 * Draws and drives a vertical, scrollable column of category tabs, built on each call from
 * ClientAtlas.definition.categories in the map's iteration order. Each tab takes TAB units. In
 * edit mode, 20 units at the bottom are kept for a new-category button that is placed and shown
 * while rendering. A left click selects a category through MainLayer.selectCategory. In edit mode,
 * while not locked, a right click opens a menu to edit, move or delete the category. Moves and
 * deletes go out as edit ops through EditActions.send. The tooltip sums up a category's unlock
 * progress, its pool and the pool's earning rules.
 */
package com.hp.skillatlas.client.screen;

import com.google.gson.JsonArray;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.ContextMenu;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Group;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.client.ui.Widget;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.SkillNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Category tab column: select, reorder, create, edit and delete categories. */
public final class CategoryBar extends Group {
    private final MainLayer main;
    private final Button create;
    private float scroll;

    public CategoryBar(MainLayer main) {
        this.main = main;
        create = add(new Button(Component.m_237115_("skill_atlas.ui.new_category"),
                () -> main.stack.push(new CategoryDialog(main, null))));
        create.icon = 2;
    }

    /**
     * Row pitch: a 20-unit tab sprite plus a 2-unit gap.
     */
    private static final float TAB = 22;

    /**
     * A fresh list on each call, in map order, so a tab index matches the position reorder uses
     * from the same map's keySet.
     */
    private List<Category> categories() {
        return new ArrayList<>(ClientAtlas.definition.categories.values());
    }

    private float tabsBottom() {
        float bottom = y + h;
        // Edit mode keeps 20 units below the tabs for the create button, which sits 2 units lower
        // and is 16 tall.
        if (ClientAtlas.editMode) bottom -= 20;
        return bottom;
    }

    private float maxScroll() {
        // Example: 10 categories take 220 units; with 150 visible, the list can scroll by 70.
        float total = categories().size() * TAB;
        float visible = tabsBottom() - y;
        return Math.max(0, total - visible);
    }

    private int tabAt(double mx, double my) {
        // Clicks on the create button's strip or outside the bar hit no tab.
        if (mx < x || mx >= x + w || my < y || my >= tabsBottom()) return -1;
        // Example: y = 40, scroll = 30 and my = 100 give floor(90 / 22) = 4; the 2-unit gap below
        // a sprite counts as part of the tab above it.
        int index = (int) Math.floor((my - y + scroll) / TAB);
        if (index < 0 || index >= categories().size()) return -1;
        return index;
    }

    @Override
    public void render(float pt) {
        // Clamped each frame because the number of categories or the bar height may have changed
        // since the last scroll.
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
        List<Category> categories = categories();
        float bottom = tabsBottom();
        int hover = -1;
        // Hover is read only while the bar is hovered or owns the hover, so a tab is not lit under
        // another layer.
        if (hovered() || Ui.hoverOwner == this) hover = tabAt(Ui.mouseX, Ui.mouseY);
        Gfx.pushClip(x, y, w, bottom - y);
        for (int i = 0; i < categories.size(); i++) {
            float ty = y + i * TAB - scroll;
            // Skips rows lying fully outside the visible tab area; partial rows are cut by the
            // clip.
            if (ty + TAB < y || ty > bottom) continue;
            Category category = categories.get(i);
            boolean active = category.id.equals(ClientAtlas.category);
            var sprite = active ? Sprites.TAB_SELECTED
                    : i == hover ? Sprites.TAB_HOVER : Sprites.TAB;
            Gfx.sprite(sprite, x, ty, w, 20);
        }
        // Icons and labels are drawn in later passes over all tab sprites, each with the same cull
        // as the first pass.
        for (int i = 0; i < categories.size(); i++) {
            float ty = y + i * TAB - scroll;
            if (ty + TAB < y || ty > bottom) continue;
            Icons.draw(categories.get(i).icon, x + 4, ty + 2, 16);
        }
        for (int i = 0; i < categories.size(); i++) {
            float ty = y + i * TAB - scroll;
            if (ty + TAB < y || ty > bottom) continue;
            Category category = categories.get(i);
            int color = 0xFF8A93A8;
            // Gold marks the selected category, a light tone the hovered one, and grey the rest.
            if (category.id.equals(ClientAtlas.category)) color = 0xFFECC873;
            else if (i == hover) color = 0xFFE8E2D0;
            // Labels start at x + 24, so they are shortened to w - 28 to keep a 4-unit right
            // margin.
            Gfx.text(Gfx.ellipsize(Names.category(category), w - 28).m_7532_(),
                    x + 24, ty + 6, color, true);
        }
        Gfx.popClip();
        // Visibility and bounds are set here, so mouseDown and hit use the values from the last
        // render.
        create.visible = ClientAtlas.editMode && !ClientAtlas.locked;
        create.bounds(x, bottom + 2, w, 16);
        if (create.visible) create.render(pt);
    }

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        if (create.visible && create.contains(mx, my)) return create.mouseDown(mx, my, button);
        int index = tabAt(mx, my);
        // Clicks that hit no tab are still consumed.
        if (index < 0) return true;
        Category category = categories().get(index);
        if (button == 0) {
            // The click sound plays only when switching, but selectCategory is called even for the
            // current category.
            if (!category.id.equals(ClientAtlas.category)) Sounds.click();
            main.selectCategory(category.id);
        } else if (button == 1 && ClientAtlas.editMode && !ClientAtlas.locked) {
            openMenu(category, index, mx, my);
        }
        return true;
    }

    private void openMenu(Category category, int index, double mx, double my) {
        List<Category> all = categories();
        ContextMenu menu = new ContextMenu((float) mx, (float) my);
        menu.add(Component.m_237115_("skill_atlas.ui.menu.edit"), 1,
                () -> main.stack.push(new CategoryDialog(main, category)));
        // Move up is disabled on the first tab and move down on the last.
        menu.add(Component.m_237115_("skill_atlas.ui.menu.move_up"), 16, index > 0,
                () -> reorder(category.id, index - 1));
        menu.add(Component.m_237115_("skill_atlas.ui.menu.move_down"), 17,
                index < all.size() - 1, () -> reorder(category.id, index + 1));
        menu.separator();
        menu.danger(Component.m_237115_("skill_atlas.ui.menu.delete_category"), 6,
                () -> confirmDelete(category));
        main.stack.push(menu);
    }

    private void reorder(String id, int target) {
        List<String> order = new ArrayList<>(ClientAtlas.definition.categories.keySet());
        // Removes the id and then inserts it at the clamped target. Example: [a, b, c] moving c to
        // 1 gives [a, b] then [a, c, b]; moving a to 1 gives [b, c] then [b, a, c].
        order.remove(id);
        order.add(Math.max(0, Math.min(order.size(), target)), id);
        JsonArray ops = new JsonArray();
        ops.add(EditOps.orderCategoriesOp(order));
        EditActions.send(main, ops, null);
    }

    private void confirmDelete(Category category) {
        // Counts the category's nodes so the confirmation can say how many are affected.
        int nodes = 0;
        for (SkillNode node : ClientAtlas.definition.nodes.values())
            if (node.category.equals(category.id)) nodes++;
        List<Component> body = new ArrayList<>();
        body.add(Component.m_237110_("skill_atlas.ui.confirm_delete_category",
                Names.category(category), nodes));
        body.add(Component.m_237115_("skill_atlas.ui.confirm_delete.refund"));
        main.stack.push(new ConfirmDialog(Component.m_237115_("skill_atlas.ui.menu.delete_category"),
                body, Component.m_237115_("skill_atlas.ui.delete"), () -> {
                    JsonArray ops = new JsonArray();
                    ops.add(EditOps.deleteOp("delete_category", category.id));
                    // EditActions.send receives a callback that posts a deleted status; reorder
                    // passes null instead.
                    EditActions.send(main, ops, () -> main.status(
                            Component.m_237115_("skill_atlas.ui.category_deleted"), 0xFF8A93A8));
                }));
    }

    @Override
    public boolean scroll(double mx, double my, double delta) {
        // A list that fits needs no scrolling, but the scroll event is still consumed.
        if (maxScroll() <= 0) return true;
        // One wheel step moves one tab; a positive delta scrolls back toward the top.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (float) delta * TAB));
        return true;
    }

    @Override
    public Widget hit(double mx, double my) {
        // The create button is returned as its own hit target so it gets its own events; any other
        // point in the bar hits the bar.
        if (create.visible && create.contains(mx, my)) return create;
        return contains(mx, my) ? this : null;
    }

    @Override
    public List<Component> tooltip(double mx, double my) {
        int index = tabAt(mx, my);
        if (index < 0) return null;
        Category category = categories().get(index);
        List<Component> lines = new ArrayList<>();
        lines.add(Names.category(category));
        // A node counts as unlocked once its progress level is above zero.
        int total = 0, unlocked = 0;
        for (SkillNode node : ClientAtlas.definition.nodes.values()) {
            if (!node.category.equals(category.id)) continue;
            total++;
            if (ClientAtlas.progress.level(node.id) > 0) unlocked++;
        }
        lines.add(Component.m_237110_("skill_atlas.ui.category_progress", unlocked, total)
                .m_130938_(s -> s.m_178520_(0x8A93A8)));
        // Categories without a pool use the experience wording and the others the pool wording,
        // both with Names.pool(category.pool).
        lines.add(Component.m_237110_(category.hasNoPool() ? "skill_atlas.ui.category_experience"
                : "skill_atlas.ui.category_pool", Names.pool(category.pool))
                .m_130938_(s -> s.m_178520_(0x8A93A8)));
        PointPool pool = ClientAtlas.definition.pools.get(category.pool);
        // The rules section appears only when the category's pool is defined; its lines are
        // indented by two spaces.
        if (pool != null) {
            lines.add(Component.m_237119_());
            lines.add(Component.m_237115_("skill_atlas.ui.category_rules")
                    .m_130938_(s -> s.m_178520_(0xE8C26A)));
            lines.add(Names.earn(pool).m_130938_(s -> s.m_178520_(0xE6E9F2)));
            lines.add(Component.m_237113_("  ").m_7220_(Names.earnProgress(pool,
                    ClientAtlas.progress.counter(pool.id), ClientAtlas.progress.awarded(pool.id))));
            for (Component line : Names.tooltipLines(pool.description))
                lines.add(Component.m_237113_("  ").m_7220_(line));
        }
        if (ClientAtlas.editMode)
            lines.add(Component.m_237115_("skill_atlas.ui.category_hint")
                    .m_130938_(s -> s.m_178520_(0x5A6478)));
        return lines;
    }
}
