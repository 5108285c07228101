/*
 * Dialog for adding a canvas image to a category or editing one. The static create method checks
 * the selected category and its 64-image limit, gives a new image an id not used in that category,
 * and pushes the dialog. build lays out a texture field with a texture picker, four ranged number
 * fields, a live preview and footer buttons, and every field writes straight into the dialog's
 * image. save validates all inputs and the texture, rebuilds the category with the image added or
 * replaced by id, and sends it as a single edit op. On a good result it selects the image and
 * closes; otherwise it shows the error.
 */
package com.hp.skillatlas.client.screen;

import com.google.gson.JsonArray;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Form;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.ScrollGroup;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.TextInput;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.client.ui.Widget;
import com.hp.skillatlas.data.CanvasImage;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.Json;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Adds/edits a canvas image. */
public final class CanvasImageDialog extends Dialog {
    private final MainLayer main;
    private final String category;
    /**
     * Holds the value returned by image.copy() in the constructor; all fields write into it.
     */
    private final CanvasImage image;
    private final boolean create;
    /**
     * All inputs whose valid predicates save checks before sending.
     */
    private final List<TextInput> inputs = new ArrayList<>();
    /**
     * True while an edit request is in flight; build reads it so a rebuilt save button stays
     * disabled.
     */
    private boolean saving;
    private Button save;

    public static void create(MainLayer main, int x, int y) {
        Category category = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (category == null) {
            main.error(Component.m_237115_("skill_atlas.ui.need_category"));
            return;
        }
        if (category.images.size() >= 64) {
            main.error(Component.m_237110_("skill_atlas.ui.image.limit", 64));
            return;
        }
        // The ids of the category's existing images go to EditActions.freshId, so a new id can be
        // chosen apart from them.
        Set<String> ids = new HashSet<>();
        category.images.forEach(image -> ids.add(image.id));
        CanvasImage image = new CanvasImage();
        image.id = EditActions.freshId("image", ids);
        image.x = x;
        image.y = y;
        main.stack.push(new CanvasImageDialog(main, category.id, image, true));
    }

    public CanvasImageDialog(MainLayer main, String category, CanvasImage image, boolean create) {
        super(Component.m_237115_(create ? "skill_atlas.ui.image.add" : "skill_atlas.ui.image.edit"),
                340, 300);
        this.main = main;
        this.category = category;
        this.image = image.copy();
        this.create = create;
    }

    @Override
    protected void build() {
        // Cleared first so that running build again does not keep inputs from an earlier build.
        inputs.clear();
        ScrollGroup scroll = add(new ScrollGroup());
        scroll.bounds(contentX(), contentY(), contentW(), contentH());
        Form form = new Form(scroll, 64);

        TextInput texture = new TextInput(image.texture).max(256);
        // A texture is valid when it is not blank and its normalized form is a valid resource; the
        // stored value is only trimmed, and normalization happens in save.
        texture.valid = value -> !value.isBlank()
                && Json.validResource(Json.normalizeResource(value));
        texture.onChange = value -> image.texture = value.trim();
        inputs.add(texture);
        Button picker = new Button(Component.m_237115_("skill_atlas.ui.pick"),
                () -> stack.push(PickerDialog.textures(path -> {
            image.texture = path;
            texture.setText(path);
            // Auto-sizing happens only for a new image; editing keeps the stored size when the
            // texture changes.
            if (create) {
                int[] size = main.canvas.textureSize(ResourceLocation.m_135820_(path));
                if (size[0] > 0 && size[1] > 0) {
                    // Scales the longer side down to at most 256 and never enlarges. Example:
                    // 512x128 gives a factor of 0.5 and a size of 256x64; 64x32 stays 64x32.
                    double factor = Math.min(1, 256.0 / Math.max(size[0], size[1]));
                    // The floor of 1 keeps thin textures valid. Example: 1024x1 scales to 256 by
                    // round(0.25) = 0, which is lifted to 1.
                    image.width = Math.max(1, (int) Math.round(size[0] * factor));
                    image.height = Math.max(1, (int) Math.round(size[1] * factor));
                    // After the new size is set, focus is cleared and the dialog is laid out again
                    // at the stack's size.
                    Ui.focus(null);
                    layout(this.stack.width, this.stack.height);
                }
            }
        })));
        // Texture field and picker share one row, with widths in the ratio 7 to 2.4.
        form.cells(Component.m_237115_("skill_atlas.ui.image.texture"), new float[]{7, 2.4f},
                texture, picker);

        // Positions may lie anywhere within plus or minus 1,000,000; width and height are limited
        // to 1 through 4096.
        number(form, "skill_atlas.ui.image.x", image.x, -1_000_000, 1_000_000,
                value -> image.x = value);
        number(form, "skill_atlas.ui.image.y", image.y, -1_000_000, 1_000_000,
                value -> image.y = value);
        number(form, "skill_atlas.ui.image.width", image.width, 1, 4096,
                value -> image.width = value);
        number(form, "skill_atlas.ui.image.height", image.height, 1, 4096,
                value -> image.height = value);

        Widget preview = new Widget() {
            @Override public void render(float pt) {
                ResourceLocation location = ResourceLocation.m_135820_(image.texture);
                // Draws nothing until the texture resolves to a known size, so a half-typed path
                // leaves the box empty.
                if (location == null || main.canvas.textureSize(location)[0] <= 0) return;
                // Fits the image in the box with 4 units of margin per side, keeping its aspect
                // ratio. Example: in a 300x80 box a 256x64 image gets min(292/256, 72/64) = 1.125
                // and is drawn 288x72, offset 6 and 4.
                float factor = Math.min((w - 8) / image.width, (h - 8) / image.height);
                float drawW = image.width * factor, drawH = image.height * factor;
                Gfx.texture(location, x + (w - drawW) / 2, y + (h - drawH) / 2,
                        drawW, drawH, 0xFFFFFFFF);
            }
        };
        form.full(preview, 80);
        NodeEditorDialog.hint(form, Component.m_237115_("skill_atlas.ui.image.hint"),
                0xFF5A6478);
        form.finish();

        save = new Button(Component.m_237115_("skill_atlas.ui.save"), this::save)
                .style(Button.Style.PRIMARY);
        save.enabled = !saving;
        footer(new Button(Component.m_237115_("skill_atlas.ui.cancel"), this::close), save);
    }

