/*
 * Collects a set of optional UI overrides for the login and registration screens: fragment classes
 * for the guide, login, one-tap, change-bind, email, recommend, country-list and register form and
 * SMS screens, plus three option-menu extensions and a dialog helper class. Values are gathered in
 * the nested Builder through chained setters, and build() passes them all to the private
 * constructor, which stores them in instance fields. The overriding getters, along with two
 * small-fragment getters, return those fields unchanged. Any value the builder never received
 * stays null, so callers reading a getter must handle null. No method here changes a field after
 * construction.
 */
package com.ali.user.mobile.icbu.common.api;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.common.api.OptionMenuExtension;
import com.ali.user.mobile.icbu.login.ui.AliUserChangeBindFragment;
import com.ali.user.mobile.icbu.login.ui.AliUserEmailLoginFragment;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.icbu.login.ui.AliUserRecommendFragment;
import com.ali.user.mobile.icbu.login.ui.BaseGuideFragment;
import com.ali.user.mobile.icbu.login.ui.OneTapLoginFragment;
import com.ali.user.mobile.icbu.register.ui.countrylist.RegisterCountryListFragment;
import com.ali.user.mobile.icbu.register.ui.form.BaseRegisterFormFragment;
import com.ali.user.mobile.icbu.register.ui.sms.RegisterChinaSMSVerificationFragment;
import com.ali.user.mobile.icbu.register.ui.sms.RegisterForeignSMSVerificationFragment;

public class LoginApprearanceExtensionsForICBU extends LoginApprearanceExtensions {

    /**
     * Every field below is assigned only in the constructor and holds null when the matching
     * Builder setter was not called.
     */
    private Class<? extends BaseGuideFragment> mCustomGuideFragment;

    private Class<? extends OneTapLoginFragment> mCustomOneTapLoginFragment;

    private Class<? extends AliUserLoginFragment> mCustomLoginFragment;

    private Class<? extends AliUserChangeBindFragment> mCustomChangeBindFragment;

    /**
     * This field and the next share the type BaseRegisterFormFragment, so only the constructor's
     * parameter position tells them apart.
     */
    private Class<? extends BaseRegisterFormFragment> mCustomRegisterForeignFragment;

    private Class<? extends BaseRegisterFormFragment> mCustomRegisterChinaFragment;

    private Class<? extends RegisterForeignSMSVerificationFragment> mCustomRegisterSMSForeignFragment;

    private Class<? extends RegisterChinaSMSVerificationFragment> mCustomRegisterSMSChinaFragment;

    private Class<? extends RegisterCountryListFragment> mCustomRegisterCountryListFragment;

    private Class<? extends AliUserRecommendFragment> mCustomRecommendFragment;

    private Class<? extends AliUserEmailLoginFragment> mCustomEmailLoginFragment;

    /**
     * The three option-menu extensions are stored by reference as handed to the Builder, so the
     * built object and whoever created the extension share the same instance.
     */
    private OptionMenuExtension mCustomLoginActivityOptionMenuExtension;

    private OptionMenuExtension mCustomRegisterActivityOptionMenuExtension;

    private OptionMenuExtension mCustomWebActivityOptionMenuExtension;

    /**
     * These two reuse the base types of the custom guide and login fields, which again makes
     * position in the constructor call the only thing that separates them.
     */
    private Class<? extends BaseGuideFragment> smallGuideFragment;
    private Class<? extends AliUserLoginFragment> smallUserLoginFragment;

