package com.alibaba.icbu.app.seller.util;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Member pieces of the seller IM profile screens, as the own profile screen shows them.
 */
public final class MemberUtil {
    private MemberUtil() {
    }

    public static String getCountryFlagUrl(String countryCode) {
        return ProfileViewUtil.getFlagUrl(countryCode);
    }

    public static void showMemberYears(FrameLayout badge, ImageView yearsImage, int years) {
        ProfileViewUtil.showMemberYears(badge, yearsImage, years);
    }

    public static String getMemberTypeText(String years) {
        return ProfileViewUtil.getAccountTypeName(years);
    }
}
