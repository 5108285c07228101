/*
 * Checks client-side search over `ClientAtlas.definition`: a Chinese name is found by its
 * characters, by full pinyin regardless of case and spaces, and by pinyin initials, while an
 * English name matches on a multi-word prefix. A blank query finds nothing. `PinyinText.forms`
 * yields the trimmed lower-case text, its full pinyin form and its initials form, with non-Chinese
 * words kept as they are.
 */
package com.hp.skillatlas.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.SkillNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class SearchIndexTest {

    private static List<String> ids(String query) {
        // Accepts every node and caps results at 10, so the lists compared below are only the
        // matched ids, in result order.
        return SearchIndex.search(query, n -> true, 10).stream().map(h -> h.node().id).toList();
    }

    @Test
    void findsChineseNamesByPinyinAndInitials() {
        SkillNode iron = new SkillNode();
        iron.id = "iron_skin";
        iron.name = "铁皮";
        SkillNode swift = new SkillNode();
        swift.id = "swift";
        swift.name = "Swift Feet";
        ClientAtlas.definition = new AtlasDefinition();
        ClientAtlas.definition.nodes.put(iron.id, iron);
        ClientAtlas.definition.nodes.put(swift.id, swift);
        // The version is bumped after the definition is replaced, so search sees these two nodes
        // and not any earlier atlas.
        ClientAtlas.version++;

        assertEquals(List.of("iron_skin"), ids("铁皮"));
        assertEquals(List.of("iron_skin"), ids(" TiePi "));
        assertEquals(List.of("iron_skin"), ids("tp"));
        assertEquals(List.of("swift"), ids("swift f"));
        assertTrue(ids("  ").isEmpty());
        assertArrayEquals(new String[] {"绿色 ii", "lvse ii", "ls ii"}, PinyinText.forms(" 绿色 II"));
    }
}