    /**
     * The constructor is private, so instances come only from Builder.build(). Several parameters
     * share a type: two BaseGuideFragment, two AliUserLoginFragment, two BaseRegisterFormFragment
     * and three OptionMenuExtension. Reordering them here or in build() would still compile but
     * would put classes into the wrong fields, so both argument lists must change together. Note
     * that the small-fragment parameters come before the option menus, not after them as the field
     * declarations do.
     */
    private LoginApprearanceExtensionsForICBU(Class<? extends BaseGuideFragment> mCustomGuideFragment,
                                              Class<? extends OneTapLoginFragment> mCustomOneTapLoginFragment,
                                              Class<? extends AliUserLoginFragment> mCustomLoginFragment,
                                              Class<? extends AliUserChangeBindFragment> mCustomChangeBindFragment,
                                              Class<? extends BaseRegisterFormFragment> mCustomRegisterForeignFragment,
                                              Class<? extends BaseRegisterFormFragment> mCustomRegisterChinaFragment,
                                              Class<? extends RegisterForeignSMSVerificationFragment> mCustomRegisterSMSForeignFragment,
                                              Class<? extends RegisterChinaSMSVerificationFragment> mCustomRegisterSMSChinaFragment,
                                              Class<? extends RegisterCountryListFragment> mCustomRegisterCountryListFragment,
                                              Class<? extends AliUserRecommendFragment> mRecommendFragment,
                                              Class<? extends AliUserEmailLoginFragment> mCustomEmailLoginFragment,
                                              Class<? extends BaseGuideFragment> smallGuideFragment,
                                              Class<? extends AliUserLoginFragment> smallUserLoginFragment,
                                              OptionMenuExtension mCustomLoginActivityOptionMenuExtension,
                                              OptionMenuExtension mCustomRegisterActivityOptionMenuExtension,
                                              OptionMenuExtension mCustomWebActivityOptionMenuExtension, Class mDialogHelper) {
        this.mCustomGuideFragment = mCustomGuideFragment;
        this.mCustomOneTapLoginFragment = mCustomOneTapLoginFragment;
        this.mCustomLoginFragment = mCustomLoginFragment;
        this.mCustomChangeBindFragment = mCustomChangeBindFragment;
        this.mCustomRegisterForeignFragment = mCustomRegisterForeignFragment;
        this.mCustomRegisterChinaFragment = mCustomRegisterChinaFragment;
        this.mCustomRegisterSMSForeignFragment = mCustomRegisterSMSForeignFragment;
        this.mCustomRegisterSMSChinaFragment = mCustomRegisterSMSChinaFragment;
        this.mCustomRegisterCountryListFragment = mCustomRegisterCountryListFragment;
        // The parameter is named mRecommendFragment, but it fills mCustomRecommendFragment, which
        // getCustomRecommendLoginFragment returns.
        this.mCustomRecommendFragment = mRecommendFragment;
        this.mCustomEmailLoginFragment = mCustomEmailLoginFragment;
        this.smallGuideFragment = smallGuideFragment;
        this.smallUserLoginFragment = smallUserLoginFragment;

        // The dialog helper goes last and is written into a field inherited from
        // LoginApprearanceExtensions, not one declared in this class.
        this.mCustomLoginActivityOptionMenuExtension = mCustomLoginActivityOptionMenuExtension;
        this.mCustomRegisterActivityOptionMenuExtension = mCustomRegisterActivityOptionMenuExtension;
        this.mCustomWebActivityOptionMenuExtension = mCustomWebActivityOptionMenuExtension;

        // inherited from LoginApprearanceExtensions
        this.mDialogHelper = mDialogHelper;
    }

    /**
     * Each overriding getter below returns its stored field directly, with no default or fallback,
     * so a screen that was never customised yields null.
     */
    @Override
    public Class<? extends AliUserChangeBindFragment> getCustomChangeBindFragment() {
        return mCustomChangeBindFragment;
    }

    @Override
    public Class<? extends AliUserEmailLoginFragment> getCustomEmailLoginFragment() {
        return mCustomEmailLoginFragment;
    }

    @Override
    public Class<? extends BaseGuideFragment> getCustomGuideFragment() {
        return mCustomGuideFragment;
    }

    @Override
    public Class<? extends AliUserLoginFragment> getCustomLoginFragment() {
        return mCustomLoginFragment;
    }

    @Override
    public Class<? extends OneTapLoginFragment> getCustomOneTapLoginFragment() {
        return mCustomOneTapLoginFragment;
    }

    @Override
    public Class<? extends AliUserRecommendFragment> getCustomRecommendLoginFragment() {
        return mCustomRecommendFragment;
    }

    @Override
    public Class<? extends BaseRegisterFormFragment> getCustomRegisterChinaFragment() {
        return mCustomRegisterChinaFragment;
    }

    @Override
    public Class<? extends RegisterCountryListFragment> getCustomRegisterCountryListFragment() {
        return mCustomRegisterCountryListFragment;
    }

    @Override
    public Class<? extends BaseRegisterFormFragment> getCustomRegisterForeignFragment() {
        return mCustomRegisterForeignFragment;
    }

