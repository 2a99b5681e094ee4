/*
 * Chooses buyer- or seller-themed colors and drawables for the contact-selection screen's tabs,
 * confirm button and checked-state icon. Every helper asks ImUtils.buyerApp() on each call instead
 * of caching the answer, so the theme follows whatever that method reports at the moment of the
 * call.
 */
package com.alibaba.hermes.im.tribe.common;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout、确认按钮、Tab 内勾选资源。
 * 主题色以 buyer / seller 为准。
 */
public final class TribeAddUi {

    private TribeAddUi() {
    }

    public static void applyTabColors(@NonNull TabLayout tabLayout) {
        boolean buyer = ImUtils.buyerApp();
        int textRes = buyer ? R.color.tribe_add_tab_text_buyer : R.color.tribe_add_tab_text_seller;
        int indRes = buyer ? R.color.tribe_add_tab_indicator_buyer : R.color.tribe_add_tab_indicator_seller;
        // Tab text takes a color state list so selected and unselected tabs can be colored
        // differently, while the indicator takes a single resolved color.
        tabLayout.setTabTextColors(ContextCompat.getColorStateList(tabLayout.getContext(), textRes));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(tabLayout.getContext(), indRes));
    }

    @DrawableRes
    public static int getConfirmButtonBackgroundRes() {
        return ImUtils.buyerApp()
                ? R.drawable.tribe_add_confirm_btn_bg_buyer
                : R.drawable.tribe_add_confirm_btn_bg_seller;
    }

    /**
     * Only the selected-state icon is themed here; the unselected state is not chosen by this
     * class.
     */
    @DrawableRes
    public static int getCheckSelectedDrawableRes() {
        return ImUtils.buyerApp()
                ? R.drawable.tribe_add_check_selected_buyer
                : R.drawable.tribe_add_check_selected_seller;
    }

    /**
     * Uses the same buyer/seller resource choice as getConfirmButtonBackgroundRes and applies it
     * directly to the given view.
     */
    public static void applyConfirmButtonBackground(@NonNull View confirmView) {
        confirmView.setBackgroundResource(getConfirmButtonBackgroundRes());
    }
}
