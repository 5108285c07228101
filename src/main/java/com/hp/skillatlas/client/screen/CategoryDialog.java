/*
 * A dialog that creates a new category or edits a copy of an existing one. The constructor
 * prepares the working Category, build() lays out a scrolling form whose widgets write straight
 * into that working copy, and save() checks it and sends it as a single edit op. The passed-in
 * category is only copied and never changed here, so cancelling drops every edit. While a request
 * is pending, the save button stays disabled. The server's reply either closes the dialog or shows
 * its error in the dialog's status line.
 */
package com.hp.skillatlas.client.screen;

import com.google.gson.JsonArray;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Checkbox;
import com.hp.skillatlas.client.ui.CycleButton;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Form;
import com.hp.skillatlas.client.ui.ScrollGroup;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.TextInput;
import com.hp.skillatlas.data.AtlasException;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.Icon;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.data.Texts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Create or edit a category. */
public final class CategoryDialog extends Dialog {
    private final MainLayer main;
    /**
     * True when no existing category was passed in. It unlocks the id field, adds the id-collision
     * check, and is handed to EditOps.categoryOp as the create flag.
     */
    private final boolean create;
    private final Category c;
    /**
     * Holds the text inputs whose valid predicates save() re-checks. build() clears it first, so
     * each rebuild starts empty.
     */
    private final List<TextInput> inputs = new ArrayList<>();
    /**
     * Stays true from sending until the server's callback runs. build() reads it, so a rebuild
     * while a save is pending keeps the save button disabled.
     */
    private boolean saving;
    private Button save;

    /**
     * A null existing category means create mode. freshId gives the first free "category_N" (taken
     * {category_1} yields category_2), the icon defaults to a book item, and the pool is set when
     * at least one pool exists.
     */
    public CategoryDialog(MainLayer main, Category existing) {
        super(title(existing), 340, 260);
        this.main = main;
        this.create = existing == null;
        if (existing == null) {
            Category n = new Category();
            n.id = EditActions.freshId("category", ClientAtlas.definition.categories.keySet());
            n.icon = Icon.item("minecraft:book");
            if (!ClientAtlas.definition.pools.isEmpty()) {
                // Uses whichever pool key the pools map's iteration yields first.
                n.pool = ClientAtlas.definition.pools.keySet().iterator().next();
            }
            this.c = n;
        } else {
            // Working on a copy keeps the live definition unchanged until the server accepts the
            // edit.
            this.c = existing.copy();
        }
    }

    private static Component title(Category existing) {
        return existing == null
                ? Component.m_237115_("skill_atlas.ui.category.create")
                : Component.m_237110_("skill_atlas.ui.category.edit", Names.category(existing));
    }