    @Override
    public Class<? extends RegisterChinaSMSVerificationFragment> getCustomRegisterSMSChinaFragment() {
        return mCustomRegisterSMSChinaFragment;
    }

    @Override
    public Class<? extends RegisterForeignSMSVerificationFragment> getCustomRegisterSMSForeignFragment() {
        return mCustomRegisterSMSForeignFragment;
    }

    /**
     * The raw Class type means nothing at compile time limits which class is passed as the dialog
     * helper. The value is whatever Builder.dialogHelper last set, or null.
     */
    @Override
    public Class getDialogHelper() {
        return mDialogHelper;
    }

    @Override
    public OptionMenuExtension getLoginActivityOptionMenuExtension() {
        return mCustomLoginActivityOptionMenuExtension;
    }

    @Override
    public OptionMenuExtension getRegisterActivityOptionMenuExtension() {
        return mCustomRegisterActivityOptionMenuExtension;
    }

    /**
     * Filled by Builder.customSmallGuideFragment; null if that setter was never called.
     */
    public Class<? extends BaseGuideFragment> getSmallGuideFragment() {
        return smallGuideFragment;
    }

    /**
     * Filled by Builder.customSmallLoginFragment, whose name does not match this getter's.
     */
    public Class<? extends AliUserLoginFragment> getSmallUserLoginFragment() {
        return smallUserLoginFragment;
    }

    @Override
    public OptionMenuExtension getWebActivityOptionMenuExtension() {
        return mCustomWebActivityOptionMenuExtension;
    }

    /**
     * A mutable accumulator. Each setter overwrites one field and returns this so calls can be
     * chained, and calling a setter twice keeps only the last value. A setter can also be called
     * with null to clear an earlier choice before build().
     */
    public static final class Builder {

        private Class<? extends BaseGuideFragment> mCustomGuideFragment;

        private Class<? extends OneTapLoginFragment> mCustomOneTapLoginFragment;

        private Class<? extends AliUserLoginFragment> mCustomLoginFragment;

        private Class<? extends AliUserChangeBindFragment> mCustomChangeBindFragment;

        private Class<? extends BaseRegisterFormFragment> mCustomRegisterForeignFragment;

        private Class<? extends BaseRegisterFormFragment> mCustomRegisterChinaFragment;

        private Class<? extends RegisterForeignSMSVerificationFragment> mCustomRegisterSMSForeignFragment;

        private Class<? extends RegisterChinaSMSVerificationFragment> mCustomRegisterSMSChinaFragment;

        private Class<? extends RegisterCountryListFragment> mCustomRegisterCountryListFragment;

        private Class<? extends AliUserRecommendFragment> mRecommendFragment;

        private Class<? extends AliUserEmailLoginFragment> mCustomEmailLoginFragment;

        private OptionMenuExtension mCustomLoginActivityOptionMenuExtension;

        private OptionMenuExtension mCustomRegisterActivityOptionMenuExtension;

        private OptionMenuExtension mCustomWebActivityOptionMenuExtension;

        /**
         * Raw Class, matching the inherited field it is finally copied into; the Builder does not
         * check it.
         */
        private Class mDialogHelper;

        private Class<? extends BaseGuideFragment> smallGuideFragment;

        private Class<? extends AliUserLoginFragment> smallUserLoginFragment;

        /**
         * All fields start as null, so build() on a fresh Builder produces an object whose every
         * getter returns null.
         */
        public Builder() {
        }

        /**
         * Each call creates a new instance from the Builder's current fields, so one Builder can
         * produce several objects. Class and extension references set later on the Builder do not
         * reach objects already built, because build() passes the field values at the time of the
         * call.
         */
        public LoginApprearanceExtensionsForICBU build() {
            return new LoginApprearanceExtensionsForICBU(mCustomGuideFragment,
                                                         mCustomOneTapLoginFragment,
                                                         mCustomLoginFragment,
                                                         mCustomChangeBindFragment,
                                                         mCustomRegisterForeignFragment,
                                                         mCustomRegisterChinaFragment,
                                                         mCustomRegisterSMSForeignFragment,
                                                         mCustomRegisterSMSChinaFragment,
                                                         mCustomRegisterCountryListFragment,
                                                         mRecommendFragment,
                                                         mCustomEmailLoginFragment,
                                                         smallGuideFragment,
                                                         smallUserLoginFragment,
                                                         mCustomLoginActivityOptionMenuExtension,
                                                         mCustomRegisterActivityOptionMenuExtension,
                                                         mCustomWebActivityOptionMenuExtension,
                                                         mDialogHelper);
        }

