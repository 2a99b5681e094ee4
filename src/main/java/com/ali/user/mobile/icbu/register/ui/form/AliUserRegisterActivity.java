/*
 * Hosts the registration form and the steps it opens in one content frame, and finds each fragment
 * again by its tag. onCreate restores the privacy config, display style and country before
 * super.onCreate. Saved state is used when there is any; on a first start the launch extras are
 * used. Only a first start adds the form, because a recreated activity gets its fragments back
 * from the fragment manager. The form class comes from the ICBU appearance extension when it names
 * one for the China or foreign case; otherwise the built-in form is used. A picked country, the
 * consent result and the one-tap page all work through the fragment tagged as the form.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.icbu.login.ui.OneTapLoginFragment;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;

/**
 * Hosts the registration flow: the form (the configured foreign or China form fragment), the
 * separate privacy consent step when the privacy display style asks for it, and the one-tap login
 * page. The privacy config JSON, its display style and the country come with the launch intent and
 * are read back by the fragments.
 */
public class AliUserRegisterActivity extends IcbuBaseActivity {

    /**
     * These extra keys are read from the launch intent and reused as saved-state keys.
     * PARAM_REGISTER_CHINA is read only from the intent, in openRegisterFormFragment.
     */
    public static final String PARAM_PRIVACY_CONFIG_JSON = "PARAM_PRIVACY_CONFIG_JSON";
    public static final String PARAM_PRIVACY_DISPLAY_STYLE = "PARAM_PRIVACY_DISPLAY_STYLE";
    public static final String PARAM_REGISTER_COUNTRY = "PARAM_REGISTER_COUNTRY";
    public static final String PARAM_REGISTER_CHINA = "PARAM_REGISTER_CHINA";

    /**
     * Later calls use these tags to find the form, the consent step and the one-tap page again in
     * the fragment manager.
     */
    private static final String TAG_FORM = "aliuser_register_form";
    private static final String TAG_PRIVACY = "aliuser_register_privacy_terms";
    private static final String TAG_ONE_TAP = "aliuser_one_tap_login";

    private String mPrivacyConfigJson;
    private int mPrivacyDisplayStyle;
    private RegisterCountryModel mRegisterCountryData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a country picked after launch survives recreation
        // instead of going back to the launch extra.
        Bundle source = savedInstanceState != null ? savedInstanceState
                : (getIntent() != null ? getIntent().getExtras() : null);
        if (source != null) {
            // The class loader must be set before getParcelable, or the bundle can't unparcel
            // RegisterCountryModel.
            source.setClassLoader(RegisterCountryModel.class.getClassLoader());
            mPrivacyConfigJson = source.getString(PARAM_PRIVACY_CONFIG_JSON);
            // The style is 0 when none was passed.
            mPrivacyDisplayStyle = source.getInt(PARAM_PRIVACY_DISPLAY_STYLE, 0);
            mRegisterCountryData = source.getParcelable(PARAM_REGISTER_COUNTRY);
        }
        super.onCreate(savedInstanceState);
        // This runs only on a first start. After recreation the fragment manager restores the
        // form, and adding it here too would stack a second copy.
        if (savedInstanceState == null) {
            openRegisterFormFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are written under the same keys that onCreate reads, so saved state and launch
        // extras share one read path.
        outState.putString(PARAM_PRIVACY_CONFIG_JSON, mPrivacyConfigJson);
        outState.putInt(PARAM_PRIVACY_DISPLAY_STYLE, mPrivacyDisplayStyle);
        outState.putParcelable(PARAM_REGISTER_COUNTRY, mRegisterCountryData);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame_content;
    }

