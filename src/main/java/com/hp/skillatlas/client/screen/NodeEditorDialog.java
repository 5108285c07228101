/*
 * Opens a dialog that edits one node, creates one or batch-edits a selection, with all edits going
 * into a single working node `n`. The three static entry points push the dialog onto `main`'s
 * stack, and `build` lays out a scrolling form whose widgets write straight into `n`; in batch
 * mode each write also marks its section as applied. Structural changes, such as switching the
 * icon type or adding, removing and reordering prerequisites or levels, call `rebuild` so the form
 * is laid out again from `n`. `save` checks every registered text input, turns `n` (or, in batch
 * mode, each selected node with the applied sections copied in) into JSON node operations, parses
 * each one back, and sends them through `ClientAtlas.edit`. The `saving` flag stays set until that
 * call reports back.
 */
package com.hp.skillatlas.client.screen;

import com.google.gson.JsonArray;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Checkbox;
import com.hp.skillatlas.client.ui.CycleButton;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Form;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Heading;
import com.hp.skillatlas.client.ui.Label;
import com.hp.skillatlas.client.ui.ScrollGroup;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.client.ui.TextInput;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.client.ui.Widget;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.AtlasException;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.Icon;
import com.hp.skillatlas.data.ItemCost;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.data.NodeShape;
import com.hp.skillatlas.data.Prerequisite;
import com.hp.skillatlas.data.Reward;
import com.hp.skillatlas.data.SkillLevel;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.data.Texts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * Node authoring in three modes: editing an existing node, creating a new one, and batch
 * editing a selection, where each section gets an apply toggle and only the applied
 * sections are copied onto every selected node.
 */
public final class NodeEditorDialog extends Dialog {

    /**
     * Layer whose stack receives this dialog and any pickers, and whose status line shows the
     * result after a successful save.
     */
    private final MainLayer main;
    private final Kind kind;
    /**
     * Working node: in EDIT the result of `copy()` on the edited node, in CREATE the given node
     * itself, in BATCH a copy of the first selected node that prefills every field.
     */
    private final SkillNode n;
    /**
     * One id in EDIT, none in CREATE, every selected id in BATCH; these ids are excluded as
     * prerequisite targets and, in batch mode, looked up again at save time.
     */
    private final List<String> ids;

    private enum Kind {EDIT, CREATE, BATCH}

    private enum Section {NAME, CATEGORY, ICON, SHAPE, TOOLTIP, FLAGS, PREREQUISITES, LEVELS}

    /**
     * Sections to copy onto each node in batch mode; only `applyTo` reads it, and `touch` adds to
     * it only when the kind is BATCH.
     */
    private final EnumSet<Section> applied = EnumSet.noneOf(Section.class);
    /**
     * Refilled on every build so `touch` can tick the checkbox that is currently on screen.
     */
    private final Map<Section, Checkbox> applyBoxes = new EnumMap<>(Section.class);
    /**
     * Every text input created by the current build; `save` checks each one, so the list is
     * cleared before each build.
     */
    private final List<TextInput> inputs = new ArrayList<>();
    private ScrollGroup scroll;
    private Button save;
    /**
     * True while a save request is pending; it blocks a second `save` and keeps the save button
     * disabled across rebuilds.
     */
    private boolean saving;

    private NodeEditorDialog(MainLayer main, Kind kind, SkillNode working, List<String> ids,
                             Component title) {
        super(title, 440, 360);
        this.main = main;
        this.kind = kind;
        this.n = working;
        this.ids = ids;
    }

    public static void edit(MainLayer main, SkillNode node) {
        // The dialog writes into the value returned by `copy()`, not into `node`, so a cancelled
        // edit only discards that value.
        SkillNode working = node.copy();
        main.stack.push(new NodeEditorDialog(main, Kind.EDIT, working, List.of(node.id),
                Component.m_237110_("skill_atlas.ui.editor.edit", Names.node(node))));
    }

    public static void create(MainLayer main, SkillNode node) {
        // No copy is made here, and with an empty `ids` list `canPrerequisite` excludes only
        // `n.id` itself.
        main.stack.push(new NodeEditorDialog(main, Kind.CREATE, node, List.of(),
                Component.m_237115_("skill_atlas.ui.editor.create")));
    }

