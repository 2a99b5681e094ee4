package com.alibaba.icbu.app.seller.util;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

/**
 * Profile pieces of the seller IM profile screens.
 */
public final class ProfileViewUtil {
    private ProfileViewUtil() {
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
    public static void showMemberYears(FrameLayout badge, ImageView yearsImage, int years) {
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
    public static String getAccountTypeName(String years) {
        AppContext app = AppContext.getInstance();
        return app == null || app.getContext() == null ? years
                : app.getContext().getString(R.string.atm_gold_supplier_years, years);
    }
}
