package com.alibaba.icbu.app.seller.util;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Member badges shown beside a supplier.
 */
public class ProfileUtil {

    private ProfileUtil() {
    }

    /**
     * Shows the gold supplier tag when the member has one or more years; the year image gets the
     * count as its drawable level.
     */
    public static void initGoldenMemberTag(FrameLayout goldenMember, ImageView years, int yearCount) {
        if (goldenMember == null) {
            return;
        }
        if (yearCount > 0) {
            goldenMember.setVisibility(View.VISIBLE);
            if (years != null) {
                years.setImageLevel(yearCount);
            }
        } else {
            goldenMember.setVisibility(View.GONE);
        }
    }
}
