package com.alibaba.intl.android.i18n.base;

/**
 * The country (and state and city) picker that a {@link com.alibaba.intl.android.i18n.CountryChooserBuilder} builds.
 */
public interface ICountryChooser {

    /**
     * Shows the picker over the screen that owns the fragment manager.
     */
    void show(androidx.fragment.app.FragmentManager fragmentManager);

    /**
     * Told of the user's pick.
     */
    interface OnItemSelectListener {
        /**
         * The picked items, from country down to the deepest level shown.
         */
        void onItemSelect(com.alibaba.intl.android.i18n.CountryChooserItem[] items);
    }
}