        /**
         * Like every setter below, this only records the value. No check is made for null or
         * duplicates until something reads the built object.
         */
        public Builder customChangeBindFragment(Class<? extends AliUserChangeBindFragment> fragment) {
            this.mCustomChangeBindFragment = fragment;
            return this;
        }

        public Builder customEmailLoginFragment(
            Class<? extends AliUserEmailLoginFragment> fragment) {
            this.mCustomEmailLoginFragment = fragment;
            return this;
        }

        public Builder customGuideFragment(Class<? extends BaseGuideFragment> fragment) {
            this.mCustomGuideFragment = fragment;
            return this;
        }

        public Builder customLoginActivityOptionMenuExtension(
            OptionMenuExtension optionMenuExtension) {
            this.mCustomLoginActivityOptionMenuExtension = optionMenuExtension;
            return this;
        }

        public Builder customLoginFragment(Class<? extends AliUserLoginFragment> fragment) {
            this.mCustomLoginFragment = fragment;
            return this;
        }

        public Builder customOneTapLoginFragment(
            Class<? extends OneTapLoginFragment> fragment) {
            this.mCustomOneTapLoginFragment = fragment;
            return this;
        }

        /**
         * Stores into mRecommendFragment, which the constructor places in mCustomRecommendFragment
         * and getCustomRecommendLoginFragment returns.
         */
        public Builder customRecommendFragment(
            Class<? extends AliUserRecommendFragment> fragment) {
            this.mRecommendFragment = fragment;
            return this;
        }

        public Builder customRegisterActivityOptionMenuExtension(
            OptionMenuExtension optionMenuExtension) {
            this.mCustomRegisterActivityOptionMenuExtension = optionMenuExtension;
            return this;
        }

        /**
         * The China and foreign form setters take the same type, so passing the foreign class here
         * would compile and put it on the China path.
         */
        public Builder customRegisterChinaFragment(
            Class<? extends BaseRegisterFormFragment> fragment) {
            this.mCustomRegisterChinaFragment = fragment;
            return this;
        }

        public Builder customRegisterCountryListFragment(
            Class<? extends RegisterCountryListFragment> fragment) {
            this.mCustomRegisterCountryListFragment = fragment;
            return this;
        }

        public Builder customRegisterForeignFragment(
            Class<? extends BaseRegisterFormFragment> fragment) {
            this.mCustomRegisterForeignFragment = fragment;
            return this;
        }

        public Builder customRegisterSMSChinaFragment(
            Class<? extends RegisterChinaSMSVerificationFragment> fragment) {
            this.mCustomRegisterSMSChinaFragment = fragment;
            return this;
        }

        public Builder customRegisterSMSForeignFragment(
            Class<? extends RegisterForeignSMSVerificationFragment> fragment) {
            this.mCustomRegisterSMSForeignFragment = fragment;
            return this;
        }

        /**
         * The parameter shadows the field of the same name, which is why the assignment needs
         * this.
         */
        public Builder customSmallGuideFragment(
            Class<? extends BaseGuideFragment> smallGuideFragment) {
            this.smallGuideFragment = smallGuideFragment;
            return this;
        }

        /**
         * Named customSmallLoginFragment but fills smallUserLoginFragment, read back through
         * getSmallUserLoginFragment.
         */
        public Builder customSmallLoginFragment(
            Class<? extends AliUserLoginFragment> smallUserLoginFragment) {
            this.smallUserLoginFragment = smallUserLoginFragment;
            return this;
        }

        public Builder customWebActivityOptionMenuExtension(
            OptionMenuExtension optionMenuExtension) {
            this.mCustomWebActivityOptionMenuExtension = optionMenuExtension;
            return this;
        }

        /**
         * Ends up in the inherited mDialogHelper of the built object and is returned unchanged by
         * getDialogHelper.
         */
        public Builder dialogHelper(Class dialogHelper) {
            this.mDialogHelper = dialogHelper;
            return this;
        }
    }
}
