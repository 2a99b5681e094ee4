/*
 * Gathers settings for a country, state and city chooser in protected fields that a concrete
 * subclass reads when its build() creates the ICountryChooser. Each setter stores one value and
 * returns this builder, so calls can be chained in any order before build(). No setter checks its
 * argument, so a null is kept as given. Until changed, both displayDeepth and selectPage are
 * COUNTRY, showLBSLocation is true, and showPopularCountry and isFullScreen are false.
 */
package com.alibaba.intl.android.i18n;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.intl.android.i18n.base.ICountryChooser;

public abstract class CountryChooserBuilder {
    protected String addressPageId;
    protected Activity mActivity;
    protected DialogInterface.OnCancelListener mCancelListener;
    protected DialogInterface.OnDismissListener mDismissListener;
    protected String scene;
    protected String selectedCountry;
    protected ICountryChooser.OnItemSelectListener listener;
    /**
     * This field and selectPage each hold a Type level. They are set independently, and the
     * constructor starts each at COUNTRY.
     */
    protected Type displayDeepth;
    protected Type selectPage;
    protected String selectedState;
    protected String selectedCity;
    protected boolean showLBSLocation = true;
    protected boolean showPopularCountry = false;
    protected boolean isFullScreen = false;

    /**
     * Levels in declared order COUNTRY, STATE, CITY. Both level fields of this builder use them.
     */
    public enum Type {
        COUNTRY,
        STATE,
        CITY
    }

    /**
     * The shared local gives displayDeepth and selectPage the same starting level. The activity
     * and scene arguments are stored as passed, even when null.
     */
    public CountryChooserBuilder(Activity activity, String scene) {
        Type type = Type.COUNTRY;
        this.displayDeepth = type;
        this.selectPage = type;
        this.mActivity = activity;
        this.scene = scene;
    }

    public CountryChooserBuilder setAddressPageId(String id) {
        this.addressPageId = id;
        return this;
    }

    public CountryChooserBuilder setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public CountryChooserBuilder setDisplayDeepth(Type type) {
        this.displayDeepth = type;
        return this;
    }

    public CountryChooserBuilder setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        return this;
    }

    public CountryChooserBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    public CountryChooserBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mDismissListener = listener;
        return this;
    }

    public CountryChooserBuilder setOnItemSelectedListener(ICountryChooser.OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public CountryChooserBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public CountryChooserBuilder setSelectPage(Type type) {
        this.selectPage = type;
        return this;
    }

    public CountryChooserBuilder setSelectedCity(String city) {
        this.selectedCity = city;
        return this;
    }

    public CountryChooserBuilder setSelectedCountry(String country) {
        this.selectedCountry = country;
        return this;
    }

    public CountryChooserBuilder setSelectedState(String state) {
        this.selectedState = state;
        return this;
    }

    public CountryChooserBuilder setShowLBSLocation(boolean enable) {
        this.showLBSLocation = enable;
        return this;
    }

    public CountryChooserBuilder setShowPopularCountry(boolean enable) {
        this.showPopularCountry = enable;
        return this;
    }

    /**
     * A subclass implements this and turns the fields collected above into the chooser. The base
     * class does nothing beyond storing values.
     */
    public abstract ICountryChooser build();
}
