/*
 * Edits a skill level: a cost-type toggle and cost, a card for each reward and each required item,
 * and buttons to add more. Any change to structure (adding, removing, switching reward type or a
 * picker result) goes through rebuild, which lays the dialog out again and restores the scroll
 * offset. Each text field registers in inputs during build, and numeric fields write to the level
 * only when their text parses within range, so invalid text keeps the last good value until
 * confirm rejects it. Pickers are pushed onto the same dialog stack, and their callbacks write
 * into the level being edited before calling rebuild.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Checkbox;
import com.hp.skillatlas.client.ui.CycleButton;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Form;
import com.hp.skillatlas.client.ui.Label;
import com.hp.skillatlas.client.ui.ScrollGroup;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.TextInput;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.data.Icon;
import com.hp.skillatlas.data.ItemCost;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.data.Reward;
import com.hp.skillatlas.data.RewardOperation;
import com.hp.skillatlas.data.RewardType;
import com.hp.skillatlas.data.SkillLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Edits a copy of a {@link SkillLevel}; the copy is handed to {@code onSave} once confirmed with valid
 * fields.
 */
public final class LevelDialog extends Dialog {
  /**
   * Working level that every field writes into; this object is what onSave receives.
   */
  private final SkillLevel lv;
  private final Consumer<SkillLevel> onSave;
  /**
   * An empty pool means no point cost is allowed: confirm rejects a points-based cost above zero.
   */
  private final String pool;
  /**
   * Refilled on each build, so confirm checks only the fields currently on screen.
   */
  private final List<TextInput> inputs = new ArrayList<>();
  /** Current form scroller, retained so a rebuild can preserve the user's scroll position. */
  private ScrollGroup scroll;

  /** Creates the editor on a copy of the given level. */
  public LevelDialog(
      Component title, SkillLevel level, String pool, Consumer<SkillLevel> onSave) {
    super(title, 420, 320);
    this.lv = level.copy();
    this.onSave = onSave;
    this.pool = pool;
    // The cost-type flag is worked out from the source level and whether a pool exists.
    this.lv.experience = level.usesExperience(pool.isEmpty());
  }

  /**
   * The id is normalized before parsing; text that does not parse, or an id absent from the
   * registry, gives false.
   */
  private static boolean registered(IForgeRegistry<?> registry, String id) {
    var rl = ResourceLocation.m_135820_(Json.normalizeResource(id));
    return rl != null && registry.containsKey(rl);
  }

  private void rebuild() {
    // Focus is cleared before the widgets are laid out again.
    Ui.focus(null);
    float s = 0;
    // The offset is read before layout and reapplied after it, so adding or removing a card does
    // not jump back to the top; with no scroller yet it is 0.
    if (scroll != null) s = scroll.scrollOffset();
    layout(stack.width, stack.height);

    scroll.scrollTo(s);
  }

  private TextInput text(String value, int max, Consumer<String> set) {
    // Every change is written straight through set; any validity rule is attached by the caller.
    var t = new TextInput(value).max(max);
    t.onChange = set::accept;
    inputs.add(t);
    return t;
  }

  private TextInput intField(int value, int min, int max, IntConsumer set) {
    // Eleven characters fit "-2147483648". The filter lets through partial text such as "" or "-",
    // which then fails validation. With range 1..99999, typing "0" marks the field invalid and
    // leaves the count unchanged.
    var t = new TextInput(String.valueOf(value)).max(11).filter(v -> v.matches("-?\\d*"));
    t.valid = v -> NodeEditorDialog.parseInt(v, min, max) != null;
    t.onChange = v -> {
      var p = NodeEditorDialog.parseInt(v, min, max);
      if (p != null) set.accept(p);
    };
    inputs.add(t);
    return t;
  }

  private TextInput doubleField(double value, double min, double max, DoubleConsumer set) {
    // The filter accepts forms still being typed, such as "1.", "-" or "2e", which parse only once
    // completed; Json.trim formats the starting value.
    var t = new TextInput(Json.trim(value)).max(24).filter(v -> v.matches("-?\\d*(\\.\\d*)?([eE]-?\\d*)?"));
    t.valid = v -> NodeEditorDialog.parseDouble(v, min, max) != null;
    t.onChange = v -> {
      var p = NodeEditorDialog.parseDouble(v, min, max);
      if (p != null) set.accept(p);
    };
    inputs.add(t);
    return t;
  }

