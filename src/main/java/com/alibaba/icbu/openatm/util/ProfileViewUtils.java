package com.alibaba.icbu.openatm.util;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.icbu.openatm.helpers.ProfileUiUtils;

/**
 * Profile pieces of the contact profile screen, as the own profile screen shows them.
 */
public final class ProfileViewUtils {
    private ProfileViewUtils() {
    }

    public static String getFlagUrl(String countryCode) {
        return ProfileUiUtils.getFlagUrl(countryCode);
    }

    public static void showMemberYears(FrameLayout badge, ImageView yearsImage, int years) {
        ProfileUiUtils.showGoldYears(badge, yearsImage, years);
    }

    public static String getAccountTypeText(String years) {
        return ProfileUiUtils.getAccountTypeText(years);
    }
}
