package com.briravo.chipism.util;

import com.briravo.chipism.bean.ModelSort;

import java.util.Comparator;

/**
 * Orders models by their section letter, as PinyinComparator orders brands.
 */
public class PinyinModelComparator implements Comparator<ModelSort> {

    @Override
    public int compare(ModelSort o1, ModelSort o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
