/*
 * Maps a count of gold supplier years to its badge drawable resource id. Years 2 through 20 each
 * have their own drawable, and every value outside that range falls to one of two shared drawables
 * in the default branch.
 */
package android.alibaba.support.util;

import com.alibaba.icbu.app.seller.R;

public class GoldIconUtils {
    /**
     * Returns a drawable id for any int input and never fails.
     */
    public static int getGoldYearIcon(int year) {
        int resId;
        switch (year) {
            case 2:
                resId = R.drawable.gold_suppliers_year_2;
                break;
            case 3:
                resId = R.drawable.gold_suppliers_year_3;
                break;
            case 4:
                resId = R.drawable.gold_suppliers_year_4;
                break;
            case 5:
                resId = R.drawable.gold_suppliers_year_5;
                break;
            case 6:
                resId = R.drawable.gold_suppliers_year_6;
                break;
            case 7:
                resId = R.drawable.gold_suppliers_year_7;
                break;
            case 8:
                resId = R.drawable.gold_suppliers_year_8;
                break;
            case 9:
                resId = R.drawable.gold_suppliers_year_9;
                break;
            case 10:
                resId = R.drawable.gold_suppliers_year_10;
                break;
            case 11:
                resId = R.drawable.gold_suppliers_year_11;
                break;
            case 12:
                resId = R.drawable.gold_suppliers_year_12;
                break;
            case 13:
                resId = R.drawable.gold_suppliers_year_13;
                break;
            case 14:
                resId = R.drawable.gold_suppliers_year_14;
                break;
            case 15:
                resId = R.drawable.gold_suppliers_year_15;
                break;
            case 16:
                resId = R.drawable.gold_suppliers_year_16;
                break;
            case 17:
                resId = R.drawable.gold_suppliers_year_17;
                break;
            case 18:
                resId = R.drawable.gold_suppliers_year_18;
                break;
            case 19:
                resId = R.drawable.gold_suppliers_year_19;
                break;
            case 20:
                resId = R.drawable.gold_suppliers_year_20;
                break;
            // Above 20, as with 25, the "20_more" drawable is used; 1, 0 and negative values all
            // get the year-1 drawable, so it also serves as the fallback for out-of-range input.
            default:
                if (year > 20) {
                    resId = R.drawable.gold_suppliers_year_20_more;
                } else {
                    resId = R.drawable.gold_suppliers_year_1;
                }
                break;
        }

        return resId;
    }
}