    private void number(Form form, String key, int value, int min, int max,
                        IntConsumer target) {
        // The filter accepts only an optional minus sign followed by digits, at most 10
        // characters, so partial text such as "-" can still be typed.
        TextInput input = new TextInput(String.valueOf(value)).max(10)
                .filter(text -> text.matches("-?\\d*"));
        input.valid = text -> NodeEditorDialog.parseInt(text, min, max) != null;
        input.onChange = text -> {
            Integer parsed = NodeEditorDialog.parseInt(text, min, max);
            // Out-of-range or unparsable text leaves the image's previous value in place; save's
            // validity check then blocks the send.
            if (parsed != null) target.accept(parsed);
        };
        inputs.add(form.row(Component.m_237115_(key), input));
    }

    private void save() {
        // Inputs without a valid predicate are skipped; any input that fails its predicate stops
        // the save and plays the error sound.
        if (inputs.stream().anyMatch(input -> input.valid != null && !input.valid.test(input.text()))) {
            setStatus(Component.m_237115_("skill_atlas.ui.invalid_fields"), 0xFFE0685A);
            Sounds.error();
            return;
        }
        image.texture = Json.normalizeResource(image.texture);
        int[] size = main.canvas.textureSize(ResourceLocation.m_135820_(image.texture));
        // A texture whose size is not positive counts as missing, even when the resource name is
        // well formed.
        if (size[0] <= 0) {
            setStatus(Component.m_237115_("skill_atlas.ui.image.missing_texture"), 0xFFE0685A);
            return;
        }
        // The category is looked up again in the current definition, since it may have been
        // removed while the dialog was open.
        Category current = ClientAtlas.definition.categories.get(category);
        if (current == null) {
            setStatus(Component.m_237115_("skill_atlas.ui.need_category"), 0xFFE0685A);
            return;
        }
        Category next = current.copy();
        if (create) {
            // The 64-image limit is checked again against the current category, which may have
            // grown since create ran.
            if (next.images.size() >= 64) {
                setStatus(Component.m_237110_("skill_atlas.ui.image.limit", 64), 0xFFE0685A);
                return;
            }
            next.images.add(image.copy());
        } else {
            int index = -1;
            // Edits replace the image with the same id at its original index, keeping the draw
            // order of the list.
            for (int i = 0; i < next.images.size(); i++)
                if (next.images.get(i).id.equals(image.id)) { index = i; break; }
            if (index < 0) {
                setStatus(Component.m_237115_("skill_atlas.ui.image.missing"), 0xFFE0685A);
                return;
            }
            next.images.set(index, image.copy());
        }
        JsonArray ops = new JsonArray();
        // The whole modified category goes as one op, not a per-image change.
        ops.add(EditOps.categoryOp(next, false));
        saving = true;
        // Disabled until the callback so a second click cannot send a duplicate edit.
        save.enabled = false;
        ClientAtlas.edit(ops, result -> {
            saving = false;
            save.enabled = true;
            if (result.ok()) {
                main.canvas.selectImage(category, image.id);
                close();
            } else {
                setStatus(Names.error(result.key(), result.args()), 0xFFE0685A);
            }
        });
    }
}
