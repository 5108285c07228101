/*
 * Builds a modal picker where the user searches a list or icon grid of values and picks one.
 * Static factories gather entries from Forge registries, the player's inventory, resource pack
 * textures, advancements, tags or the skill atlas definition, and pass them to the constructor,
 * optionally as several tabbed modes. build lays out the tabs, a search field and a ListView, and
 * each search change re-runs filtered, which ranks entries against their cached search forms. A
 * pick closes the dialog and hands the Entry to the callback, and onClosed releases preview
 * textures that the thumbnail drawer caused to load.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.PinyinText;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.ListView;
import com.hp.skillatlas.client.ui.TextInput;
import com.hp.skillatlas.client.ui.Ui;
import com.hp.skillatlas.data.SkillNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * Searchable picker dialog for registry ids, textures and skill nodes.
 */
public final class PickerDialog extends Dialog {
	/** Draws a picker icon on GUI-space square. */
	public interface IconDrawer {
		void draw(float x, float y, float size);
	}

	/** One pickable value and everything needed to search and draw it. */
	public static final class Entry {
		public final String id;
		public final Component name;
		public final IconDrawer icon;
		/** Optional extra tooltip line, e.g. the mod or category name. */
		public final Component detail;
		/** Item NBT for inventory entries, empty otherwise. */
		public String nbt = "";
		/**
		 * Search strings, built lazily on the first search and then reused, so the name is read
		 * only once per entry.
		 */
		private String[] forms;

		public Entry(String id, Component name, IconDrawer icon, Component detail) {
			this.id = id;
			this.name = name;
			this.icon = icon;
			this.detail = detail;
		}

		/**
		 * Takes the forms PinyinText gives for the displayed name and appends the lowercased id as
		 * one more slot, so a query can match either the visible name or the raw id.
		 */
		private String[] forms() {
			if (forms == null) {
				String[] f = PinyinText.forms(name.getString());
				forms = java.util.Arrays.copyOf(f, f.length + 1);
				forms[f.length] = id.toLowerCase(Locale.ROOT);
			}
			return forms;
		}
	}

	/** A set of choices behind one tab. */
	public record Mode(Component label, List<Entry> entries) {}

	/** Cached display names per namespace. */
	private static final Map<String, Component> MOD_NAMES = new HashMap<>();

	/**
	 * Cached per namespace in a static map, so each namespace is looked up only once for the life
	 * of the game; a namespace with no mod container falls back to the namespace text itself,
	 * colored 0x7FA8FF.
	 */
	private static Component modName(ResourceLocation id) {
		return MOD_NAMES.computeIfAbsent(id.m_135827_(),
			ns -> Component.m_237113_(ModList.get().getModContainerById(ns)
				.map(c -> c.getModInfo().getDisplayName()).orElse(ns))
				.m_130938_(s -> s.m_178520_(0x7FA8FF)));
	}

	private static IconDrawer stackIcon(ItemStack stack) {
		return (x, y, s) -> Gfx.item(stack, x, y, s);
	}

	/** 12x12 UI icon centered in the given size. */
	private static IconDrawer spriteIcon(int index) {
		// Centers a fixed 12-pixel sprite in a square of any size; for s = 20 the offset is (20 -
		// 12) / 2 = 4 on each axis.
		return (x, y, s) -> Gfx.icon(index, x + (s - 12) / 2, y + (s - 12) / 2, 0xFFB8BED0);
	}

	public static PickerDialog items(Consumer<String> onPick) {
		// Wraps itemStacks and reports only the id, so inventory nbt is dropped.
		return itemStacks(e -> onPick.accept(e.id));
	}

	/** Reports the entry itself instead of its id. nbt is set for inventory items. */
	public static PickerDialog itemStacks(Consumer<Entry> onPick) {
		List<Entry> all = new ArrayList<>();
		for (var e : ForgeRegistries.ITEMS.getEntries()) {
			Item item = e.getValue();
			// Skips the single item equal to Items.f_41852_, which would otherwise appear in the
			// list.
			if (item == Items.f_41852_) continue;
			ResourceLocation id = e.getKey().m_135782_();
			all.add(new Entry(id.toString(), item.m_41466_(),
				stackIcon(new ItemStack(item)), modName(id)));
		}

		List<Entry> owned = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player != null) {
			Inventory inv = player.m_150109_();
			for (int i = 0; i < inv.m_6643_(); i++) {
				ItemStack stack = inv.m_8020_(i);
				if (stack.m_41619_()) continue;
				ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
				if (id == null) continue;
				// The same item with different nbt is a different key.
				String nbt = stack.m_41783_() == null ? "" : stack.m_41783_().toString();
				// The key is the id text followed by the nbt text, so two stacks of one item
				// without nbt give one entry, while a tagged copy of that item gives a second.
				if (!seen.add(id + nbt)) continue;
				Entry e = new Entry(id.toString(), stack.m_41786_(),
					stackIcon(stack.m_255036_(1)), modName(id));
				e.nbt = nbt;
				owned.add(e);
			}
		}