    private void openRegisterFormFragment() {
        // The China flag comes only from the intent and is never saved. That is enough, because
        // this method doesn't run on recreation.
        boolean china = getIntent() != null && getIntent().getBooleanExtra(PARAM_REGISTER_CHINA, false);
        BaseRegisterFormFragment fragment = null;
        // A custom class can come only from the ICBU appearance extension. Any other extension
        // type, or none, falls through to the built-in forms.
        if (AliUserLogin.mAppreanceExtentions instanceof LoginApprearanceExtensionsForICBU) {
            LoginApprearanceExtensionsForICBU ext = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
            Class<? extends BaseRegisterFormFragment> custom = china ? ext.getCustomRegisterChinaFragment()
                    : ext.getCustomRegisterForeignFragment();
            if (custom != null) {
                try {
                    // newInstance needs a public no-argument constructor. When it throws, the
                    // trace is printed, fragment stays null, and the built-in form is used.
                    fragment = custom.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (fragment == null) {
            fragment = china ? new RegisterChinaFormFragment() : new RegisterForeignFormFragment();
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A copy of all launch extras becomes the form's arguments, so the form sees the same
            // keys this activity read.
            fragment.setArguments(new Bundle(getIntent().getExtras()));
        }
        // replace keeps a single form in the frame. commitAllowingStateLoss still commits after
        // state was saved, but then the change can be lost on recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.aliuser_content_frame, fragment, TAG_FORM)
                .commitAllowingStateLoss();
    }

    public String getPrivacyConfigJson() {
        return mPrivacyConfigJson;
    }

    public int getPrivacyDisplayStyle() {
        return mPrivacyDisplayStyle;
    }

    public RegisterCountryModel getRegisterCountryData() {
        return mRegisterCountryData;
    }

    /**
     * A new country is kept here and handed to the form, which rebuilds its privacy block.
     */
    public void setRegisterCountryData(RegisterCountryModel countryData) {
        mRegisterCountryData = countryData;
        // When no fragment carries the form tag, only the field changes.
        BaseRegisterFormFragment form = findFormFragment();
        if (form != null) {
            form.notifyRegisterCountryChangedFromActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1992: the country list's pick; a list closed with no pick leaves the form as it was.
        if (requestCode == 1992 && resultCode == RESULT_OK && data != null) {
            // The key must match the one the country list writes into its result.
            RegisterCountryModel country = data.getParcelableExtra("PARAM_COUNTRY_DATA");
            // A result without the country extra is ignored as well.
            if (country != null) {
                setRegisterCountryData(country);
            }
        }
    }

    /**
     * Shows the consent step above the form; back returns to the form.
     */
    public void openRegisterPrivacyTermsStep() {
        FragmentManager fm = getSupportFragmentManager();
        // This guards against a repeated call: adding the step again would stack two copies and
        // two back-stack entries.
        if (fm.findFragmentByTag(TAG_PRIVACY) != null) {
            return;
        }
        // add, not replace, keeps the form alive underneath. The back-stack entry named
        // TAG_PRIVACY lets onRegisterPrivacyTermsAccepted pop the step by name.
        fm.beginTransaction()
                .add(R.id.aliuser_content_frame, RegisterPrivacyTermsFragment.newInstance(mPrivacyConfigJson), TAG_PRIVACY)
                .addToBackStack(TAG_PRIVACY)
                .commitAllowingStateLoss();
    }

    /**
     * Closes the consent step and lets the form send the registration with the consent given.
     */
    public void onRegisterPrivacyTermsAccepted(boolean agreeMarketing) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(TAG_PRIVACY) != null) {
            // The step is popped immediately and inclusively, so the consent fragment is gone
            // before the form submits. This is skipped when the step was never opened.
            fm.popBackStackImmediate(TAG_PRIVACY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        BaseRegisterFormFragment form = findFormFragment();
        if (form != null) {
            // The marketing choice goes to the form together with the submit call.
            form.submitRegisterFormAfterPrivacy(agreeMarketing);
        }
    }

    /**
     * Opens the configured one-tap login page over the form; without one nothing changes.
     */
    public void showOneTapLoginFragment(String errorMsg) {
        // Only the ICBU appearance extension can name a one-tap page.
        if (!(AliUserLogin.mAppreanceExtentions instanceof LoginApprearanceExtensionsForICBU)) {
            return;
        }
        Class<? extends OneTapLoginFragment> oneTap =
                ((LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions).getCustomOneTapLoginFragment();
        if (oneTap == null) {
            return;
        }
        try {
            // Everything from here is inside try, so a class without a public no-argument
            // constructor, or any later failure, only prints a trace.
            BaseFragmentMaterial fragment = oneTap.newInstance();
            Bundle bundle = new Bundle();
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                bundle.putAll(intent.getExtras());
            }
            // The error message goes under the loginFrom key, and only when it is non-empty.
            if (!TextUtils.isEmpty(errorMsg)) {
                bundle.putString("loginFrom", errorMsg);
            }
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            Fragment old = fm.findFragmentByTag(TAG_ONE_TAP);
            // Any earlier one-tap page is removed first, so repeated calls keep one copy. The page
            // is added without a back-stack entry.
            if (old != null) {
                fm.beginTransaction().remove(old).commitAllowingStateLoss();
            }
            fm.beginTransaction().add(R.id.aliuser_content_frame, fragment, TAG_ONE_TAP).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseRegisterFormFragment findFormFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FORM);
        // Returns null when no fragment has the form tag, or when the tagged fragment isn't a
        // BaseRegisterFormFragment.
        return fragment instanceof BaseRegisterFormFragment ? (BaseRegisterFormFragment) fragment : null;
    }
}
