package com.alibaba.intl.android.i18n.base;

import android.app.Activity;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.intl.android.i18n.CountryChooserBuilder;

/**
 * The app's country/region chooser service: hands out a builder for the chooser page. The app
 * gives the implementation.
 */
public abstract class CountryChooserInterface extends BaseInterface {

    /**
     * The implementation set for the app; null when none is set.
     */
    public static CountryChooserInterface getInstance() {
        return getInterfaceInstance(CountryChooserInterface.class);
    }

    public abstract CountryChooserBuilder getCountryChooserBuilder(Activity activity, String scene);
}
