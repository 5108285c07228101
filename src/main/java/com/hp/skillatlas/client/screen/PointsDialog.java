/*
 * Lists every point pool with its gem, name and the player's current points, followed by its
 * earning text, tooltip lines and a live progress line; in edit mode it also shows each pool's
 * initial amount, edit and delete buttons, and a create button. The constructor asks for progress
 * once, and the labels read it again on every frame. render compares the definition version and
 * edit state recorded by build with the current ones, and relays out the dialog when either
 * changes, keeping the scroll position. Deletes go through a confirmation dialog and are sent as
 * one op batch whose result is shown as the status.
 */
package com.hp.skillatlas.client.screen;

import com.google.gson.JsonArray;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Form;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Label;
import com.hp.skillatlas.client.ui.ScrollGroup;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.PointPool;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Pool management and progress for everyone, editing controls for design mode. */
public final class PointsDialog extends Dialog {
    /**
     * Replaced on each build; rebuild reads its offset before layout runs.
     */
    private ScrollGroup scroll;
    /**
     * Definition version and edit state at the last build, compared in render to detect stale
     * content.
     */
    private int builtVersion;
    private boolean builtEdit;

    public PointsDialog() {
        super(Component.m_237115_("skill_atlas.ui.points"), 380, 320);
        ClientAtlas.requestProgress();
    }

    /**
     * Editing needs design mode on and the atlas unlocked; either change alone triggers a rebuild.
     */
    private boolean editable() {
        return ClientAtlas.editMode && !ClientAtlas.locked;
    }

    private void rebuild() {
        // A null scroll means nothing is built yet, so the offset starts at 0.
        float s = scroll == null ? 0 : scroll.scrollOffset();
        layout(stack.width, stack.height);
        scroll.scrollTo(s);
    }

    /**
     * Reports progress only through the status line; the dialog stays open whether the edit
     * succeeds or fails, and failure also plays the error sound.
     */
    private void send(JsonArray ops) {
        setStatus(Component.m_237115_("skill_atlas.ui.saving"), 0xFF8A93A8);
        ClientAtlas.edit(ops, r -> {
            if (r.ok()) setStatus(Component.m_237115_("skill_atlas.ui.saved"), 0xFF5FD6C8);
            else { setStatus(Names.error(r.key(), r.args()), 0xFFE0685A); Sounds.error(); }
        });
    }

    @Override
    protected void build() {
        builtVersion = ClientAtlas.version;
        builtEdit = editable();
        scroll = add(new ScrollGroup());
        scroll.bounds(contentX(), contentY(), contentW(), contentH());
        Form f = new Form(scroll, 0);
        boolean edit = builtEdit;
        if (ClientAtlas.definition.pools.isEmpty()) {
            f.full(new Label(Component.m_237115_("skill_atlas.ui.points.no_pools"), 0xFF8A93A8).centered(), 16);
        }
        for (PointPool pool : ClientAtlas.definition.pools.values()) {
            // Looks the pool up by id on every frame, so a pool deleted before the rebuild draws
            // nothing. The name is ellipsized to the width left after the value: with w = 300 and
            // a value 15 wide, the name gets 261.
            var row = new com.hp.skillatlas.client.ui.Widget() {
                @Override
                public void render(float pt) {
                    var p = ClientAtlas.definition.pools.get(pool.id);
                    if (p == null) return;
                    Gfx.sprite(Sprites.GEM, x + 2, y + 3, 9, 9, 0xFF000000 | p.color);
                    String v = String.valueOf(ClientAtlas.progress.points(pool.id));
                    float bw = Gfx.width(v);
                    Gfx.text(Gfx.ellipsize(Names.pool(p), w - bw - 24).m_7532_(),
                            x + 15, y + 4, 0xFFE8E2D0, true);
                    Gfx.text(v, x + w - bw - 2, y + 4, 0xFFECC873);
                }
            };
            row.h = 16;
            if (edit) {
                var rename = Button.icon(1, Component.m_237115_("skill_atlas.ui.menu.edit"),
                        () -> stack.push(new PoolDialog(pool, null)));
                var remove = Button.icon(6, Component.m_237115_("skill_atlas.ui.delete"),
                        () -> stack.push(new ConfirmDialog(
                                Component.m_237115_("skill_atlas.ui.pool.delete"),
                                List.of(Component.m_237110_(
                                        "skill_atlas.ui.pool.delete.confirm", Names.pool(pool))),
                                Component.m_237115_("skill_atlas.ui.delete"), () -> {
                            var ops = new JsonArray();
                            ops.add(EditOps.deleteOp("delete_pool", pool.id));
                            send(ops);
                        })));
                // The row takes most of the width and the two icon buttons share the rest.
                f.cells(null, new float[] {10, 1, 1}, row, rename, remove);
            } else f.full(row, 16);
            NodeEditorDialog.hint(f, Names.earn(pool), 0xFFECC873);
            for (var tip : Names.tooltipLines(pool.description)) {
                NodeEditorDialog.hint(f, tip, 0xFFE8E2D0);
            }
            // The supplier is evaluated when drawn, so progress updates without a rebuild.
            f.full(new Label(() -> progressLine(pool.id), 0xFF8A93A8), 10);
            if (edit) f.full(new Label(
                    Component.m_237110_("skill_atlas.ui.points.pool_initial", pool.initial),
                    0xFF5A6478), 10);
            f.gap(5);
        }
        if (edit) {
            var createPool = new Button(Component.m_237115_("skill_atlas.ui.pool.create"),
                    () -> stack.push(new PoolDialog(null, null)));
            createPool.icon = 2;
            f.full(createPool, 16);
        }
        f.finish();
        footer(new Button(Component.m_237115_("skill_atlas.ui.ok"), this::close).style(Button.Style.PRIMARY));
    }

    /**
     * Returns an empty component when the pool no longer exists, for example between a delete and
     * the next rebuild.
     */
    private Component progressLine(String id) {
        PointPool p = ClientAtlas.definition.pools.get(id);
        if (p == null) return Component.m_237119_();
        return Names.earnProgress(p, ClientAtlas.progress.counter(id), ClientAtlas.progress.awarded(id));
    }

    @Override
    public void render(float pt) {
        // Checked before drawing so this frame already shows the new layout.
        if (builtVersion != ClientAtlas.version || builtEdit != editable()) rebuild();
        super.render(pt);
    }
}
