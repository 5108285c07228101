/*
 * Edits a working pool object, either a new one with a fresh id or the copy() of an existing pool,
 * so nothing reaches the definition until save. build lays out inputs whose change handlers write
 * straight into that object; changing the rule type or the target list calls rebuild, so the rows
 * always match the current method. save checks each registered input, runs the pool through its
 * JSON round trip so the model's own validation applies, and sends a single pool op. On success
 * the dialog closes and then runs the optional onSaved callback.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Checkbox;
import com.hp.skillatlas.client.ui.CycleButton;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Form;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Label;
import com.hp.skillatlas.client.ui.ScrollGroup;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.client.ui.TextInput;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.data.AtlasException;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.RuleType;
import com.hp.skillatlas.data.Texts;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;

/** Point pool editor. The whole earning rule lives on the pool and is saved
 *  as a single op. */
public final class PoolDialog extends Dialog {
    /**
     * True when no existing pool was given; it decides whether the id is editable, whether it must
     * be unused, and which op poolOp builds.
     */
    private final boolean create;
    private final PointPool p;
    private final Runnable onSaved;
    /**
     * Only inputs registered here are checked by save; the tooltip field and the manual target
     * field are not.
     */
    private final java.util.List<TextInput> inputs = new java.util.ArrayList<>();
    private ScrollGroup scroll;
    /**
     * Holds the typed target text across rebuilds, since build recreates the input from it.
     */
    private String manual = "";
    /**
     * Kept as a field so a rebuild while a save is pending still leaves the save button disabled.
     */
    private boolean saving;
    private Button save;

    public PoolDialog(PointPool existing, Runnable onSaved) {
        super(title(existing), 360, 320);
        this.create = existing == null;
        this.onSaved = onSaved;
        if (existing == null) {
            // freshId is given the current pool ids so the new id does not clash; the other fields
            // start with an empty name, a default colour and 0 initial points.
            p = new PointPool(EditActions.freshId("points", ClientAtlas.definition.pools.keySet()),
                    "", 0xECC873, 0);
        } else {
            p = existing.copy();
        }
    }

    private static Component title(PointPool existing) {
        return existing == null
                ? Component.m_237115_("skill_atlas.ui.pool.create")
                : Component.m_237110_("skill_atlas.ui.pool.edit", Names.pool(existing));
    }

    /**
     * Turns parseColor's exception into a yes/no answer for validation and for the colour handler.
     */
    private static boolean validColor(String s) {
        try { PointPool.parseColor(s); return true; } catch (AtlasException e) { return false; }
    }

    private void rebuild() {
        // Drops focus before the widgets are replaced, then restores the scroll offset on the new
        // scroll group.
        Ui.focus(null);
        float s = scroll == null ? 0 : scroll.scrollOffset();
        layout(stack.width, stack.height);
        scroll.scrollTo(s);
    }

    /**
     * Normalizes the raw text for the current method, so two spellings that normalize alike count
     * as one duplicate and are ignored silently. A parse error only sets the status; the list is
     * capped at 64 entries, and a successful add clears the status and rebuilds to show the new
     * row.
     */
    private void addTarget(String raw) {
        String t;
        try {
            t = PointPool.normalizeTarget(p.method, raw);
        } catch (AtlasException e) {
            setStatus(Names.error(e.key(), e.args()), 0xFFE0685A);
            Sounds.error();
            return;
        }
        if (p.targets.contains(t)) return;
        if (p.targets.size() >= 64) {
            setStatus(Names.error("skill_atlas.error.too_many",
                    java.util.List.of("targets", String.valueOf(64))), 0xFFE0685A);
            return;
        }
        p.targets.add(t);
        setStatus(null, 0xFF8A93A8);
        rebuild();
    }

    private PickerDialog picker(java.util.function.Consumer<String> pick) {
        // NONE yields null; the browse button that calls this is only built when the method has
        // targets.
        return switch (p.method.targets) {
            case ENTITY -> PickerDialog.entities(pick);
            case BLOCK -> PickerDialog.blocks(pick);
            case ITEM -> PickerDialog.items(pick);
            case ADVANCEMENT -> PickerDialog.advancements(pick);
            case NONE -> null;
        };
    }

    /** Tag picker for the registry the rule's targets come from; advancements
     *  have no tags, so only the three tag-holding registries get one. */
    private PickerDialog tagPicker(java.util.function.Consumer<String> pick) {
        return switch (p.method.targets) {
            case ENTITY -> PickerDialog.tags(Registries.f_256939_, pick);
            case BLOCK -> PickerDialog.tags(Registries.f_256747_, pick);
            case ITEM -> PickerDialog.tags(Registries.f_256913_, pick);
            case NONE, ADVANCEMENT -> null;
        };
    }

