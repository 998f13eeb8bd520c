package com.briravo.chipism.util;

import com.briravo.chipism.bean.BrandSort;

import java.util.Comparator;

/**
 * Orders brands by their section letter: "@" first, then A to Z, then "#" last.
 */
public class PinyinComparator implements Comparator<BrandSort> {

    @Override
    public int compare(BrandSort o1, BrandSort o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    /**
     * The section order shared with PinyinModelComparator.
     */
    static int compareLetters(String l1, String l2) {
        int rank1 = rank(l1);
        int rank2 = rank(l2);
        return rank1 != rank2 ? rank1 - rank2 : l1.compareTo(l2);
    }

    private static int rank(String letter) {
        if (letter.equals("@")) {
            return 0;
        }
        return letter.equals("#") ? 2 : 1;
    }
}
