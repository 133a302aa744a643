/*
 * Sorts TK2GeneralVO values in ascending order of getLoyalty(). Equal values return 0, so a stable
 * sort such as Collections.sort keeps their earlier order.
 */
package com.quavoza.tk2.util;

import com.quavoza.tk2.vo.TK2GeneralVO;

import java.util.Comparator;

public class LoyaltyComparator implements Comparator<TK2GeneralVO> {
    @Override
    public int compare(TK2GeneralVO t, TK2GeneralVO t2) {
        if (t.getLoyalty() > t2.getLoyalty())
            return 1;
        else if (t.getLoyalty() < t2.getLoyalty())
            return -1;
        return 0;
    }
}
