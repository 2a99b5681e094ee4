package com.alibaba.icbu.openatm.helpers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.icbu.openatm.AppContext2;
import com.alibaba.icbu.openatm.StringIds;

/**
 * Profile pieces shared by the IM profile screens.
 */
public final class ProfileUiUtils {
    private ProfileUiUtils() {
    }

    /**
     * The URL of the flag image of a country; null, since no flag image source is known here, so
     * no flag is loaded.
     */
    public static String getFlagUrl(String countryCode) {
        return null;
    }

    /**
     * Shows the gold member badge; the years image shows the year count as its level.
     */
    public static void showGoldYears(FrameLayout badge, ImageView yearsImage, int years) {
        badge.setVisibility(View.VISIBLE);
        if (years > 0) {
            yearsImage.setImageLevel(years);
            yearsImage.setVisibility(View.VISIBLE);
        } else {
            yearsImage.setVisibility(View.GONE);
        }
    }

    /**
     * The account type line of a gold member, such as "Gold Supplier, 3 years".
     */
    public static String getAccountTypeText(String years) {
        return AppContext2.getContext() == null ? years
                : AppContext2.getContext().getString(StringIds.atm_gold_supplier_years, years);
    }
}
