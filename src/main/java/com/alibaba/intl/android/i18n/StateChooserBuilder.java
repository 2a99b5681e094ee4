/*
 * Gathers settings for a state and city chooser in protected fields that a concrete subclass reads
 * when its build() creates the IStateChooser. Each setter stores one value unchecked and returns
 * this builder for chaining. Its Type has only STATE and CITY, and both level fields start at
 * STATE. It also carries isCloseMultiLangInputCountry, false until set, alongside the same
 * country, location and full-screen options as the country chooser builder.
 */
package com.alibaba.intl.android.i18n;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.intl.android.i18n.base.IStateChooser;

public abstract class StateChooserBuilder {
    protected String addressPageId;
    protected Activity mActivity;
    protected DialogInterface.OnCancelListener mCancelListener;
    protected DialogInterface.OnDismissListener mDismissListener;
    protected String scene;
    protected String selectedCountry;
    protected IStateChooser.OnItemSelectListener listener;
    /**
     * This field and selectPage each hold a level from Type. They are set separately, and each
     * starts at STATE.
     */
    protected Type displayDeepth;
    protected Type selectPage;
    protected String selectedState;
    protected String selectedCity;
    protected boolean showLBSLocation = true;
    protected boolean showPopularCountry = false;
    protected boolean isFullScreen = false;
    /**
     * Only setCloseMultiLangInputCountry changes this field, and nothing in this class reads it.
     * Subclasses can see it because it is protected.
     */
    protected boolean isCloseMultiLangInputCountry = false;

    /**
     * Only two levels exist, STATE then CITY, so no country level can be chosen here.
     */
    public enum Type {
        STATE,
        CITY
    }

    /**
     * Stores the activity and scene as passed, even when null, and starts both level fields at
     * STATE.
     */
    public StateChooserBuilder(Activity activity, String scene) {
        Type type = Type.STATE;
        this.displayDeepth = type;
        this.selectPage = type;
        this.mActivity = activity;
        this.scene = scene;
    }

    public StateChooserBuilder setAddressPageId(String id) {
        this.addressPageId = id;
        return this;
    }

    public StateChooserBuilder setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public StateChooserBuilder setCloseMultiLangInputCountry(boolean close) {
        this.isCloseMultiLangInputCountry = close;
        return this;
    }

    public StateChooserBuilder setDisplayDeepth(Type type) {
        this.displayDeepth = type;
        return this;
    }

    public StateChooserBuilder setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        return this;
    }

    public StateChooserBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    public StateChooserBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mDismissListener = listener;
        return this;
    }

    public StateChooserBuilder setOnItemSelectedListener(IStateChooser.OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public StateChooserBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public StateChooserBuilder setSelectPage(Type type) {
        this.selectPage = type;
        return this;
    }

    public StateChooserBuilder setSelectedCity(String city) {
        this.selectedCity = city;
        return this;
    }

    public StateChooserBuilder setSelectedCountry(String country) {
        this.selectedCountry = country;
        return this;
    }

    public StateChooserBuilder setSelectedState(String state) {
        this.selectedState = state;
        return this;
    }

    public StateChooserBuilder setShowLBSLocation(boolean enable) {
        this.showLBSLocation = enable;
        return this;
    }

    public StateChooserBuilder setShowPopularCountry(boolean enable) {
        this.showPopularCountry = enable;
        return this;
    }

    /**
     * A subclass implements this and turns the collected fields into the chooser. Nothing here
     * validates the fields first.
     */
    public abstract IStateChooser build();
}