    public static void batch(MainLayer main, List<SkillNode> nodes) {
        // An empty selection opens nothing, and a single node goes through `edit` so it gets the
        // id field and no apply toggles.
        if (nodes.isEmpty()) return;
        if (nodes.size() == 1) {
            edit(main, nodes.get(0));
            return;
        }
        List<String> ids = new ArrayList<>();
        for (SkillNode node : nodes) ids.add(node.id);
        // Sections that are never applied leave every node's own values untouched, even though the
        // fields show the first node's values.
        main.stack.push(new NodeEditorDialog(main, Kind.BATCH, nodes.get(0).copy(), ids,
                Component.m_237110_("skill_atlas.ui.editor.batch", nodes.size())));
    }

    // ---- parsing ----

    /** Integer with bounds; {@code null} when the text is not a valid in-range integer. */
    public static Integer parseInt(String s, int min, int max) {
        try {
            // Parsing as long means an input beyond the int range fails the bound check instead of
            // wrapping; for example "5000000000" with max 99 yields null. Text longer than a long
            // still throws and yields null.
            long v = Long.parseLong(s.trim());
            if (v < min || v > max) return null;
            // The cast cannot change the value because it lies between two int bounds.
            return (int) v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Decimal with bounds; {@code null} when invalid. */
    public static Double parseDouble(String s, double min, double max) {
        try {
            double v = Double.parseDouble(s.trim());
            // `Double.parseDouble` accepts "NaN" and "Infinity", and comparisons with NaN are
            // false, so without these checks NaN would pass the bounds.
            if (Double.isNaN(v) || Double.isInfinite(v) || v < min || v > max) return null;
            return v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A muted hint line across the form's content width. */
    public static void hint(Form f, Component text, int color) {
        // The label wraps to the form width, and its resulting height sets the row height.
        Label l = new Label(text, color).wrapped(f.width());
        f.full(l, l.h);
    }

    // ---- batch helpers ----

    private void touch(Section s) {
        // Outside batch mode there is nothing to track; `applied` stays empty.
        if (kind != Kind.BATCH) return;
        // If the user unticked the box earlier, `s` is no longer in `applied`, so the next edit in
        // that section adds it back and ticks the box again.
        if (applied.add(s)) {
            Checkbox cb = applyBoxes.get(s);
            if (cb != null) cb.value = true;
        }
    }

    /** Re-lay out this dialog in place, clearing focus and keeping the scroll position. */
    private void rebuild() {
        // The focused widget is about to be discarded by the new layout.
        Ui.focus(null);
        // `build` creates a fresh scroll group that starts at the top, so the old offset is read
        // first and restored afterwards.
        float s = scroll == null ? 0 : scroll.scrollOffset();
        layout(stack.width, stack.height);
        scroll.scrollTo(s);
    }

    private void heading(Form f, Section s, String key) {
        // The y position is read before the heading is added so the apply checkbox can sit on the
        // heading's line.
        float hy = f.y();
        Heading hd = f.heading(Component.m_237115_(key));
        if (kind == Kind.BATCH) {
            Checkbox cb = new Checkbox(Component.m_237115_("skill_atlas.ui.editor.apply"),
                    applied.contains(s), v -> {
                if (v) applied.add(s); else applied.remove(s);
            });
            // The checkbox is right-aligned, and the heading narrows by the checkbox width plus a
            // 6 px gap so the two do not overlap.
            float cw = cb.w + 2;
            hd.w = f.width() - cw - 6;
            f.at(cb, f.left() + f.width() - cw, hy, cw, 12);
            applyBoxes.put(s, cb);
        }
    }

    /**
     * Each change runs the setter and then marks section `s`, and the input is registered so
     * `save` checks it.
     */
    private TextInput text(String value, int max, Section s, Consumer<String> set) {
        TextInput t = new TextInput(value).max(max);
        t.onChange = v -> {
            set.accept(v);
            touch(s);
        };
        inputs.add(t);
        return t;
    }

    /** May this node gain a prerequisite on {@code c}? */
    private boolean canPrerequisite(SkillNode c) {
        // This rejects the node itself, any node in the edited set and any node that is already a
        // prerequisite.
        if (c.id.equals(n.id) || ids.contains(c.id)) return false;
        if (n.prerequisite(c.id) != null) return false;
        AtlasDefinition d = ClientAtlas.definition;
        // For a new node, `c` is rejected when `dependsOn` reports that `c` already depends on
        // `n.id`; EDIT and BATCH apply the same test to every id in `ids` below.
        if (kind == Kind.CREATE) return !d.dependsOn(c.id, n.id);
        // A batch is only as free as its worst member.
        for (String id : ids) if (d.dependsOn(c.id, id)) return false;
        return true;
    }

    /** Icon + localized name; falls back to the raw id drawn in red. */
    private Widget nodeChip(String id) {
        // The target is looked up again on every frame, so the chip follows changes to the
        // definition; an unknown id is drawn as raw text in red.
        return new Widget() {
            @Override
            public void render(float pt) {
                SkillNode target = ClientAtlas.definition.nodes.get(id);
                Gfx.sprite(Sprites.INSET, x, y, w, h);
                if (target == null) {
                    Gfx.text(Gfx.ellipsize(Component.m_237113_(id), w - 8).m_7532_(),
                            x + 4, y + 4, 0xFFE0685A, true);
                    return;
                }
                Icons.draw(target.icon, x + 2, y + 1, 14);
                Gfx.text(Gfx.ellipsize(Names.node(target), w - 22).m_7532_(),
                        x + 19, y + 4, 0xFFE8E2D0, true);
            }
        };
    }

    // ---- layout ----

    @Override
    protected void build() {
        // `build` runs again on each rebuild, and widgets from the previous layout must not be
        // checked or ticked.
        inputs.clear();
        applyBoxes.clear();
        AtlasDefinition d = ClientAtlas.definition;
        scroll = add(new ScrollGroup());
        scroll.bounds(contentX(), contentY(), contentW(), contentH());
        Form f = new Form(scroll, 74);

        if (kind == Kind.BATCH) {
            hint(f, Component.m_237110_("skill_atlas.ui.editor.batch_hint", ids.size()), 0xFF5FD6C8);
            f.gap(2);
        }

        // ---- name ----
        heading(f, Section.NAME, "skill_atlas.ui.editor.section.name");
        // There is no id row in batch mode; the id can be typed only when creating, and it is
        // shown read-only when editing.
        if (kind != Kind.BATCH) {
            TextInput id = new TextInput(n.id).max(64)
                    .filter(s -> s.matches("[a-z0-9_.\\-]*"));
            id.enabled = kind == Kind.CREATE;
            id.valid = s -> Json.validId(s) && (kind != Kind.CREATE || !d.nodes.containsKey(s));
            // The id is written without `touch`, because this input never exists in batch mode.
            id.onChange = s -> n.id = s;
            // Registered so `save` checks it; `save` skips it while it is disabled in EDIT.
            inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.id"), id));
        }
        TextInput name = text(Texts.display(n.name), 128, Section.NAME, v -> n.name = v);
        name.placeholder(Component.m_237115_("skill_atlas.ui.field.name.placeholder"));
        f.row(Component.m_237115_("skill_atlas.ui.field.name"), name);
        TextInput aliases = text(Texts.display(n.aliases), 512, Section.NAME, v -> n.aliases = v);
        aliases.placeholder(Component.m_237115_("skill_atlas.ui.field.aliases.placeholder"));
        f.row(Component.m_237115_("skill_atlas.ui.field.aliases"), aliases);

        // ---- category ----
        heading(f, Section.CATEGORY, "skill_atlas.ui.editor.section.category");
        // The choices are the definition's category keys; a key without a category is shown as its
        // raw id.
        List<String> cats = new ArrayList<>(d.categories.keySet());
        CycleButton<String> cat = new CycleButton<>(cats, n.category,
                id -> {
                    Category c = d.categories.get(id);
                    return c == null ? Component.m_237113_(id) : Names.category(c);
                },
                v -> {
                    n.category = v;
                    touch(Section.CATEGORY);
                });
        f.row(Component.m_237115_("skill_atlas.ui.field.category"), cat);

        // ---- icon ----
        heading(f, Section.ICON, "skill_atlas.ui.editor.section.icon");
        // A type switch keeps the current id, clears the third icon field and rebuilds, because
        // the texture and item rows use different widgets.
        CycleButton<String> iconType = new CycleButton<>(List.of("item", "texture"), n.icon.type,
                t -> Component.m_237115_("skill_atlas.ui.icon_type." + t), v -> {
            n.icon = new Icon(v, n.icon.id, "");
            touch(Section.ICON);
            rebuild();
        });
        if (n.icon.isTexture()) {
            // Typed text is normalized on every change, and `valid` checks the same normalized
            // form that is stored.
            TextInput iconId = text(n.icon.id, 256, Section.ICON, v ->
                    n.icon = new Icon("texture", Json.normalizeResource(v), ""));
            iconId.valid = v -> Json.validResource(Json.normalizeResource(v));
            Button pick = new Button(Component.m_237115_("skill_atlas.ui.pick"),
                    () -> stack.push(PickerDialog.textures(id -> {
                        n.icon = new Icon("texture", id, "");
                        touch(Section.ICON);
                        rebuild();
                    })));
            // Clicking the preview runs the same picker action as the pick button.
            IconButton preview = new IconButton(() -> n.icon, pick.action);
            f.cells(Component.m_237115_("skill_atlas.ui.field.icon"),
                    new float[]{1.2F, 2.6F, 5.0F, 2.2F}, preview, iconType, iconId, pick);
            hint(f, Component.m_237115_("skill_atlas.ui.icon_type.texture.hint"), 0xFF5A6478);
        } else {
            // Item icons are set only through the picker, which supplies both the id and the nbt.
            ItemSlot slot = new ItemSlot(() -> n.icon, () ->
                    stack.push(PickerDialog.itemStacks(e -> {
                        n.icon = new Icon("item", e.id, e.nbt);
                        touch(Section.ICON);
                        rebuild();
                    })));
            f.cells(Component.m_237115_("skill_atlas.ui.field.icon"),
                    new float[]{2.6F, 8.2F}, iconType, slot);
        }

        // ---- shape ----
        heading(f, Section.SHAPE, "skill_atlas.ui.editor.section.shape");
        Widget shapePreview = new Widget() {
            @Override
            public void render(float pt) {
                float size = Math.min(w, h);
                CanvasView.shape(n.shape, 1, x + w / 2, y + h / 2, size, -1);
                // The icon is scaled to 16/26 of the shape size, so a 26 px preview draws a 16 px
                // icon centred on the shape.
                float is = size * 16f / 26f;
                Icons.draw(n.icon, x + (w - is) / 2, y + (h - is) / 2, is);
            }
        };
        CycleButton<NodeShape> shape = new CycleButton<>(List.of(NodeShape.values()), n.shape,
                v -> Component.m_237115_("skill_atlas.shape." + v.key),
                v -> {
                    n.shape = v;
                    touch(Section.SHAPE);
                });
        // Out-of-range input keeps the previously stored size; saving is blocked while it is invalid.
        TextInput size = text(Json.trim(n.size), 8, Section.SHAPE, v -> {
            Double parsed = parseDouble(v, 0.5, 4.0);
            if (parsed != null) n.size = parsed;
        }).filter(v -> v.matches("[0-9]*([.][0-9]*)?"));
        size.valid = v -> parseDouble(v, 0.5, 4.0) != null;
        size.tip(Component.m_237110_("skill_atlas.ui.field.size.desc", Json.trim(0.5), Json.trim(4.0)));
        f.cells(Component.m_237115_("skill_atlas.ui.field.shape"),
                new float[]{1.2F, 5.4F, 1.6F, 2.4F},
                shapePreview, shape, new Label(Component.m_237115_("skill_atlas.ui.field.size"), 0xFF8A93A8), size);

        // ---- tooltip ----
        heading(f, Section.TOOLTIP, "skill_atlas.ui.editor.section.tooltip");
        // A multiline field with a fixed 54 px height.
        TextInput tip = text(Texts.display(n.tooltip), 4000, Section.TOOLTIP, v -> n.tooltip = v).multiline();
        tip.h = 54;
        f.row(Component.m_237115_("skill_atlas.ui.field.tooltip"), tip);
        hint(f, Component.m_237115_("skill_atlas.ui.editor.text_hint"), 0xFF5A6478);

        // ---- flags ----
        heading(f, Section.FLAGS, "skill_atlas.ui.editor.section.flags");
        Checkbox hidden = new Checkbox(Component.m_237115_("skill_atlas.ui.field.hidden"), n.hidden, v -> {
            n.hidden = v;
            touch(Section.FLAGS);
        });
        // An empty label keeps the checkbox in the input column.
        f.row(Component.m_237119_(), hidden);
        CycleButton<Boolean> req = new CycleButton<>(List.of(true, false), n.requireAll,
                v -> v ? Component.m_237115_("skill_atlas.ui.requirement.all")
                        : Component.m_237115_("skill_atlas.ui.requirement.any"),
                v -> {
                    n.requireAll = v;
                    touch(Section.FLAGS);
                });
        f.row(Component.m_237115_("skill_atlas.ui.field.requirement"), req);
        hint(f, Component.m_237115_("skill_atlas.ui.editor.hidden_hint"), 0xFF5A6478);

        // ---- prerequisites ----
        heading(f, Section.PREREQUISITES, "skill_atlas.ui.editor.section.prerequisites");
        if (n.prerequisites.isEmpty()) {
            f.full(new Label(Component.m_237115_("skill_atlas.ui.editor.no_prerequisites"), 0xFF8A93A8), 12);
        }
        // Iterates over a snapshot; each row captures its own `pre`, which is the same object held
        // in `n.prerequisites`, so level and line edits change `n` directly.
        for (Prerequisite pre : new ArrayList<>(n.prerequisites)) {
            SkillNode target = d.nodes.get(pre.node);
            // A level may only require a level that exists.
            int max = target == null ? 99 : target.maxLevel();
            TextInput level = text(String.valueOf(pre.level), 3, Section.PREREQUISITES, v -> {
                Integer parsed = parseInt(v, 0, max);
                if (parsed != null) pre.level = parsed;
            }).filter(v -> v.matches("[0-9]*"));
            level.valid = v -> parseInt(v, 0, max) != null;
            level.tip(Component.m_237110_("skill_atlas.ui.field.prerequisite_level.desc", max));
            Checkbox line = new Checkbox(Component.m_237115_("skill_atlas.ui.field.line"), pre.line, v -> {
                pre.line = v;
                touch(Section.PREREQUISITES);
            });
            line.tip(Component.m_237115_("skill_atlas.ui.field.line.desc"));
            Button rm = Button.icon(6, Component.m_237115_("skill_atlas.ui.remove"), () -> {
                n.prerequisites.remove(pre);
                touch(Section.PREREQUISITES);
                rebuild();
            });
            f.cells(null, new float[]{4.4F, 1.8F, 1.2F, 2.7F, 1.0F},
                    nodeChip(pre.node), new Label(Component.m_237115_("skill_atlas.ui.field.prerequisite_level"), 0xFF8A93A8),
                    level, line, rm);
        }
        Button addPre = new Button(Component.m_237115_("skill_atlas.ui.editor.add_prerequisite"),
                () -> stack.push(PickerDialog.nodes(this::canPrerequisite, id -> {
                    // The new prerequisite appears as a row only after the rebuild.
                    n.prerequisites.add(new Prerequisite(id, true));
                    touch(Section.PREREQUISITES);
                    rebuild();
                })));
        addPre.icon = 2;
        // No more than 64 prerequisites can be added from this dialog.
        addPre.enabled = n.prerequisites.size() < 64;
        f.full(addPre, 16);

        // ---- levels ----
        heading(f, Section.LEVELS, "skill_atlas.ui.editor.section.levels");
        for (int i = 0; i < n.levels.size(); i++) {
            SkillLevel lv = n.levels.get(i);
            // A copy of the loop index that the move, duplicate, delete and level-dialog callbacks
            // can capture.
            int index = i;
            // Each level is edited in its own dialog.
            Component levelTitle = Component.m_237110_(
                    "skill_atlas.ui.editor.level_title", Names.node(n), i + 1);
            // This choice selects which summary text the level button shows.
            boolean experience = ClientAtlas.definition.usesExperience(n, lv);
            Button open = new Button(Component.m_237110_(experience
                            ? "skill_atlas.ui.editor.level_summary_experience"
                            : "skill_atlas.ui.editor.level_summary",
                    i + 1, lv.cost, lv.rewards.size(), lv.items.size()),
                    () -> stack.push(new LevelDialog(levelTitle, lv,
                            ClientAtlas.definition.poolOf(n), edited -> {
                                // The level returned by the level dialog replaces the entry at the
                                // same index.
                                n.levels.set(index, edited);
                                touch(Section.LEVELS);
                                rebuild();
                            })));
            open.tip(() -> {
                List<Component> lines = new ArrayList<>();
                lines.add(Component.m_237110_("skill_atlas.ui.editor.level", index + 1)
                        .m_130938_(st -> st.m_178520_(0xECC873)));
                for (Reward r : lv.rewards) lines.add(Component.m_237113_(" - ").m_7220_(Names.reward(r, true)));
                for (ItemCost c : lv.items)
                    lines.add(Component.m_237113_(" - ").m_7220_(Names.item(c))
                            .m_130946_(" x" + c.count));
                lines.add(Component.m_237115_("skill_atlas.ui.editor.level_open")
                        .m_130938_(st -> st.m_178520_(0x8A93A8)));
                return lines;
            });
            Button up = Button.icon(16, Component.m_237115_("skill_atlas.ui.menu.move_up"), () -> {
                // Removing at `index` and inserting at `index - 1` swaps the level with the one
                // above; for example, index 2 moves to 1. The button is disabled for the first
                // level.
                n.levels.add(index - 1, n.levels.remove(index));
                touch(Section.LEVELS);
                rebuild();
            });
            up.enabled = i > 0;
            Button dup = Button.icon(7, Component.m_237115_("skill_atlas.ui.editor.duplicate_level"), () -> {
                // The duplicate is placed directly after its source, and both duplicating and
                // adding stop at 100 levels.
                n.levels.add(index + 1, lv.copy());
                touch(Section.LEVELS);
                rebuild();
            });
            dup.enabled = n.levels.size() < 100;
            Button del = Button.icon(6, Component.m_237115_("skill_atlas.ui.editor.remove_level"), () -> {
                n.levels.remove(index);
                touch(Section.LEVELS);
                rebuild();
            });
            // Removing is disabled for the last remaining level, so this dialog never leaves the
            // level list empty.
            del.enabled = n.levels.size() > 1;
            f.cells(null, new float[]{9, 1, 1, 1}, open, up, dup, del);
        }
        Button addLevel = new Button(Component.m_237115_("skill_atlas.ui.editor.add_level"), () -> {
            // A new level starts as a copy of the current last level.
            n.levels.add(n.levels.get(n.levels.size() - 1).copy());
            touch(Section.LEVELS);
            rebuild();
        });
        addLevel.icon = 2;
        addLevel.enabled = n.levels.size() < 100;
        f.full(addLevel, 16);

        f.finish();

        Button cancel = new Button(Component.m_237115_("skill_atlas.ui.cancel"), this::close);
        save = new Button(Component.m_237115_("skill_atlas.ui.save"), this::save).style(Button.Style.PRIMARY);
        // Follows `saving`, so a rebuild while a request is pending does not enable the button
        // again.
        save.enabled = !saving;
        footer(cancel, save);
    }

    // ---- saving ----

    private void applyTo(SkillNode c) {
        // Fields are copied in section groups: name with aliases, shape with size, hidden with
        // requireAll.
        if (applied.contains(Section.NAME)) {
            c.name = n.name;
            c.aliases = n.aliases;
        }
        if (applied.contains(Section.CATEGORY)) c.category = n.category;
        // Each node gets its own result of `icon.copy()`, not `n`'s Icon instance.
        if (applied.contains(Section.ICON)) c.icon = n.icon.copy();
        if (applied.contains(Section.SHAPE)) {
            c.shape = n.shape;
            c.size = n.size;
        }
        if (applied.contains(Section.TOOLTIP)) c.tooltip = n.tooltip;
        if (applied.contains(Section.FLAGS)) {
            c.hidden = n.hidden;
            c.requireAll = n.requireAll;
        }
        if (applied.contains(Section.PREREQUISITES)) {
            // The list is replaced rather than merged; a template list [a, b] applied to node a
            // leaves that node with [b] only.
            c.prerequisites.clear();
            for (Prerequisite p : n.prerequisites) {
                // Never let a link point at the node itself.
                if (!p.node.equals(c.id)) c.prerequisites.add(p.copy());
            }
        }
        if (applied.contains(Section.LEVELS)) {
            c.levels.clear();
            // Every node receives its own copies of the template's levels.
            for (SkillLevel l : n.levels) c.levels.add(l.copy());
        }
    }

    private void save() {
        // Ignores clicks while a request is pending.
        if (saving) return;
        for (TextInput t : inputs) {
            // Only enabled inputs that have a validator are checked, so the read-only id field in
            // EDIT never blocks saving.
            if (t.enabled && t.valid != null && !t.valid.test(t.text())) {
                setStatus(Component.m_237115_("skill_atlas.ui.invalid_fields"), 0xFFE0685A);
                Sounds.error();
                return;
            }
        }
        JsonArray ops = new JsonArray();
        try {
            if (kind == Kind.BATCH) {
                if (applied.isEmpty()) {
                    setStatus(Component.m_237115_("skill_atlas.ui.editor.nothing_applied"), 0xFFE0685A);
                    Sounds.error();
                    return;
                }
                for (String id : ids) {
                    SkillNode cur = ClientAtlas.definition.nodes.get(id);
                    // A selected node that is no longer in the definition is skipped; if every one
                    // is gone, `ops` stays empty and the dialog just closes.
                    if (cur == null) continue;
                    SkillNode c = cur.copy();
                    applyTo(c);
                    // Round-trip through the parser to validate before sending.
                    SkillNode.fromJson(c.toJson());
                    ops.add(EditOps.nodeOp(c, false));
                }
            } else {
                SkillNode cur = ClientAtlas.definition.nodes.get(n.id);
                if (kind == Kind.EDIT && cur != null) {
                    // Keep the node's current position.
                    n.x = cur.x;
                    n.y = cur.y;
                }
                SkillNode.fromJson(n.toJson());
                // The second argument is true only when creating.
                ops.add(EditOps.nodeOp(n, kind == Kind.CREATE));
            }
        } catch (AtlasException e) {
            setStatus(Names.error(e.key(), e.args()), 0xFFE0685A);
            Sounds.error();
            return;
        }
        if (ops.isEmpty()) {
            close();
            return;
        }
        // The button stays disabled until the callback runs.
        saving = true;
        save.enabled = false;
        setStatus(Component.m_237115_("skill_atlas.ui.saving"), 0xFF8A93A8);
        // The id is read now for use in the asynchronous callback.
        String id = n.id;
        // Either way the flag and the button are reset; success closes the dialog, selects only
        // the new node after a create and reports on the main layer, while failure keeps the
        // dialog open with the error so the user can save again.
        ClientAtlas.edit(ops, r -> {
            saving = false;
            save.enabled = true;
            if (r.ok()) {
                close();
                if (kind == Kind.CREATE) {
                    ClientAtlas.SELECTION.clear();
                    ClientAtlas.SELECTION.add(id);
                }
                main.status(Component.m_237115_("skill_atlas.ui.saved"), 0xFF5FD6C8);
            } else {
                setStatus(Names.error(r.key(), r.args()), 0xFFE0685A);
                Sounds.error();
            }
        });
    }
}
