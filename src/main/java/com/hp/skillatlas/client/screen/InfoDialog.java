/*
 * Shows read-only details of one node, looked up by id in ClientAtlas.definition. The dialog has
 * three parts: a header redrawn every frame with the node's state frame, icon, name, state and
 * level; a scrolling list of detail lines and prerequisite links; and a footer with Close and
 * Learn or Upgrade. build records four snapshots (definition version, progress version, inventory
 * stamp and experience), and render calls layout again whenever any of them has changed. Clicking
 * a prerequisite asks the main atlas view to jump to that node, closes this dialog and pushes a
 * new one for the target onto the same stack.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Label;
import com.hp.skillatlas.client.ui.ScrollGroup;
import com.hp.skillatlas.client.ui.Sounds;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.client.ui.Widget;
import com.hp.skillatlas.data.AtlasLogic;
import com.hp.skillatlas.data.SkillNode;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Read-only details of a node, with clickable links to its prerequisites. */
public final class InfoDialog extends Dialog {
  /**
   * Only the id is kept, so every lookup through node() goes to the current definition.
   */
  private final String nodeId;
  /**
   * Set at the start of build; render compares these with the live ClientAtlas values to detect
   * stale content.
   */
  private int builtVersion;
  private int builtProgress;
  private int builtItems;
  private long builtExperience;

  public InfoDialog(String nodeId) {
    super(Component.m_237115_("skill_atlas.ui.details"), 300, 280);
    this.nodeId = nodeId;
  }

  /**
   * Returns null when the current definition has no node with this id.
   */
  private SkillNode node() {
    return ClientAtlas.definition.nodes.get(nodeId);
  }

