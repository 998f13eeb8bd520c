/*
 * Checks the lowercase pinyin spelling CharacterParser gives for names, and that the brand and
 * model comparators put section letters in the same order.
 */
package com.briravo.chipism.util;

import static org.junit.Assert.assertEquals;

import com.briravo.chipism.bean.BrandSort;
import com.briravo.chipism.bean.ModelSort;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The A-Z brand and model lists: pinyin spelling, section letter, section order.
 */
public class PinyinSortTest {

    /**
     * The screens file a name under the upper-cased first letter of its spelling, else under "#".
     */
    @Test
    public void spellingGivesTheSectionLetter() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("haier", parser.getSelling("海尔"));
        assertEquals("geli", parser.getSelling("格力"));
        // Latin letters and digits keep their case and place, and each Chinese character becomes
        // its unseparated lowercase pinyin.
        assertEquals("TCLwangpai", parser.getSelling("TCL王牌"));
        assertEquals("3Dyingyuan", parser.getSelling("3D影院"));
    }

    @Test
    public void sectionsSortAtFirstLettersThenHashLast() {
        // The input holds "#" twice and "@" once, so the test checks that duplicates stay together
        // and that a non-letter other than "#" is not sent to the end.
        String[] letters = {"#", "Z", "@", "A", "#", "M"};
        List<BrandSort> brands = new ArrayList<>();
        List<ModelSort> models = new ArrayList<>();
        for (String letter : letters) {
            BrandSort b = new BrandSort();
            b.setSortLetters(letter);
            brands.add(b);
            ModelSort m = new ModelSort();
            m.setSortLetters(letter);
            models.add(m);
        }
        Collections.sort(brands, new PinyinComparator());
        Collections.sort(models, new PinyinModelComparator());
        // Joining the sorted letters lets one assertion check the whole order: "@" ahead of A, M,
        // Z, then both "#" last.
        StringBuilder b = new StringBuilder();
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < letters.length; i++) {
            b.append(brands.get(i).getSortLetters());
            m.append(models.get(i).getSortLetters());
        }
        assertEquals("@AMZ##", b.toString());
        assertEquals("@AMZ##", m.toString());
    }
}
