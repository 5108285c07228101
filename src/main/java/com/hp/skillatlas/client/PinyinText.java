package com.hp.skillatlas.client;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Search forms of a text, so Chinese names can be found by their pinyin: "铁皮" also matches
 * "tiepi" and "tp". pinyin4j loads its table once, on the first Chinese character.
 */
public final class PinyinText {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinText() {
    }

    /** Trimmed and lower-cased; queries and texts go through the same step. */
    public static String normalize(String text) {
        return text.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The normalized text, its full pinyin and its initials. Characters without a reading are kept
     * as they are; a character with several readings uses the first.
     */
    public static String[] forms(String text) {
        String n = normalize(text);
        StringBuilder full = new StringBuilder(), initials = new StringBuilder();
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            String[] readings = null;
            if (c >= 0x80) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // The format above is a valid combination.
                }
            }
            if (readings == null || readings.length == 0) {
                full.append(c);
                initials.append(c);
            } else {
                full.append(readings[0]);
                initials.append(readings[0].charAt(0));
            }
        }
        return new String[] {n, full.toString(), initials.toString()};
    }
}
