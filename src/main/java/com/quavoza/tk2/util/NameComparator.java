/*
 * Sorts TK2GeneralVO values by getName() using String.compareTo, which is case-sensitive and
 * compares UTF-16 code units. A null name throws.
 */
package com.quavoza.tk2.util;

import com.quavoza.tk2.vo.TK2GeneralVO;

import java.util.Comparator;

public class NameComparator implements Comparator<TK2GeneralVO> {
    @Override
    public int compare(TK2GeneralVO t, TK2GeneralVO t2) {
        return t.getName().compareTo(t2.getName());
    }
}