    @Override
    protected void build() {
        // build runs again on each rebuild, so the list is cleared to avoid duplicate and stale
        // inputs.
        inputs.clear();
        scroll = add(new ScrollGroup());
        scroll.bounds(contentX(), contentY(), contentW(), contentH());
        Form f = new Form(scroll, 70);

        // The filter limits what can be typed, while valid also requires Json.validId and, for new
        // pools only, an id not already used.
        TextInput id = new TextInput(p.id).max(64).filter(s -> s.matches("[a-z0-9_.\\-]*"));
        id.enabled = create;
        id.valid = s -> Json.validId(s) && (!create || !ClientAtlas.definition.pools.containsKey(s));
        id.onChange = s -> p.id = s;
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.id"), id));

        TextInput name = new TextInput(Texts.display(p.name)).max(128)
                .placeholder(Component.m_237115_("skill_atlas.ui.field.name.placeholder"));
        name.onChange = s -> p.name = s;
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.name"), name));

        // The filter allows partial hex while typing, but onChange stores only colours that parse,
        // so p.color keeps the last valid value and the swatch, redrawn from it, follows live.
        TextInput color = new TextInput(PointPool.hex(p.color)).max(7).filter(s -> s.matches("#?[0-9a-fA-F]{0,6}"));
        color.valid = PoolDialog::validColor;
        color.onChange = s -> { if (validColor(s)) p.color = PointPool.parseColor(s); };
        inputs.add(color);
        var swatch = new com.hp.skillatlas.client.ui.Widget() {
            @Override public void render(float pt) {
                Gfx.sprite(Sprites.INSET, x, y, w, h);
                Gfx.sprite(Sprites.GEM, x + (w - 9) / 2, y + (h - 9) / 2, 9, 9, 0xFF000000 | p.color);
            }
        };
        f.cells(Component.m_237115_("skill_atlas.ui.field.color"), new float[] {6, 1}, color, swatch);

        TextInput initial = new TextInput(String.valueOf(p.initial)).max(10).filter(s -> s.matches("\\d*"));
        // parseInt returns null outside 0 to 1000000000, so out-of-range text leaves p.initial
        // unchanged and blocks saving.
        initial.valid = s -> NodeEditorDialog.parseInt(s, 0, 1000000000) != null;
        initial.onChange = s -> { Integer v = NodeEditorDialog.parseInt(s, 0, 1000000000); if (v != null) p.initial = v; };
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.initial"), initial));

        NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.pool.hint"), 0xFF5A6478);
        f.heading(Component.m_237115_("skill_atlas.ui.pool.earn"));

        var type = new CycleButton<RuleType>(java.util.List.of(RuleType.values()), p.method, Names::ruleType, v -> {
            // A type with another target category clears all targets; one with the same category
            // that takes no tags drops only the entries starting with "#". The rebuild then shows
            // or hides the hostile checkbox and target row and relabels the count field.
            if (v.targets != p.method.targets) p.targets.clear();
            else if (!v.acceptsTags()) p.targets.removeIf(x -> x.startsWith("#"));
            p.method = v;
            rebuild();
        });
        f.row(Component.m_237115_("skill_atlas.ui.field.rule_type"), type);

        // The hostile option applies only to KILL rules.
        if (p.method == RuleType.KILL) {
            var hostile = new Checkbox(Component.m_237115_("skill_atlas.ui.field.hostile"), p.hostile, v -> p.hostile = v);
            f.row(Component.m_237119_(), hostile);
            NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.pool.hostile.hint"), 0xFF5A6478);
        }

        if (p.method.targets != RuleType.Targets.NONE) {
            TextInput in = new TextInput(manual).max(256)
                    .placeholder(Component.m_237115_("skill_atlas.ui.rule.targets.manual"));
            in.onChange = s -> manual = s;
            // Blank text is ignored; manual is cleared before addTarget so the rebuilt field comes
            // back empty, and the add button runs the same action.
            in.onEnter = () -> { if (!in.text().isBlank()) { String v = in.text(); manual = ""; addTarget(v); } };
            var add = new Button(Component.m_237115_("skill_atlas.ui.add"), in.onEnter);
            var browse = new Button(Component.m_237115_("skill_atlas.ui.pick"), () -> stack.push(picker(this::addTarget)));
            if (p.method.acceptsTags()) {
                var byTag = new Button(Component.m_237115_("skill_atlas.ui.pick_tag"),
                        () -> stack.push(tagPicker(this::addTarget)));
                f.cells(Component.m_237115_("skill_atlas.ui.rule.targets"), new float[] {5, 1.6f, 1.6f, 1.6f}, in, add, browse, byTag);
            } else {
                f.cells(Component.m_237115_("skill_atlas.ui.rule.targets"), new float[] {5, 1.6f, 1.6f}, in, add, browse);
            }
            if (p.targets.isEmpty()) {
                NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.rule.targets.any"), 0xFF5A6478);
            }
            for (String t : new java.util.ArrayList<>(p.targets)) {
                Label l = new Label(Names.target(p.method, t), 0xFFE8E2D0);
                var rm = Button.icon(6, Component.m_237115_("skill_atlas.ui.remove"),
                        () -> { p.targets.remove(t); rebuild(); });
                f.cells(null, new float[] {8, 1}, l, rm);
            }
        }

        TextInput req = new TextInput(String.valueOf(p.count)).max(10).filter(s -> s.matches("\\d*"));
        // The count must be between 1 and 1000000000; the points below must be between 1 and
        // 1000000, matching their seven-character limit.
        req.valid = s -> NodeEditorDialog.parseInt(s, 1, 1000000000) != null;
        req.onChange = s -> { Integer v = NodeEditorDialog.parseInt(s, 1, 1000000000); if (v != null) p.count = v; };
        // The label key follows the rule type, so each method gets its own wording for the count.
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.rule.count." + p.method.key), req));

        TextInput points = new TextInput(String.valueOf(p.points)).max(7).filter(s -> s.matches("\\d*"));
        points.valid = s -> NodeEditorDialog.parseInt(s, 1, 1000000) != null;
        points.onChange = s -> { Integer v = NodeEditorDialog.parseInt(s, 1, 1000000); if (v != null) p.points = v; };
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.points"), points));

        TextInput lim = new TextInput(String.valueOf(p.limit)).max(10).filter(s -> s.matches("\\d*"));
        // The limit accepts 0, unlike count and points, which start at 1.
        lim.valid = s -> NodeEditorDialog.parseInt(s, 0, 1000000000) != null;
        lim.onChange = s -> { Integer v = NodeEditorDialog.parseInt(s, 0, 1000000000); if (v != null) p.limit = v; };
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.limit"), lim));
        NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.rule.limit.hint"), 0xFF5A6478);

        TextInput desc = new TextInput(Texts.display(p.description)).max(1000).multiline()
                .placeholder(Component.m_237115_("skill_atlas.ui.rule.description.placeholder"));
        desc.h = 40;
        desc.onChange = s -> p.description = s;
        f.row(Component.m_237115_("skill_atlas.ui.field.earn_tooltip"), desc);
        NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.editor.text_hint"), 0xFF5A6478);

        f.gap(4);
        // The preview is rebuilt from p on each draw, so it tracks edits without a rebuild.
        f.full(new Label(() -> Component.m_237110_("skill_atlas.ui.rule.preview",
                Names.earn(p), p.points, Names.pool(p)),
                0xFF5FD6C8).wrapped(f.width()), 30);
        f.finish();

        Button cancel = new Button(Component.m_237115_("skill_atlas.ui.cancel"), this::close);
        save = new Button(Component.m_237115_("skill_atlas.ui.save"), this::save)
                .style(Button.Style.PRIMARY);
        save.enabled = !saving;
        footer(cancel, save);
    }