  @Override
  protected void build() {
    inputs.clear();
    scroll = add(new ScrollGroup());
    scroll.bounds(contentX(), contentY(), contentW(), contentH());
    // Form lays widgets out as labelled rows inside the scroller.
    var f = new Form(scroll, 74);
    NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.editor.levels_hint"), 0xFF5A6478);

    // Toggles between points and experience, writing the choice straight into the level.
    var costType = new CycleButton<>(
        List.of(false, true),
        lv.experience,
        experience -> Component.m_237115_(
            experience ? "skill_atlas.ui.cost_type.experience" : "skill_atlas.ui.cost_type.points"),
        experience -> lv.experience = experience);
    // The cost accepts 0 to 1,000,000,000, and the two cells split the row in a 3.5 to 6.5 ratio.
    f.cells(
        Component.m_237115_("skill_atlas.ui.field.cost"),
        new float[] {3.5f, 6.5f},
        costType,
        intField(lv.cost, 0, 1_000_000_000, v -> lv.cost = v));

    // Reward cards.
    f.heading(Component.m_237115_("skill_atlas.ui.level.rewards"));
    if (lv.rewards.isEmpty())
      f.full(new Label(Component.m_237115_("skill_atlas.ui.level.no_rewards"), 0xFF8A93A8), 12);
    for (int j = 0; j < lv.rewards.size(); j++) rewardCard(f, j);
    var addReward = new Button(Component.m_237115_("skill_atlas.ui.editor.add_reward"), () -> {
      lv.rewards.add(new Reward());
      rebuild();
    });
    addReward.icon = 2;
    // New rewards are disabled once there are 32.
    addReward.enabled = lv.rewards.size() < 32;
    f.full(addReward, 16);

    // Required item cards, each with icon + count + remove.
    f.heading(Component.m_237115_("skill_atlas.ui.level.items"));
    if (lv.items.isEmpty()) f.full(new Label(Component.m_237115_("skill_atlas.ui.level.no_items"), 0xFF8A93A8), 12);
    for (int j = 0; j < lv.items.size(); j++) itemCard(f, j);
    var addItem = new Button(
        Component.m_237115_("skill_atlas.ui.editor.add_item"),
        () -> stack.push(PickerDialog.itemStacks(e -> {
          lv.items.add(new ItemCost(e.id, 1, e.nbt));
          rebuild();
        })));
    addItem.icon = 2;
    // New items are disabled once there are 16.
    addItem.enabled = lv.items.size() < 16;
    f.full(addItem, 16);

    f.finish();

    var cancel = new Button(Component.m_237115_("skill_atlas.ui.cancel"), this::close);
    var ok = new Button(Component.m_237115_("skill_atlas.ui.ok"), this::confirm).style(Button.Style.PRIMARY);
    footer(cancel, ok);
  }

  private void confirm() {
    // The cost-type rule is checked before field validity; a cost of 0 passes even with no pool.
    if (!lv.experience && pool.isEmpty() && lv.cost > 0) {
      setStatus(Component.m_237115_("skill_atlas.ui.level.no_pool"), 0xFFE0685A);
      Sounds.error();
      return;
    }
    for (var t : inputs)
      if (t.enabled && t.valid != null && !t.valid.test(t.text())) {
        setStatus(Component.m_237115_("skill_atlas.ui.invalid_fields"), 0xFFE0685A);
        Sounds.error();
        return;
      }
    // The dialog closes before onSave runs, and onSave gets the edited level only after both
    // checks pass.
    close();
    onSave.accept(lv);
  }

  private void itemCard(Form f, int j) {
    var c = lv.items.get(j);
    // The icon supplier reads c each time it is drawn, so a new pick shows up in the slot.
    var slot = new ItemSlot(
        () -> new Icon("item", c.item, c.nbt),
        () -> stack.push(PickerDialog.itemStacks(e -> {
          c.item = e.id;
          c.nbt = e.nbt;
          rebuild();
        })));
    var count = intField(c.count, 1, 99999, v -> c.count = v);
    count.tip(Component.m_237115_("skill_atlas.ui.field.item_count"));
    var rm = Button.icon(6, Component.m_237115_("skill_atlas.ui.editor.remove_item"), () -> {
      lv.items.remove(c);
      rebuild();
    });
    f.cells(
        Component.m_237110_("skill_atlas.ui.editor.item", j + 1), new float[] {8.2f, 1.8f, 1f}, slot, count, rm);
  }

