package com.alibaba.icbu.app.seller.ui.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.ui.slidingmenu.lib.SlidingMenu;

/**
 * SlidingActivity 通用接口
 */
public interface SlidingActivityBase {
    /**
     * Sets the behind view content.
     * 
     * @param v
     *            The desired content to display.
     * @param layoutParams
     *            Layout parameters for the view.
     */
    void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams);

    /**
     * Sets the behind content View to an explicit view.
     * 
     * @param view
     *            The desired content to display.
     */
    void setBehindContentView(View view);

    /**
     * Sets the behind content View from a layout resource. The resource will be
     * inflated, adding all top-level views to the screen.
     * 
     * @param layoutResId
     *            Resource ID to be inflated.
     */
    void setBehindContentView(int layoutResId);

    /**
     * Gets the {@link SlidingMenu} associated with this activity.
     * 
     * @return the SlidingMenu associated with this activity.
     */
    SlidingMenu getSlidingMenu();

    /**
     * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
     */
    void toggle();

    /**
     * Close the SlidingMenu and show the content view.
     */
    void showContent();

    /**
     * Open the SlidingMenu and show the menu view.
     */
    void showMenu();

    /**
     * Open the SlidingMenu and show the secondary (right) menu view. Will
     * default to the regular menu if there is only one.
     */
    void showSecondaryMenu();

    /**
     * If this is set, the ActionBar will slide along with the content.
     * 
     * @param slidingActionBarEnabled
     *            true to slide the ActionBar, false otherwise.
     */
    void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
