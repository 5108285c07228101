package com.hp.skillatlas.client;

import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.data.Texts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;

/**
 * A text index over all nodes of the atlas, rebuilt whenever the atlas version or the display
 * language changes.
 */
public final class SearchIndex {
    private SearchIndex() {
    }

    private record Entry(SkillNode node, String plain, String[] name,
            String[] alias, String[] tooltip, String id) {
    }

    // plain is the displayed name; name/alias/tooltip are the match forms of each text;
    // id is the lowercased key. The forms are computed once per rebuild, not per keystroke.
    private static List<Entry> entries = new ArrayList<>();
    /**
     * MIN_VALUE means the first search always builds the index.
     */
    private static int builtVersion = Integer.MIN_VALUE;
    private static String builtLanguage = "";

    private static void ensure() {
        // Names and tooltips are translated, so the index depends on the display language as well
        // as the atlas version.
        String lang = Minecraft.m_91087_().m_91102_().m_264236_();
        if (builtVersion == ClientAtlas.version && lang.equals(builtLanguage)) {
            return;
        }
        List<Entry> out = new ArrayList<>(ClientAtlas.definition.nodes.size());
        for (var n : ClientAtlas.definition.nodes.values()) {
            String plain = Names.nodePlain(n);
            // The tooltip markup is read into its displayed text, so searches match what the
            // player sees.
            String[] tooltip = PinyinText.forms(Texts.component(n.tooltip).getString());
            out.add(new Entry(n, plain, PinyinText.forms(plain),
                    PinyinText.forms(Texts.display(n.aliases)), tooltip, n.id.toLowerCase()));
        }
        // The new list replaces the old one whole; the old one is never changed in place.
        entries = out;
        builtVersion = ClientAtlas.version;
        builtLanguage = lang;
    }

    public record Hit(SkillNode node, int score) {
    }

    /** The best score over the forms list, penalising later forms. */
    private static int score(String[] forms, String q, int exact, int prefix, int contains) {
        int best = 0;
        for (int i = 0; i < forms.length; i++) {
            String f = forms[i];
            if (f.isEmpty()) {
                continue;
            }
            // Each later form costs 4 points: an exact match of the name's second form scores 96
            // instead of 100.
            int penalty = i * 4;
            if (f.equals(q)) {
                best = Math.max(best, exact - penalty);
            } else if (f.startsWith(q)) {
                best = Math.max(best, prefix - penalty);
            } else if (f.contains(q)) {
                best = Math.max(best, contains - penalty);
            }
        }
        return best;
    }

    /**
     * The nodes matching {@code query} that pass {@code filter}, best first, at most
     * {@code limit} of them. The filter is asked on every call.
     */
    public static List<Hit> search(String query, Predicate<SkillNode> filter, int limit) {
        // A query that normalizes to empty returns nothing and does not build the index.
        String q = PinyinText.normalize(query);
        List<Hit> hits = new ArrayList<>();
        if (q.isEmpty()) {
            return hits;
        }
        ensure();
        for (Entry e : entries) {
            if (!filter.test(e.node)) {
                continue;
            }
            int s = score(e.name, q, 100, 80, 60);
            // Aliases rank below the name and above the description.
            s = Math.max(s, score(e.alias, q, 70, 55, 45));
            // A match anywhere in the id scores a flat 40.
            if (e.id.contains(q)) {
                s = Math.max(s, 40);
            }
            // Description text is the weakest signal so that names keep their ranking.
            s = Math.max(s, score(e.tooltip, q, 25, 22, 20));
            // A score of 0 means no text matched.
            if (s > 0) {
                hits.add(new Hit(e.node, s));
            }
        }
        // Ordered by score, highest first; equal scores are ordered by plain name.
        hits.sort(Comparator.comparingInt((Hit h) -> -h.score)
                .thenComparing(h -> Names.nodePlain(h.node)));
        // The sublist is copied, so the returned list does not share its storage with the full hit
        // list.
        return hits.size() > limit ? new ArrayList<>(hits.subList(0, limit)) : hits;
    }

}
