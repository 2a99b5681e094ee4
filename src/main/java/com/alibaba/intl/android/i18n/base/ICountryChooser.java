package com.alibaba.intl.android.i18n.base;

/**
 * The country (and state and city) picker that a {@link com.alibaba.intl.android.i18n.CountryChooserBuilder} builds.
 */
public interface ICountryChooser {

    /**
     * Told of the user's pick.
     */
    interface OnItemSelectListener {
    }
}