  @Override
  protected void build() {
    // Snapshots are taken before the missing-node check, so the error view is also laid out again
    // when the definition changes.
    builtVersion = ClientAtlas.version;
    builtProgress = ClientAtlas.progressVersion;
    builtItems = ClientAtlas.inventoryStamp();
    builtExperience = ClientAtlas.experiencePoints();
    var n = node();
    // For a missing node, shows an error naming the id and a single OK button, and skips the
    // header, details and Learn button.
    if (n == null) {
      var gone = add(new Label(Component.m_237110_("skill_atlas.error.missing_node", nodeId), 0xFFE0685A));
      gone.bounds(contentX(), contentY() + 4, contentW(), 12);
      footer(new Button(Component.m_237115_("skill_atlas.ui.ok"), this::close));
      return;
    }

    var header = add(new Widget() {
      @Override
      public void render(float pt) {
        // The node is fetched again on every frame instead of reusing n, and nothing is drawn if
        // it has since disappeared.
        var cur = InfoDialog.this.node();
        if (cur == null) return;
        var s = AtlasLogic.state(ClientAtlas.definition, cur, ClientAtlas.progress, ClientAtlas::hasItems,
            ClientAtlas.experiencePoints());
        // LOCKED and MAXED get their own frames, LEARNED and UPGRADABLE share the learned frame,
        // and any other state keeps the available frame.
        var frame = Sprites.NODE_AVAILABLE;
        if (s == AtlasLogic.State.LOCKED) frame = Sprites.NODE_LOCKED;
        else if (s == AtlasLogic.State.MAXED) frame = Sprites.NODE_MAXED;
        else if (s == AtlasLogic.State.LEARNED || s == AtlasLogic.State.UPGRADABLE) frame = Sprites.NODE_LEARNED;
        Gfx.sprite(frame, x, y, 30, 30);
        Icons.draw(cur.icon, x + 7, y + 7, 16);
        // The name is clipped to w - 40, which leaves room for the 30-pixel frame and the gap
        // before the text at x + 36.
        Gfx.text(Gfx.ellipsize(Names.node(cur), w - 40).m_7532_(), x + 36, y + 5, 0xFFFFFFFF, true);
        var state = Names.state(s);
        // The level is clamped to the maximum, so a stored level of 5 on a node with maxLevel 3
        // shows as 3 of 3.
        int level = Math.min(ClientAtlas.progress.level(cur.id), cur.maxLevel());
        // sw is the drawn width of the state text; the level text starts 8 pixels after it.
        float sw = Gfx.text(state, x + 36, y + 18, Names.stateColor(s));
        Gfx.text(
            Component.m_237110_("skill_atlas.ui.level", level, cur.maxLevel()), x + 36 + sw + 8,
            y + 18, 0xFF8A93A8);
      }
    });
    header.bounds(contentX(), contentY() + 2, contentW(), 32);

    var scroll = add(new ScrollGroup());
    // The list starts 38 below the content top, which is the header's offset of 2 plus its height
    // of 32 plus a 4-pixel gap.
    scroll.bounds(contentX(), contentY() + 38, contentW(), contentH() - 38);
    var lines = NodeTooltip.details(n); // lines before index 2 are not shown here
    float cy = scroll.y + 2;
    float width = scroll.innerWidth() - 2;
    // Blank lines before the first visible line add nothing; after that, each blank line adds a
    // 5-pixel gap instead of a label.
    boolean skipBlank = true;
    for (int i = 2; i < lines.size(); i++) {
      Component c = lines.get(i);
      if (c.getString().isEmpty()) {
        if (!skipBlank) cy += 5;
        continue;
      }
      skipBlank = false;
      var l = new Label(c, 0xFFE8E2D0).wrapped(width);
      l.bounds(scroll.x + 2, cy, width, l.h);
      scroll.add(l);
      cy += l.h + 1;
    }

    var prerequisites = NodeTooltip.prerequisites(n);
    if (!prerequisites.isEmpty()) {
      cy += 5;
      // The heading depends on requireAll, which tells whether every prerequisite or just one must
      // be met.
      String key = n.requireAll ? "skill_atlas.ui.requires_all" : "skill_atlas.ui.requires_any";
      var heading = new Label(Component.m_237115_(key), 0xFFECC873).wrapped(width);
      heading.bounds(scroll.x + 2, cy, width, heading.h);
      scroll.add(heading);
      cy += heading.h + 1;
      for (var pre : prerequisites) {
        var link = new Label(NodeTooltip.prerequisite(pre), 0xFFE8E2D0) {
          @Override
          public void render(float pt) {
            // Hovered links get a translucent fill so they read as clickable.
            if (hovered()) Gfx.fill(x, y, w, h, 0x30FFFFFF);
            super.render(pt);
          }

          @Override
          public boolean mouseDown(double mx, double my, int button) {
            // Only button 0 is handled. It returns true even when the target id is unknown, so the
            // click is consumed without doing anything.
            if (button != 0) return false;
            var target = ClientAtlas.definition.nodes.get(pre.node);
            if (target != null) {
              Sounds.click();
              var screen = AtlasScreen.current();
              // The jump happens only when an atlas screen with a main view is open; the dialog
              // swap below runs either way.
              if (screen != null && screen.main() != null) screen.main().jumpTo(target);
              InfoDialog.this.close();
              InfoDialog.this.stack.push(new InfoDialog(target.id));
            }
            return true;
          }
        }.wrapped(width);
        link.tip(Component.m_237110_("skill_atlas.ui.prerequisite_jump", Names.nodeById(pre.node)));
        link.bounds(scroll.x + 2, cy, width, link.h);
        scroll.add(link);
        cy += link.h + 2;
      }
    }
    scroll.rebuilt();

    var check = AtlasLogic.check(ClientAtlas.definition, n, ClientAtlas.progress, ClientAtlas::hasItems,
        ClientAtlas.experiencePoints());
    String key = "skill_atlas.ui.learn";
    if (ClientAtlas.progress.level(n.id) > 0) key = "skill_atlas.ui.upgrade";
    // The action uses nodeId, not n, so it acts on the id rather than on the node object captured
    // here.
    var learn = new Button(Component.m_237115_(key), () -> ClientAtlas.learn(nodeId)).style(Button.Style.PRIMARY);
    // The button is enabled only when check returns OK. Otherwise the tooltip key comes from the
    // Check constant's name in lower case, so a constant FOO_BAR gives skill_atlas.learn.foo_bar;
    // Locale.ROOT keeps that lowercasing independent of the user's locale.
    learn.enabled = check == AtlasLogic.Check.OK;
    if (check != AtlasLogic.Check.OK)
      learn.tip(Component.m_237110_(
          "skill_atlas.learn." + check.name().toLowerCase(Locale.ROOT), Names.node(n)));
    footer(new Button(Component.m_237115_("skill_atlas.ui.close"), this::close), learn);
  }

  @Override
  public void render(float pt) {
    // This check runs every frame, so learning a node, changing the inventory or gaining
    // experience updates the dialog while it is open.
    if (builtVersion != ClientAtlas.version || builtProgress != ClientAtlas.progressVersion
        || builtItems != ClientAtlas.inventoryStamp()
        || builtExperience != ClientAtlas.experiencePoints()) layout(stack.width, stack.height);
    super.render(pt);
  }
}