    @Override
    protected void build() {
        // build can run more than once, and without this the list would hold stale inputs from
        // earlier builds.
        inputs.clear();
        ScrollGroup scroll = add(new ScrollGroup());
        scroll.bounds(contentX(), contentY(), contentW(), contentH());
        Form f = new Form(scroll, 64);

        // The filter allows typing only lowercase letters, digits, underscore, dot and hyphen, and
        // max caps the id at 64 characters.
        TextInput id = new TextInput(c.id).max(64).filter(s -> s.matches("[a-z0-9_.\\-]*"));
        // An existing category's id is read-only.
        id.enabled = create;
        // When editing, the category's own id is already in the map, so the collision check runs
        // only in create mode.
        id.valid = s -> Json.validId(s) && (!create || !ClientAtlas.definition.categories.containsKey(s));
        id.onChange = s -> c.id = s;
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.id"), id));

        TextInput name = new TextInput(Texts.display(c.name)).max(128)
                .placeholder(Component.m_237115_("skill_atlas.ui.field.name.placeholder"));
        name.onChange = s -> c.name = s;
        inputs.add(f.row(Component.m_237115_("skill_atlas.ui.field.name"), name));

        // The slot reads the icon through a supplier, so it shows whatever the picker last stored.
        // The picker is pushed onto the dialog stack and builds an item Icon from the picked id
        // and nbt.
        ItemSlot icon = new ItemSlot(() -> c.icon,
                () -> stack.push(PickerDialog.itemStacks(p -> c.icon = new Icon("item", p.id, p.nbt))));
        f.row(Component.m_237115_("skill_atlas.ui.field.icon"), icon);

        // Index 0 is the empty string, the "no pool" choice. A pool value that is no longer
        // defined is reset to it, so with pools {mana} a stored pool "gone" becomes "".
        List<String> pools = new ArrayList<>(ClientAtlas.definition.pools.keySet());
        pools.add(0, "");
        if (!pools.contains(c.pool)) {
            c.pool = pools.get(0);
        }
        CycleButton<String> pool = new CycleButton<>(pools, c.pool, Names::pool,
                v -> c.pool = v);
        f.row(Component.m_237115_("skill_atlas.ui.field.pool"), pool);
        NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.category.hint"), 0xFF5A6478);

        TextInput background = new TextInput(c.background).max(256)
                .placeholder(Component.m_237115_("skill_atlas.ui.category.background.placeholder"));
        // A blank value is allowed, and anything else must be valid once normalized. onChange
        // still stores only the trimmed text, not the normalized one.
        background.valid = s -> s.isBlank() || Json.validResource(Json.normalizeResource(s));
        background.onChange = s -> c.background = s.trim();
        // Added to inputs directly rather than through f.row, because it is laid out by f.cells
        // below, yet save() still validates it.
        inputs.add(background);
        Button pickBackground = new Button(Component.m_237115_("skill_atlas.ui.pick"),
                () -> stack.push(PickerDialog.textures(picked -> {
                    c.background = picked;
                    // Mirrors the picked texture into the text field so the shown value matches
                    // the stored value.
                    background.setText(picked);
                })));
        // Two cells: the value and an inline picker.
        f.cells(Component.m_237115_("skill_atlas.ui.field.background"),
                new float[]{7f, 2.4f}, background, pickBackground);
        Checkbox tile = new Checkbox(
                Component.m_237115_("skill_atlas.ui.field.tile"), c.tile, v -> c.tile = v);
        // The empty label puts the checkbox in the value column under the background row.
        f.row(Component.m_237119_(), tile);
        NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.category.background.hint"), 0xFF5A6478);
        f.finish();

        Button cancel = new Button(Component.m_237115_("skill_atlas.ui.cancel"), this::close);
        save = new Button(Component.m_237115_("skill_atlas.ui.save"), this::save)
                .style(Button.Style.PRIMARY);
        // Keeps the button disabled if the form is rebuilt while a save is in flight.
        save.enabled = !saving;
        footer(cancel, save);
    }

    private void save() {
        for (TextInput t : inputs) {
            // Only inputs that have a predicate are checked, and the first failing one aborts the
            // save before anything is sent.
            if (t.valid != null && !t.valid.test(t.text())) {
                setStatus(Component.m_237115_("skill_atlas.ui.invalid_fields"), 0xFFE0685A);
                Sounds.error();
                return;
            }
        }
        try {
            // The round trip runs Category.fromJson's checks on the edited category. The parsed
            // result is discarded, and only a thrown AtlasException matters.
            Category.fromJson(c.toJson());
        } catch (AtlasException e) {
            setStatus(Names.error(e.key(), e.args()), 0xFFE0685A);
            Sounds.error();
            return;
        }
        JsonArray ops = new JsonArray();
        ops.add(EditOps.categoryOp(c, create));
        // Disabling before the request goes out keeps a second click from sending the same op
        // twice.
        saving = true;
        save.enabled = false;
        setStatus(Component.m_237115_("skill_atlas.ui.saving"), 0xFF8A93A8);
        // Captured at send time so the callback selects the id that was actually sent.
        String id = c.id;
        // Either way the button is re-enabled. On success the dialog closes, and in create mode
        // only, the new category is selected in the main layer. On failure the dialog stays open
        // with the error.
        ClientAtlas.edit(ops, r -> {
            saving = false;
            save.enabled = true;
            if (r.ok()) {
                close();
                if (create) {
                    main.selectCategory(id);
                }
                main.status(Component.m_237115_("skill_atlas.ui.saved"), 0xFF5FD6C8);
            } else {
                setStatus(Names.error(r.key(), r.args()), 0xFFE0685A);
                Sounds.error();
            }
        });
    }
}