		List<Mode> modes = List.of(
			new Mode(Component.m_237115_("skill_atlas.ui.pick.all_items"), all),
			new Mode(Component.m_237115_("skill_atlas.ui.pick.inventory_items"), owned));
		// The memory key "items" makes the chosen tab persist across dialogs through LAST_MODE.
		return new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.item"), modes, "items", onPick)
			.grid(20);
	}

	/** All PNG textures from the loaded resource packs. */
	public static PickerDialog textures(Consumer<String> onPick) {
		List<ResourceLocation> ids = new ArrayList<>(Minecraft.m_91087_()
			.m_91098_().m_214159_("textures", loc -> loc.m_135815_().endsWith(".png")).keySet());
		ids.sort(Comparator.comparing(ResourceLocation::toString));

		List<Entry> out = new ArrayList<>(ids.size());
		// The dialog exists before the entries because each icon lambda calls d.thumb; the Mode
		// keeps the same out list, so entries added below are still the ones the constructor took
		// as all.
		PickerDialog d = new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.texture"),
			List.of(new Mode(Component.m_237119_(), out)), "textures", e -> onPick.accept(e.id));
		d.grid(38);
		for (ResourceLocation rl : ids) {
			// Drops the leading "textures/" from the label, so minecraft:textures/block/stone.png
			// is shown as minecraft:block/stone.png while the id keeps the full path.
			String path = rl.m_135815_().substring("textures/".length());
			out.add(new Entry(rl.toString(), Component.m_237113_(rl.m_135827_() + ":" + path),
				(x, y, s) -> d.thumb(rl, x, y, s), modName(rl)));
		}
		SkillAtlas.LOGGER.debug("Texture picker listed {} png resources", out.size());
		return d;
	}

	/** Turns the list into wrapped thumbnail grid. The cell is also the preview size. */
	private PickerDialog grid(float cell) {
		this.cell = cell;
		// Row height follows the cell, truncated, so a 38 cell gives 38-pixel rows.
		this.rowHeight = (int) cell;
		return this;
	}

	/** Texture size from the PNG IHDR header. -> { width, height }. 1x1 = unknown -> stretch. */
	private int[] pngSize(ResourceLocation rl) {
		try (var in = Minecraft.m_91087_().m_91098_().m_215595_(rl)) {
			// A PNG starts with an 8-byte signature and the IHDR chunk's length and type, so width
			// and height are the big-endian ints at offsets 16 and 20, which ByteBuffer reads in
			// its default big-endian order.
			byte[] head = in.readNBytes(24);
			if (head.length == 24) {
				var b = java.nio.ByteBuffer.wrap(head);
				int w = b.getInt(16), h = b.getInt(20);
				if (w > 0 && h > 0) return new int[] {w, h};
			}
		} catch (IOException e) {
			SkillAtlas.LOGGER.debug("Failed to read texture header {}: {}", rl, e.toString());
		}
		// A 1x1 size makes thumb scale to the full square, so an unreadable header gives a
		// stretched preview.
		return new int[] {1, 1};
	}

	/**
	 * Draws at the frame center, keeps aspect. Layered textures
	 * which have w*n height are cropped to the first layer.
	 */
	private void thumb(ResourceLocation rl, float x, float y, float s) {
		// Textures not loaded yet get loaded by the draw below; remember them for release on close.
		if (Minecraft.m_91087_().m_91097_().m_174786_(rl, null) == null) thumbs.add(rl);
		// Sizes are cached per dialog, so each header is read at most once while the dialog is
		// open.
		int[] sz = thumbSizes.computeIfAbsent(rl, this::pngSize);
		float tw = sz[0];
		float th = sz[1];
		float v1 = 1;
		// Only a height that is an exact multiple of the width counts as stacked layers; a 16x64
		// texture gives v1 = 0.25 and is drawn as a 16x16 first layer, while 16x40 is left whole.
		if (th > tw && th % tw == 0) {
			v1 = tw / th;
			th = tw;
		}
		// Fits the longer side to s; a 32x16 texture in a 38 cell gives k = 1.1875, a 38x19 image,
		// offset 9.5 vertically.
		float k = s / Math.max(tw, th);
		float w = tw * k;
		float h = th * k;
		Gfx.texture(rl, x + (s - w) / 2, y + (s - h) / 2, w, h, 0, 0, 1, v1, -1);
	}

	/** Textures loaded for previews; released in onClosed. */
	private final Set<ResourceLocation> thumbs = new HashSet<>();
	private final Map<ResourceLocation, int[]> thumbSizes = new HashMap<>();

	@Override
	public void onClosed() {
		super.onClosed();
		// Every texture recorded by thumb is released here, and clearing the set afterwards keeps
		// a second call from releasing them again.
		for (ResourceLocation rl : thumbs) {
			Minecraft.m_91087_().m_91097_().m_118513_(rl);
		}
		thumbs.clear();
	}

	public static PickerDialog blocks(Consumer<String> onPick) {
		List<Entry> out = new ArrayList<>();
		for (var e : ForgeRegistries.BLOCKS.getEntries()) {
			Block block = e.getValue();
			ResourceLocation id = e.getKey().m_135782_();
			// Any block whose path is "air" is skipped, whatever its namespace.
			if (id.m_135815_().equals("air")) continue;
			IconDrawer icon = spriteIcon(23);
			// Falls back to sprite 23 when the block's m_5456_ result is Items.f_41852_, otherwise
			// shows that item's stack.
			if (block.m_5456_() != Items.f_41852_) icon = stackIcon(new ItemStack(block.m_5456_()));
			out.add(new Entry(id.toString(), block.m_49954_(), icon, modName(id)));
		}
		return new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.block"), out, onPick).grid(20);
	}

	/** Entity types, with spawn egg icons where available. */
	public static PickerDialog entities(Consumer<String> onPick) {
		List<Entry> out = new ArrayList<>();
		for (var e : ForgeRegistries.ENTITY_TYPES.getEntries()) {
			EntityType<?> type = e.getValue();
			ResourceLocation id = e.getKey().m_135782_();
			IconDrawer icon = spriteIcon(21);
			// Use the spawn egg as icon when the entity has one.
			var egg = ForgeSpawnEggItem.fromEntityType(type);
			// Entities with no egg keep sprite 21.
			if (egg != null) icon = stackIcon(new ItemStack(egg));
			out.add(new Entry(id.toString(), type.m_20676_(), icon, modName(id)));
		}
		return new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.entity"), out, onPick);
	}

	public static PickerDialog attributes(Consumer<String> onPick) {
		List<Entry> out = new ArrayList<>();
		for (var e : ForgeRegistries.ATTRIBUTES.getEntries()) {
			ResourceLocation id = e.getKey().m_135782_();
			out.add(new Entry(id.toString(), Component.m_237115_(e.getValue().m_22087_()),
				spriteIcon(22), modName(id)));
		}
		return new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.attribute"), out, onPick);
	}

	/**
	 * Effects have no item, so their icons are drawn from the mob effect sprites.
	 */
	public static PickerDialog effects(Consumer<String> onPick) {
		List<Entry> out = new ArrayList<>();
		for (var e : ForgeRegistries.MOB_EFFECTS.getEntries()) {
			MobEffect effect = e.getValue();
			ResourceLocation id = e.getKey().m_135782_();
			IconDrawer icon = (x, y, s) -> {
				// The sprite is looked up on each draw rather than once when the list is built.
				TextureAtlasSprite sp = Minecraft.m_91087_().m_91306_().m_118732_(effect);
				Gfx.flush();
				var pose = Gfx.pose();
				pose.m_85836_();
				pose.m_252880_(x, y, 0);
				// The sprite is 18x18, s is the wanted size.
				pose.m_85841_(s / 18, s / 18, 1);
				Gfx.graphics().m_280159_(0, 0, 0, 18, 18, sp);
				pose.m_85849_();
			};
			out.add(new Entry(id.toString(), effect.m_19482_(), icon, modName(id)));
		}
		return new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.effect"), out, onPick).grid(22);
	}

	public static PickerDialog advancements(Consumer<String> onPick) {
		List<Entry> out = new ArrayList<>();
		var conn = Minecraft.m_91087_().m_91403_();
		if (conn != null) {
			for (Advancement a : conn.m_105145_().m_104396_().m_139344_()) {
				// Advancements whose m_138320_ result is null are skipped, since name and icon
				// both come from it.
				if (a.m_138320_() == null) continue;
				out.add(new Entry(a.m_138327_().toString(),
					a.m_138320_().m_14977_(),
					stackIcon(a.m_138320_().m_14990_()),
					modName(a.m_138327_())));
			}
		}
		// Sorting by id gives a stable order independent of the source collection's iteration
		// order.
		out.sort(Comparator.comparing(e -> e.id));
		return new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.advancement"), out, onPick);
	}

	/** items/blocks/... tags from the registry which the client has received. */
	public static <T> PickerDialog tags(ResourceKey<? extends Registry<T>> registry,
		Consumer<String> onPick) {
		List<Entry> out = new ArrayList<>();
		var conn = Minecraft.m_91087_().m_91403_();
		if (conn != null) {
			Optional<? extends Registry<T>> reg = conn.m_105152_().m_6632_(registry);
			reg.ifPresent(r -> r.m_203613_().forEach(tag -> {
				// The "#" prefix marks the value as a tag id; sorting below then orders by this
				// prefixed text.
				String id = "#" + tag.f_203868_();
				out.add(new Entry(id, Names.tag(id), spriteIcon(23), modName(tag.f_203868_())));
			}));
		}
		out.sort(Comparator.comparing(e -> e.id));
		return new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.tag"), out, onPick);
	}

	/**
	 * Skill nodes sorted by category order, then by name. Node ids are shown next to the names.
	 */
	public static PickerDialog nodes(Predicate<SkillNode> filter,
		Consumer<String> onPick) {
		List<Entry> out = new ArrayList<>();
		List<String> order = new ArrayList<>(ClientAtlas.definition.categories.keySet());
		List<SkillNode> sorted = new ArrayList<>(ClientAtlas.definition.nodes.values());
		// A node whose category is not among the defined keys gets index -1 and sorts before all
		// others; ties within a category fall back to the plain name.
		sorted.sort(Comparator.comparingInt((SkillNode n) -> order.indexOf(n.category))
			.thenComparing(Names::nodePlain));
		for (var n : sorted) {
			// The filter runs after sorting, so it removes nodes without changing the order of the
			// rest.
			if (!filter.test(n)) continue;
			var c = ClientAtlas.definition.categories.get(n.category);
			Component detail = Component.m_237119_();
			if (c != null) detail = Names.category(c).m_130938_(s -> s.m_178520_(0x8A93A8));
			out.add(new Entry(n.id, Names.node(n),
				(x, y, s) -> Icons.draw(n.icon, x, y, s), detail));
		}
		PickerDialog d = new PickerDialog(Component.m_237115_("skill_atlas.ui.pick.node"), out, onPick);
		// Turns on the id column in rows and the id line in tooltips; prefW widens the dialog from
		// the 300 default for that column.
		d.showIds = true;
		d.prefW = 380;
		return d;
	}

	private boolean showIds;

	/**
	 * Last chosen tab per memory key, static so it lasts across dialog instances.
	 */
	private static final Map<String, Integer> LAST_MODE = new HashMap<>();

	private final List<Mode> modes;
	private final String memory;
	private final Consumer<Entry> onPick;
	private List<Entry> all;
	private int mode;
	private int rowHeight = 18;
	/** Grid cell size or 0 for list-mode. */
	private float cell;

	private TextInput search;
	private ListView<Entry> list;
	private String query = "";

	public PickerDialog(Component title, List<Entry> entries, Consumer<String> onPick) {
		// Single-mode dialogs share the empty memory key, which is harmless because the clamp
		// always yields tab 0 for them.
		this(title, List.of(new Mode(Component.m_237119_(), entries)), "", e -> onPick.accept(e.id));
	}

	/** Entry consumer exposes nbt and other item-specific data. */
	public PickerDialog(Component title, List<Mode> modes, String memory, Consumer<Entry> onPick) {
		super(title, 300, 300);
		this.modes = modes;
		this.memory = memory;
		this.onPick = onPick;
		// Clamps a remembered tab to the current mode count, so a stored 1 becomes 0 when only one
		// mode exists; modes must hold at least one element or get(0) fails.
		mode = Math.max(0, Math.min(modes.size() - 1, LAST_MODE.getOrDefault(memory, 0)));
		all = modes.get(mode).entries();
	}

	/** Entries matching the query, best first: exact, then prefix, then substring matches. */
	private List<Entry> filtered() {
		String q = PinyinText.normalize(query);
		// An empty or blank normalized query returns the mode's list itself, in its original
		// order.
		if (q.isEmpty()) return all;
		List<Scored> scored = new ArrayList<>();
		for (Entry e : all) {
			int score = 0;
			// The best match over all forms wins; "sto" against a form "stone" scores 2, against
			// "cobblestone" 1.
			for (String f : e.forms()) {
				if (f.equals(q)) score = Math.max(score, 3);
				else if (f.startsWith(q)) score = Math.max(score, 2);
				else if (f.contains(q)) score = Math.max(score, 1);
			}
			if (score > 0) scored.add(new Scored(e, score));
		}
		// List.sort is stable, so entries with equal scores keep their source order.
		scored.sort(Comparator.comparingInt(s -> -s.score));
		List<Entry> out = new ArrayList<>(scored.size());
		for (Scored s : scored) out.add(s.entry);
		return out;
	}

	private record Scored(Entry entry, int score) {}

	private void refresh() {
		List<Entry> items = filtered();
		list.setItems(items);
		// Scroll resets so a new result set starts at the top.
		list.resetScroll();
		setStatus(Component.m_237110_("skill_atlas.ui.pick.count", items.size()), 0xFF8A93A8);
	}

	private void pick(Entry e) {
		close();
		onPick.accept(e);
	}

	@Override
	protected void build() {
		float y = contentY();

		if (modes.size() > 1) {
			// Tabs split the content width evenly, each 2 pixels narrower to leave a gap; three
			// tabs in 300 pixels are 98 wide at 100-pixel steps.
			float w = contentW() / modes.size();
			for (int i = 0; i < modes.size(); i++) {
				final int m = i;
				Button tab = add(new Button(modes.get(i).label(), () -> {
					mode = m;
					LAST_MODE.put(memory, m);
					all = modes.get(m).entries();
					refresh();
				}));
				tab.active(() -> mode == m);
				tab.bounds(contentX() + w * i, y, w - 2, 16);
			}
			y += 20;
		}

		search = add(new TextInput(query));
		search.max(64)
			.placeholder(Component.m_237115_("skill_atlas.ui.search"));
		search.bounds(contentX(), y, contentW(), 16);
		search.onChange = s -> { query = s; refresh(); };
		search.onEnter = () -> {
			// Enter takes the first visible entry, which after filtering is the best-scored match.
			if (!list.items().isEmpty()) pick(list.items().get(0));
		};

		list = add(new ListView<>(this::renderRow));
		list.rowHeight = rowHeight;
		list.cellWidth = cell;
		// The list fills the remaining height below the search field, whose top is 20 pixels under
		// y.
		list.bounds(contentX(), y + 20, contentW(), contentY() + contentH() - y - 20);
		list.empty = Component.m_237115_("skill_atlas.ui.no_results");
		list.onClick = (e, btn) -> {
			if (btn == 0) pick(e);
		};
		list.tooltips = e -> {
			List<Component> lines = new ArrayList<>();
			lines.add(e.name);
			if (showIds)
				lines.add(Component.m_237110_("skill_atlas.ui.pick.node_id", e.id)
					.m_130938_(s -> s.m_178520_(0x8A93A8)));
			// Empty details, such as nodes without a known category, add no tooltip line.
			if (e.detail != null && !e.detail.getString().isEmpty()) lines.add(e.detail);
			return lines;
		};

		footer(new Button(Component.m_237115_("skill_atlas.ui.cancel"), this::close));

		refresh();
		Ui.focus(search);
	}

	@Override
	public boolean key(int key, int scan, int mods) {
		// Escape closes the dialog and is consumed before the base class sees it.
		if (key == GLFW.GLFW_KEY_ESCAPE) {
			close();
			return true;
		}
		return super.key(key, scan, mods);
	}

	private void renderRow(Entry e, float x, float y, float w, float h, boolean hot) {
		if (cell > 0) {
			// Grid mode: only the icon, centered in the cell.
			float s = Math.min(w, h) - 4;
			// A 20-pixel cell draws a 16-pixel icon with 2 pixels of margin on each side.
			e.icon.draw(x + (w - s) / 2, y + (h - s) / 2, s);
			return;
		}
		// In list mode the icon is 2 pixels shorter than the row, so an 18 row draws a 16 icon at
		// 1 pixel inset.
		float icon = h - 2;
		e.icon.draw(x + 2, y + 1, icon);
		int color = 0xFFE8E2D0;
		if (hot) color = 0xFFFFFFFF;
		// Node name gets enough width while the id gets its share on the right.
		float avail = w - icon - 10;
		float ty = y + (h - 8) / 2;
		if (showIds) {
			// The id is cut to at most half of the free width; with w = 300 and h = 18, avail is
			// 274, so the id gets up to 137 pixels.
			Component id = Gfx.ellipsize(
				Component.m_237113_(e.id), avail * 0.5f);
			float iw = Gfx.width(id);
			Gfx.text(id, x + w - iw - 4, ty, 0xFF8A93A8);
			// The name then gets what the id did not use, minus an 8-pixel gap.
			avail -= iw + 8;
		}
		Gfx.text(Gfx.ellipsize(e.name, avail).m_7532_(), x + icon + 6, ty, color, true);
	}
}
