/*
 * Maps a gold supplier's year count to the drawable resource used as its year badge.
 */
package com.alibaba.icbu.app.seller.util;

import com.alibaba.icbu.app.seller.R;

public class UserInfoUtil {
    /**
     * 获得金牌年限图标
     */
    public static int getGoldYearIcon(int year) {
        // Years 1 through 20 each have their own icon. Any other value, including 0, negatives and
        // anything above 20, falls back to the year-1 icon, e.g. 25 returns the same resource as
        // 1.
        switch (year) {
            case 1:
                return R.drawable.gold_suppliers_year_1;
            case 2:
                return R.drawable.gold_suppliers_year_2;
            case 3:
                return R.drawable.gold_suppliers_year_3;
            case 4:
                return R.drawable.gold_suppliers_year_4;
            case 5:
                return R.drawable.gold_suppliers_year_5;
            case 6:
                return R.drawable.gold_suppliers_year_6;
            case 7:
                return R.drawable.gold_suppliers_year_7;
            case 8:
                return R.drawable.gold_suppliers_year_8;
            case 9:
                return R.drawable.gold_suppliers_year_9;
            case 10:
                return R.drawable.gold_suppliers_year_10;
            case 11:
                return R.drawable.gold_suppliers_year_11;
            case 12:
                return R.drawable.gold_suppliers_year_12;
            case 13:
                return R.drawable.gold_suppliers_year_13;
            case 14:
                return R.drawable.gold_suppliers_year_14;
            case 15:
                return R.drawable.gold_suppliers_year_15;
            case 16:
                return R.drawable.gold_suppliers_year_16;
            case 17:
                return R.drawable.gold_suppliers_year_17;
            case 18:
                return R.drawable.gold_suppliers_year_18;
            case 19:
                return R.drawable.gold_suppliers_year_19;
            case 20:
                return R.drawable.gold_suppliers_year_20;
            default:
                return R.drawable.gold_suppliers_year_1;
        }
    }
}