  private void rewardCard(Form f, int j) {
    var r = lv.rewards.get(j);
    var type = new CycleButton<>(
        List.of(RewardType.values()),
        r.type,
        Names::rewardType,
        v -> {
          // Rebuilt because the fields below the type row depend on the reward type.
          r.switchType(v);
          rebuild();
        });
    var rm = Button.icon(6, Component.m_237115_("skill_atlas.ui.editor.remove_reward"), () -> {
      lv.rewards.remove(r);
      rebuild();
    });
    f.cells(
        Component.m_237110_("skill_atlas.ui.editor.reward", j + 1), new float[] {8f, 1f}, type, rm);

    switch (r.type) {
      case ATTRIBUTE -> {
        // Each edit is normalized as a resource id before storing; validity requires the id to
        // exist in the attribute registry.
        var target = text(r.target, 256, v -> r.target = Json.normalizeResource(v));
        target.valid = v -> registered(ForgeRegistries.ATTRIBUTES, v);
        // The tooltip reads r.target when shown, so it names whatever is stored at that moment.
        target.tip(() -> List.of(Names.attribute(r.target)));
        var pick = new Button(
            Component.m_237115_("skill_atlas.ui.pick"),
            () -> stack.push(PickerDialog.attributes(id -> {
              r.target = id;
              rebuild();
            })));
        f.cells(Component.m_237115_("skill_atlas.ui.field.attribute"), new float[] {6, 2}, target, pick);
        var amount = doubleField(r.amount, -1_000_000, 1_000_000, v -> r.amount = v);
        var op =
            new CycleButton<>(List.of(RewardOperation.values()), r.operation, Names::operation, v -> r.operation = v);
        // The tooltip follows the operation currently selected, adding a description looked up
        // from that operation's key.
        op.tip(() -> List.of(
            Names.operation(op.value()),
            Component.m_237115_("skill_atlas.operation." + op.value().key + ".desc")
                .m_130938_(s -> s.m_178520_(0x8A93A8))));
        f.cells(Component.m_237115_("skill_atlas.ui.field.amount"), new float[] {3, 5}, amount, op);
      }
      case EFFECT, IMMUNITY -> {
        var target = text(r.target, 256, v -> r.target = Json.normalizeResource(v));
        target.valid = v -> registered(ForgeRegistries.MOB_EFFECTS, v);
        target.tip(() -> List.of(Names.effect(r.target)));
        var pick = new Button(
            Component.m_237115_("skill_atlas.ui.pick"),
            () -> stack.push(PickerDialog.effects(id -> {
              r.target = id;
              rebuild();
            })));
        f.cells(Component.m_237115_("skill_atlas.ui.field.effect"), new float[] {6, 2}, target, pick);
        // Effect timing only applies to an effect grant, never to an immunity.
        if (r.type == RewardType.EFFECT) {
          // The stored value is zero-based; the UI displays the player-facing level.
          var amp = intField(r.amplifier + 1, 1, 256, v -> r.amplifier = v - 1);
          amp.tip(Component.m_237115_("skill_atlas.ui.field.amplifier.desc"));
          var dur = intField(r.duration, 1, 1_000_000, v -> r.duration = v);
          dur.tip(Component.m_237115_("skill_atlas.ui.field.duration.desc"));
          // The interval accepts 1 to 72,000.
          var interval = intField(r.interval, 1, 72000, v -> r.interval = v);
          interval.tip(Component.m_237115_("skill_atlas.ui.field.interval.desc"));
          f.cells(
              Component.m_237115_("skill_atlas.ui.field.effect_params"),
              new float[] {1.7f, 2f, 1.7f, 2.4f, 1.7f, 2.4f},
              new Label(Component.m_237115_("skill_atlas.ui.field.amplifier"), 0xFF8A93A8),
              amp,
              new Label(Component.m_237115_("skill_atlas.ui.field.duration"), 0xFF8A93A8),
              dur,
              new Label(Component.m_237115_("skill_atlas.ui.field.interval"), 0xFF8A93A8),
              interval);
          var particles =
              new Checkbox(Component.m_237115_("skill_atlas.ui.field.particles"), r.particles, v -> r.particles =
                  v);
          var icon = new Checkbox(Component.m_237115_("skill_atlas.ui.field.effect_icon"), r.icon, v -> r.icon = v);
          // A row with an empty label that holds just the two checkboxes.
          f.cells(Component.m_237119_(), new float[] {1f, 1f}, particles, icon);
        }
      }
      case COMMAND -> {
        // Text is trimmed and one leading slash removed before storing, so " /say hi " is stored
        // as "say hi".
        var cmd = text(r.target, 1024, v -> {
          var c = v.trim();
          if (c.startsWith("/")) c = c.substring(1);
          r.target = c;
        });
        cmd.placeholder(Component.m_237115_("skill_atlas.ui.field.command.placeholder"));
        // Rejects text that is empty, blank or just a slash.
        cmd.valid = v -> !v.trim().replaceFirst("^/", "").isBlank();
        f.row(Component.m_237115_("skill_atlas.ui.field.command"), cmd);
        NodeEditorDialog.hint(f, Component.m_237115_("skill_atlas.ui.field.command.desc"), 0xFF5A6478);
      }
      // Other reward types get only the type row and remove button.
      default -> {}
    }
  }
}