    private void save() {
        for (TextInput t : inputs) {
            // Inputs with no validator always pass; the first failing one stops the save with a
            // generic message.
            if (t.valid != null && !t.valid.test(t.text())) {
                setStatus(Component.m_237115_("skill_atlas.ui.invalid_fields"), 0xFFE0685A);
                Sounds.error();
                return;
            }
        }
        try {
            // The result is discarded; only the AtlasException matters, since it carries the
            // model's own validation error.
            PointPool.fromJson(p.toJson());
        } catch (AtlasException e) {
            setStatus(Names.error(e.key(), e.args()), 0xFFE0685A);
            Sounds.error();
            return;
        }
        com.google.gson.JsonArray ops = new com.google.gson.JsonArray();
        ops.add(EditOps.poolOp(p, create));
        // Save stays disabled until the server replies, which prevents sending the same op twice.
        saving = true;
        save.enabled = false;
        setStatus(Component.m_237115_("skill_atlas.ui.saving"), 0xFF8A93A8);
        ClientAtlas.edit(ops, r -> {
            saving = false;
            save.enabled = true;
            if (r.ok()) {
                // The dialog closes before onSaved runs, so the callback runs with this dialog
                // already closed.
                close();
                if (onSaved != null) onSaved.run();
            } else {
                setStatus(Names.error(r.key(), r.args()), 0xFFE0685A);
                Sounds.error();
            }
        });
    }
}
