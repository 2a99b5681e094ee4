/*
 * Drives a registration form that collects first name, last name, company, email, password and
 * country, and submits them through RegisterFormPresenter. Each field's text is trimmed and
 * checked against patterns compiled in onCreate. Errors appear on the matching TextInputLayout and
 * are cleared as the user corrects the text. Privacy consent takes one of two paths. Display style
 * 1 hands consent to the host activity's own privacy step. Otherwise a JSON config is parsed into
 * checkbox rows, and these rows keep the submit button disabled until every must-agree item is
 * ticked. Presenter callbacks then lead to verification, SMS pages, a token login after success,
 * or an error message. Privacy style and config come from the arguments and are re-read from the
 * host on each resume. An applied snapshot stops the privacy views from being rebuilt when nothing
 * has changed.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.presenter.BaseLoginPresenter;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.register.OnRegisterFormSNS;
import com.ali.user.mobile.icbu.register.presenter.RegisterFormPresenter;
import com.ali.user.mobile.icbu.register.presenter.TokenLoginPresenter;
import com.ali.user.mobile.icbu.register.util.CountryUtils;
import com.ali.user.mobile.icbu.register.util.RegisterPrivacyTermsUiHelper;
import com.ali.user.mobile.icbu.register.util.RegistrationPrivacyConsentHelper;
import com.ali.user.mobile.icbu.ui.AliUserVerificationActivity;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyConfigDTO;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyItemDTO;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.textfield.TextInputLayout;
import com.taobao.login4android.constants.LoginConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * One TextWatcher instance is attached to all five edit texts, so onTextChanged has to work out
 * which field changed before it re-validates anything.
 */
public class BaseRegisterFormFragment extends BaseFragmentMaterial implements TextWatcher, RegisterFormView, View.OnClickListener, TokenLoginView {

    /**
     * Log tag used when reporting the result of sending the login-success broadcast.
     */
    public static final String TAG = "login.BaseRegisterFormFragment";

    /**
     * Page that opens in the web view when the agreement text is tapped.
     */
    public final String URL_AGREEMENT = "https://rule.alibaba.com/rule/detail/2042.htm";

    /**
     * Comes first from the "PARAM_COUNTRY_DATA" argument and can later be replaced by the host's
     * country. When it is null, buildRegisterParam leaves the country and area code unset and
     * updateCountryDisplay does nothing.
     */
    protected RegisterCountryModel mCountryData;

    /**
     * May be absent from the layout; when it is null, no country click listener is set and
     * updateCountryDisplay returns early.
     */
    protected View mCountryLayout;

    protected TextView mCountryTV;

    protected ImageView mCountryFlag;

    /**
     * Created in onCreate and released in onDestroy; it receives register and validateAndRegister
     * calls and reports back through the RegisterFormView callbacks below.
     */
    protected RegisterFormPresenter mPresenter;

    /**
     * Each EditText is paired with the TextInputLayout below it; only the layout shows validation
     * errors, and onTextChanged checks its error-enabled flag.
     */
    public EditText mFirstNameET;

    public TextInputLayout mFirstNameTIL;

    public EditText mLastNameET;

    public TextInputLayout mLastNameTIL;

    public EditText mCompanyNameET;

    public TextInputLayout mCompanyNameTIL;

    public EditText mEmailET;

    public TextInputLayout mEmailTIL;

    public EditText mPasswordET;

    public TextInputLayout mPasswordTIL;

    protected Button mSubmitBtn;

    protected TextView mAgreementTV;

    protected TokenLoginPresenter mTokenLoginPresenter;

    /**
     * Trimmed copies written by the verifyXxx methods. buildRegisterParam reads these copies
     * rather than the views, so a field counts only once it has been validated.
     */
    protected String mEmailStr;
    protected String mPasswordStr;
    protected String mFirstNameStr;
    protected String mLastNameStr;
    protected String mCompanyNameStr;

    /**
     * Email from the "PARAM_EMAIL" argument; it prefills the email field only when the form is not
     * an SNS registration.
     */
    private String mRegisterEmail;

    /**
     * Stay null until initPattern runs in onCreate; each verifyXxx method dereferences its pattern
     * without a null check.
     */
    protected Pattern REG_EMAIL = null;
    protected Pattern REG_EMAIL_NO_YAHOO = null;
    protected Pattern REG_EMAIL_NO_ALIBABA = null;
    protected Pattern REG_PASSWORD = null;
    protected Pattern REG_NAME = null;
    protected Pattern REG_COMPANY_NAME = null;

    /**
     * Raw privacy config, parsed afresh by RegisterPrivacyTermsUiHelper.parseConfig on every use.
     * A null or unparsable value means there are no privacy items.
     */
    protected String mPrivacyConfigJson;

    /**
     * Value 1 selects the privacy sub-page flow (see isPrivacySubPageMode); any other value
     * selects the flat in-form flow. The argument defaults it to 0.
     */
    protected int mPrivacyDisplayStyle;

    /**
     * Config JSON as it stood at the last applyPrivacyPresentationMode;
     * privacyPresentationNeedsRefresh compares it with mPrivacyConfigJson.
     */
    private String mAppliedPrivacyConfigJson;

    /**
     * Marketing choice passed to submitRegisterFormAfterPrivacy. onActivityResult reuses it in
     * sub-page mode because buildRegisterParam yields null for agreeMarketing there.
     */
    private Boolean mSubPageAgreeMarketing;

    /**
     * Integer.MIN_VALUE is a sentinel that differs from the default style 0, so the first refresh
     * check reports a change until a presentation has actually been applied.
     */
    private int mAppliedPrivacyDisplayStyle = Integer.MIN_VALUE;

    protected LinearLayout mPrivacyDynamicContainer;

    /**
     * Checkbox for each privacy item key as bound by RegisterPrivacyTermsUiHelper.bindItems; it is
     * the source of every checked-state snapshot.
     */
    protected final Map<String, CheckBox> mFlatPrivacyCheckboxes = new HashMap<>();

    /**
     * Sorted items of the current config; the must-agree check reads these together with the
     * checkbox states.
     */
    protected final List<RegistrationPrivacyItemDTO> mFlatPrivacyItems = new ArrayList<>();

    /**
     * No-op here; subclasses can override it because the method is public and not final.
     */
    public void setSnsToken(String snsType, String snsToken) {
    }

    /**
     * Does nothing unless the host is AliUserRegisterActivity; this variant passes an empty error
     * message.
     */
    public void gotoOneTapLoginFragment() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AliUserRegisterActivity) {
            ((AliUserRegisterActivity) activity).showOneTapLoginFragment("");
        }
    }

    public void gotoOneTapLoginFragment(String errorMsg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AliUserRegisterActivity) {
            ((AliUserRegisterActivity) activity).showOneTapLoginFragment(errorMsg);
        }
    }

    /**
     * Compiles every validation pattern. REG_EMAIL needs word-character segments joined by '-',
     * '+' or '.', an '@', and a domain with at least one dot, so a domain with no dot fails. The
     * two exclusion patterns apply a negative lookahead at every position, so they match only when
     * the forbidden substring occurs nowhere in the string. REG_PASSWORD takes 6 to 20 printable
     * ASCII characters from '!' to '~' (space excluded) but rejects all digits, all letters, or
     * only listed symbols: "123456" and "abcdef" fail, "abc123" passes. REG_NAME takes 1 to 50
     * ASCII letters or '·', so "ab-cd" fails. REG_COMPANY_NAME takes 1 to 256 ASCII characters.
     */
    public void initPattern() {
        REG_EMAIL = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        REG_EMAIL_NO_YAHOO = Pattern.compile("^((?!@yahoo\\.cn|@yahoo\\.com\\.cn).)*$");
        REG_EMAIL_NO_ALIBABA = Pattern.compile("^((?!@alibaba).)*$");
        REG_PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)(?![`~!@#$%^&*()_\\-+=[{]};:',<.>/?|\\\"]+$)[!-~]{6,20}$");
        REG_NAME =  Pattern.compile("^[a-zA-Z·]{1,50}$");
        REG_COMPANY_NAME =  Pattern.compile("^[\\x00-\\x7F]{1,256}$");
    }

    /**
     * Skips both null and empty text, so an earlier prefill is never blanked. Because a later
     * non-empty call wins, SNS values in initViews overwrite values from the saved form.
     */
    private void setTextIfNotNull(EditText editText, String text) {
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }

    /**
     * Reads the views directly, without validating, and leaves the password out; initViews must
     * already have run or the fields are null.
     */
    public RegisterForm getRegisterForm() {
        RegisterForm registerForm = new RegisterForm();
        registerForm.firstName = mFirstNameET.getText().toString().trim();
        registerForm.lastName = mLastNameET.getText().toString().trim();
        registerForm.companyName = mCompanyNameET.getText().toString().trim();
        registerForm.email = mEmailET.getText().toString().trim();
        return registerForm;
    }

    /**
     * Binds the views and then applies the privacy mode, which needs mSubmitBtn and mAgreementTV.
     * It prefills the fields and finally shows the country.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);

        mCountryLayout = view.findViewById(R.id.aliuser_country_select_layout);
        if(mCountryLayout != null) {
            mCountryLayout.setOnClickListener(this);
            mCountryTV = view.findViewById(R.id.aliuser_country_name_tv);
            mCountryFlag = view.findViewById(R.id.aliuser_country_flag_iv);
        }

        // onRegisterFormSNS must be set before this runs; otherwise the SNS tip stays hidden and
        // the SNS prefill below is skipped.
        View snsTip = view.findViewById(R.id.aliuser_fragment_register_foreign_form_sns_tip_tv);
        snsTip.setVisibility(onRegisterFormSNS != null && onRegisterFormSNS.isRegisterWithSNS() ? View.VISIBLE : View.GONE);

        mAgreementTV = view.findViewById(R.id.aliuser_register_agreement_tv);
        mAgreementTV.setOnClickListener(this);

        mPrivacyDynamicContainer = view.findViewById(R.id.aliuser_register_privacy_dynamic_container);

        mSubmitBtn = view.findViewById(R.id.aliuser_register_submit_btn);
        mSubmitBtn.setOnClickListener(this);

        mCompanyNameET = view.findViewById(R.id.aliuser_register_company_name_et);
        mCompanyNameET.addTextChangedListener(this);
        mFirstNameET = view.findViewById(R.id.aliuser_register_first_name_et);
        mFirstNameET.addTextChangedListener(this);
        mLastNameET = view.findViewById(R.id.aliuser_register_last_name_et);
        mLastNameET.addTextChangedListener(this);
        mEmailET = view.findViewById(R.id.aliuser_register_email_et);
        mEmailET.addTextChangedListener(this);
        mPasswordET = view.findViewById(R.id.aliuser_register_password_et);
        mPasswordET.addTextChangedListener(this);

        // The tinted eye icon sits at the end edge of the password field; OnPasswordTouchListener
        // hit-tests this drawable's width to toggle visibility.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.aliuser_ic_visibility);
        if (drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_orange), PorterDuff.Mode.SRC_IN);
        }
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(mPasswordET, null, null, drawable, null);
        mPasswordET.setOnTouchListener(new OnPasswordTouchListener());
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste menu appears for the password.
        mPasswordET.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        mCompanyNameTIL = view.findViewById(R.id.aliuser_register_company_name);
        mFirstNameTIL = view.findViewById(R.id.aliuser_register_first_name);
        mLastNameTIL = view.findViewById(R.id.aliuser_register_last_name);
        mEmailTIL = view.findViewById(R.id.aliuser_register_email);
        mPasswordTIL = view.findViewById(R.id.aliuser_register_password);

        // Runs only once mSubmitBtn and mAgreementTV exist, because applyPrivacyPresentationMode
        // returns early without a submit button.
        applyPrivacyPresentationMode();

        // Prefill order matters: saved form values come first, then non-empty SNS account values
        // overwrite them. When the form is not SNS, only the argument email is applied.
        if (mRegisterForm != null) {
            setTextIfNotNull(mFirstNameET, mRegisterForm.firstName);
            setTextIfNotNull(mLastNameET, mRegisterForm.lastName);
            setTextIfNotNull(mCompanyNameET, mRegisterForm.companyName);
            setTextIfNotNull(mEmailET,mRegisterForm.email);
        }

        if (onRegisterFormSNS != null && onRegisterFormSNS.isRegisterWithSNS()) {
            SNSSignInAccount account = onRegisterFormSNS.getSNSSignInAccount();
            if (account != null) {
                setTextIfNotNull(mFirstNameET, account.firstName);
                setTextIfNotNull(mLastNameET, account.lastName);
                setTextIfNotNull(mCompanyNameET, account.company);
                setTextIfNotNull(mEmailET, account.email);
            }
        } else {
            setTextIfNotNull(mEmailET, mRegisterEmail);
        }

        updateCountryDisplay();
    }

    /**
     * True only in flat mode when the parsed config has items and at least one of them produces a
     * visible row after sorting. Every call reparses the JSON.
     */
    public boolean usesDynamicFlatPrivacy() {
        if (isPrivacySubPageMode()) {
            return false;
        }
        RegistrationPrivacyConfigDTO cfg = RegisterPrivacyTermsUiHelper.parseConfig(mPrivacyConfigJson);
        if (cfg == null || cfg.items == null) {
            return false;
        }
        return RegisterPrivacyTermsUiHelper.hasVisiblePrivacyRows(
                RegisterPrivacyTermsUiHelper.sortItems(cfg.items));
    }

    /**
     * Keys that have no checkbox in the newly bound set, and null values, are ignored, so a
     * changed config simply drops stale ticks.
     */
    private void restoreFlatPrivacyCheckedState(Map<String, Boolean> snapshot) {
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Boolean> e : snapshot.entrySet()) {
            CheckBox cb = mFlatPrivacyCheckboxes.get(e.getKey());
            if (cb != null && e.getValue() != null) {
                cb.setChecked(e.getValue());
            }
        }
    }

    public Map<String, Boolean> collectFlatPrivacyCheckedState() {
        return RegistrationPrivacyConsentHelper.collectCheckedState(mFlatPrivacyCheckboxes);
    }

    /**
     * The base version returns an empty map. resolveAgreeMarketingForSubmit uses it when items
     * exist but none of them is shown as a row.
     */
    public Map<String, Boolean> collectLegacyFlatPrivacyCheckedState() {
        return new HashMap<>();
    }

    /**
     * Acts only in flat dynamic mode. The button is disabled and dimmed to alpha 0.42 until every
     * must-agree item is satisfied; in other modes applyPrivacyPresentationMode owns the button
     * state.
     */
    public void notifyFlatPrivacyConsentChanged() {
        if (!usesDynamicFlatPrivacy() || mSubmitBtn == null) {
            return;
        }
        boolean allowed = isDynamicPrivacyMustAgreeSatisfied();
        mSubmitBtn.setEnabled(allowed);
        mSubmitBtn.setAlpha(allowed ? 1.0f : 0.42f);
    }

    public boolean isDynamicPrivacyMustAgreeSatisfied() {
        return RegistrationPrivacyConsentHelper.areAllMustAgreeItemsSatisfied(
                mFlatPrivacyItems, collectFlatPrivacyCheckedState());
    }

    /**
     * Takes a snapshot of the current ticks before rebuilding, so boxes whose keys survive a
     * rebind stay checked. With no items it clears both collections, hides the dynamic container
     * and falls back to the static agreement text, unless the host supplies its own privacy block.
     * With items, the agreement text is hidden and the rows are built only if any are visible. The
     * submit button is re-evaluated on every path.
     */
    private void bindFlatPrivacyPresentation() {
        Map<String, Boolean> snapshot = RegistrationPrivacyConsentHelper.collectCheckedState(mFlatPrivacyCheckboxes);
        RegistrationPrivacyConfigDTO cfg = RegisterPrivacyTermsUiHelper.parseConfig(mPrivacyConfigJson);
        boolean hasItems = cfg != null && cfg.items != null && !cfg.items.isEmpty();
        if (!hasItems) {
            mFlatPrivacyItems.clear();
            mFlatPrivacyCheckboxes.clear();
            if (mPrivacyDynamicContainer != null) {
                mPrivacyDynamicContainer.setVisibility(View.GONE);
            }
            if (mAgreementTV != null) {
                if (usesHostRegisterPrivacyBlock()) {
                    mAgreementTV.setVisibility(View.GONE);
                } else {
                    mAgreementTV.setVisibility(View.VISIBLE);
                    setAgreement();
                }
            }
            return;
        }
        mFlatPrivacyItems.clear();
        mFlatPrivacyItems.addAll(RegisterPrivacyTermsUiHelper.sortItems(cfg.items));
        if (mAgreementTV != null) {
            mAgreementTV.setVisibility(View.GONE);
        }
        // Without a container, no rows can be bound, but the button state is still brought in line
        // with the current items.
        if (mPrivacyDynamicContainer == null) {
            notifyFlatPrivacyConsentChanged();
            return;
        }
        boolean hasRows = RegisterPrivacyTermsUiHelper.hasVisiblePrivacyRows(mFlatPrivacyItems);
        mPrivacyDynamicContainer.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        if (hasRows) {
            RegisterPrivacyTermsUiHelper.bindItems(
                    mPrivacyDynamicContainer,
                    LayoutInflater.from(getContext()),
                    mFlatPrivacyItems,
                    mFlatPrivacyCheckboxes,
                    getActivity(),
                    new RegisterPrivacyTermsUiHelper.CheckboxChangeListener() {
                        @Override
                        public void onPrivacyCheckboxChanged() {
                            BaseRegisterFormFragment.this.notifyFlatPrivacyConsentChanged();
                        }
                    },
                    false);
            // bindItems receives mFlatPrivacyCheckboxes, and the restore looks boxes up there by
            // key, so it has to run after binding.
            restoreFlatPrivacyCheckedState(snapshot);
        } else {
            // No visible rows, so any old checkboxes are dropped and nothing stale feeds the
            // consent snapshot.
            mFlatPrivacyCheckboxes.clear();
        }
        notifyFlatPrivacyConsentChanged();
    }

    public boolean isChinaForm() {
        return false;
    }

    /**
     * Re-applied on every applyPrivacyPresentationMode, so an override takes effect on each
     * refresh.
     */
    public int getRegisterPrimaryButtonTextResId() {
        return R.string.aliuser_register_next;
    }

    /**
     * Hook called after each apply and before the applied snapshot is recorded.
     */
    public void onPrivacyPresentationModeApplied() {
    }

    /**
     * When true and the config has no items, the agreement text is hidden instead of being filled
     * by setAgreement.
     */
    public boolean usesHostRegisterPrivacyBlock() {
        return false;
    }

    /**
     * Returns one of three values. Sub-page mode gives null, and the caller supplies the explicit
     * choice. No items gives FALSE. Otherwise the helper computes the value from the sorted items
     * and a checked-state snapshot: the live checkboxes in flat dynamic mode, or the legacy map
     * when no rows are shown.
     */
    public Boolean resolveAgreeMarketingForSubmit() {
        if (isPrivacySubPageMode()) {
            return null;
        }
        RegistrationPrivacyConfigDTO cfg = RegisterPrivacyTermsUiHelper.parseConfig(mPrivacyConfigJson);
        if (cfg == null || cfg.items == null || cfg.items.isEmpty()) {
            return Boolean.FALSE;
        }
        List<RegistrationPrivacyItemDTO> sorted = RegisterPrivacyTermsUiHelper.sortItems(cfg.items);
        Map<String, Boolean> snapshot = usesDynamicFlatPrivacy()
                ? collectFlatPrivacyCheckedState()
                : collectLegacyFlatPrivacyCheckedState();
        return RegistrationPrivacyConsentHelper.computeAgreeMarketing(sorted, snapshot);
    }

    /**
     * Without a submit button (before initViews) it returns without marking anything applied, so
     * the next refresh tries again. Outside dynamic mode the button is re-enabled at full alpha,
     * because an earlier dynamic config may have disabled it. Sub-page mode hides both privacy
     * views; flat mode rebinds them.
     */
    public void applyPrivacyPresentationMode() {
        if (mSubmitBtn == null) {
            return;
        }
        if (!usesDynamicFlatPrivacy()) {
            mSubmitBtn.setEnabled(true);
            mSubmitBtn.setAlpha(1.0f);
        }
        if (isPrivacySubPageMode()) {
            if (mAgreementTV != null) {
                mAgreementTV.setVisibility(View.GONE);
            }
            if (mPrivacyDynamicContainer != null) {
                mPrivacyDynamicContainer.setVisibility(View.GONE);
            }
        } else {
            bindFlatPrivacyPresentation();
        }
        mSubmitBtn.setText(getString(getRegisterPrimaryButtonTextResId()));
        onPrivacyPresentationModeApplied();
        markPrivacyPresentationApplied();
    }

    private void markPrivacyPresentationApplied() {
        mAppliedPrivacyDisplayStyle = mPrivacyDisplayStyle;
        mAppliedPrivacyConfigJson = mPrivacyConfigJson;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a config that stays absent does not force a
     * rebind.
     */
    private boolean privacyPresentationNeedsRefresh() {
        return mAppliedPrivacyDisplayStyle != mPrivacyDisplayStyle
                || !TextUtils.equals(mAppliedPrivacyConfigJson, mPrivacyConfigJson);
    }

    /**
     * Copies the host's privacy style and JSON. The host country is adopted only when its trimmed
     * code differs from the current one, with an empty or missing code read as "": a host code of
     * "US " against a current "US" changes nothing. The privacy views are rebuilt only if the
     * style or JSON differ from the last applied values.
     */
    public void refreshPrivacyConfigFromActivity() {
        if (getActivity() instanceof AliUserRegisterActivity) {
            AliUserRegisterActivity host = (AliUserRegisterActivity) getActivity();
            mPrivacyDisplayStyle = host.getPrivacyDisplayStyle();
            mPrivacyConfigJson = host.getPrivacyConfigJson();

            RegisterCountryModel hostCountry = host.getRegisterCountryData();
            if (hostCountry != null) {
                String hostCode = !TextUtils.isEmpty(hostCountry.countryCode) ? hostCountry.countryCode.trim() : "";
                String currentCode = mCountryData != null && !TextUtils.isEmpty(mCountryData.countryCode)
                        ? mCountryData.countryCode.trim() : "";
                if (!TextUtils.equals(hostCode, currentCode)) {
                    mCountryData = hostCountry;
                    updateCountryDisplay();
                }
            }
        }
        if (!privacyPresentationNeedsRefresh()) {
            return;
        }
        applyPrivacyPresentationMode();
    }

    /**
     * Unlike the refresh, this always adopts a non-null host country. It also resets the applied
     * snapshot so that the privacy views rebuild even when the style and JSON are unchanged.
     */
    public void notifyRegisterCountryChangedFromActivity() {
        if (getActivity() instanceof AliUserRegisterActivity) {
            AliUserRegisterActivity host = (AliUserRegisterActivity) getActivity();
            mPrivacyDisplayStyle = host.getPrivacyDisplayStyle();
            mPrivacyConfigJson = host.getPrivacyConfigJson();
            RegisterCountryModel c = host.getRegisterCountryData();
            if (c != null) {
                mCountryData = c;
                updateCountryDisplay();
            }
        }
        mAppliedPrivacyDisplayStyle = Integer.MIN_VALUE;
        mAppliedPrivacyConfigJson = null;
        applyPrivacyPresentationMode();
    }

    public void setAgreement() {
        if (mAgreementTV == null) {
            return;
        }
        String agreement = getString(R.string.aliuser_signup_user_agreement);
        String agreement_text = getString(R.string.aliuser_signup_user_statement);
        String des = agreement_text.replace("{{agreement}}", agreement);
        int start = des.indexOf(agreement);
        int end = start + agreement.length();

        SpannableStringBuilder spannable = new SpannableStringBuilder(des);
        if (start > -1) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.aliuser_color_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mAgreementTV.setText(spannable);
    }

    /**
     * Assembles the request from the cached trimmed strings rather than the views, so
     * submitFormatValidation must run first. The country fields are copied only when country data
     * exists, and the SNS type and user id only for SNS registration. Callers may overwrite
     * agreeMarketing.
     */
    public OceanRegisterParam buildRegisterParam() {
        OceanRegisterParam registParam = new OceanRegisterParam();
        registParam.firstName = this.mFirstNameStr;
        registParam.lastName = this.mLastNameStr;
        registParam.companyName = this.mCompanyNameStr;
        registParam.email = this.mEmailStr;

        if (this.mCountryData != null) {
            registParam.countryCode = this.mCountryData.countryCode;
            registParam.mobileAreaCode = this.mCountryData.areaCode;
        }

        registParam.password = this.mPasswordStr;

        if (onRegisterFormSNS != null && onRegisterFormSNS.isRegisterWithSNS()) {
            registParam.thirdType = onRegisterFormSNS.getSNSSignInAccount().snsType;
            registParam.thirdUserId = onRegisterFormSNS.getSNSSignInAccount().userId;
        }
        registParam.agreeMarketing = resolveAgreeMarketingForSubmit();

        return registParam;
    }

    public void setFormEditTextEnabled(boolean isEnabled) {
        this.mCompanyNameET.setEnabled(isEnabled);
        this.mFirstNameET.setEnabled(isEnabled);
        this.mLastNameET.setEnabled(isEnabled);
        this.mEmailET.setEnabled(isEnabled);

        this.mPasswordET.setEnabled(isEnabled);
    }

    /**
     * Runs all five checks without stopping early, so every invalid field shows its error and
     * sends its own tracking event. Focus ends on the last failing field in the order first name,
     * last name, company, email, password: an empty first name together with a bad password
     * focuses the password. Each check also refreshes its cached string. Valid fields keep any old
     * error until onTextChanged clears it.
     */
    public boolean submitFormatValidation() {
        Pair<String, String> errorPair = null;

        View focusView = null;
        errorPair = verifyFirstName();
        if (errorPair != null) {
            focusView = mFirstNameET;
            utFormError(errorPair.first,true);
            mFirstNameTIL.setError(errorPair.second);
        }

        errorPair = verifyLastName();
        if (errorPair != null) {
            focusView = mLastNameET;
            utFormError(errorPair.first,true);
            mLastNameTIL.setError(errorPair.second);
        }

        errorPair = verifyCompanyName();
        if (errorPair != null) {
            focusView = mCompanyNameET;
            utFormError(errorPair.first,true);
            mCompanyNameTIL.setError(errorPair.second);
        }

        errorPair = verifyEmail();
        if (errorPair != null) {
            focusView = mEmailET;
            utFormError(errorPair.first,true);
            mEmailTIL.setError(errorPair.second);
        }

        errorPair = verifyPassword();
        if (errorPair != null) {
            focusView = mPasswordET;
            utFormError(errorPair.first,true);
            mPasswordTIL.setError(errorPair.second);
        }


        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns null when valid, otherwise a pair of tracking code and message; the code becomes the
     * "result" of the tracking event.
     */
    public Pair<String, String> verifyFirstName() {
        String errCode = null;
        String errMsg = null;

        mFirstNameStr = mFirstNameET.getText().toString().trim();
        if (TextUtils.isEmpty(mFirstNameStr)) {
            errMsg = getString(R.string.aliuser_signup_error_first_name_can_not_be_empty);
            errCode = "EmptyFirstName";
        } else{
            boolean first_name = REG_NAME.matcher(mFirstNameStr).matches();
            if (!first_name) {
                errMsg = getString(R.string.aliuser_signup_error_company_name_invalidate);
                errCode = "NotEnglishFirstName";
            }
        }
        if (errMsg == null || errCode == null) {
            return null;
        }
        return new Pair<>(errCode, errMsg);
    }

    /**
     * Same flow as verifyFirstName, applied to the last-name field with its own codes.
     */
    public Pair<String, String> verifyLastName() {
        String errCode = null;
        String errMsg = null;

        mLastNameStr = mLastNameET.getText().toString().trim();
        if (TextUtils.isEmpty(mLastNameStr)) {
            errMsg = getString(R.string.aliuser_signup_error_last_name_can_not_be_empty);
            errCode = "EmptyLastName";
        } else {
            boolean last_name = REG_NAME.matcher(mLastNameStr).matches();
            if (!last_name) {
                errMsg = getString(R.string.aliuser_signup_error_company_name_invalidate);
                errCode = "NotEnglishLastName";
            }
        }
        if (errMsg == null || errCode == null) {
            return null;
        }
        return new Pair<>(errCode, errMsg);
    }

    /**
     * An empty field reports EmptyCompany; any text that is not 1 to 256 ASCII characters reports
     * NotEnglishCompany.
     */
    public Pair<String, String> verifyCompanyName() {
        String errCode = null;
        String errMsg = null;

        mCompanyNameStr = mCompanyNameET.getText().toString().trim();
        if (TextUtils.isEmpty(mCompanyNameStr)) {
            errMsg = getString(R.string.aliuser_signup_error_company_name_can_not_be_empty);
            errCode = "EmptyCompany";
        } else{
            boolean company_name = REG_COMPANY_NAME.matcher(mCompanyNameStr).matches();
            if (!company_name) {
                errMsg = getString(R.string.aliuser_signup_error_company_name_invalidate);
                errCode = "NotEnglishCompany";
            }
        }
        if (errMsg == null || errCode == null) {
            return null;
        }
        return new Pair<>(errCode, errMsg);
    }

    /**
     * The three checks after the empty test are not chained with else, so each later failure
     * overwrites the earlier one. The exclusion checks therefore take precedence over an invalid
     * format, and the REG_EMAIL_NO_YAHOO check, which runs last, decides the message when both
     * exclusions fail. Both exclusions share the code NotSupportedEmail.
     */
    public Pair<String, String> verifyEmail() {
        String errCode = null;
        String errMsg = null;

        mEmailStr = mEmailET.getText().toString().trim();
        if (TextUtils.isEmpty(mEmailStr)) {
            errMsg = getString(R.string.aliuser_signup_error_email_can_not_be_empty);
            errCode = "EmptyEmail";
        }

        if (!TextUtils.isEmpty(mEmailStr)) {
            boolean emailMatcher = REG_EMAIL.matcher(mEmailStr).matches();
            if (!emailMatcher) {
                errMsg = getString(R.string.aliuser_signup_error_email_invalidate);
                errCode = "InvalidEmail";
            }
        }

        if (!TextUtils.isEmpty(mEmailStr)) {
            boolean isNotAlibabaMail = REG_EMAIL_NO_ALIBABA.matcher(mEmailStr).matches();
            if (!isNotAlibabaMail) {
                errMsg = getString(R.string.aliuser_signup_error_email_alibaba);
                errCode = "NotSupportedEmail";
            }
        }

        if (!TextUtils.isEmpty(mEmailStr)) {
            boolean isNotYahooMail = REG_EMAIL_NO_YAHOO.matcher(mEmailStr).matches();
            if (!isNotYahooMail) {
                errMsg = getString(R.string.aliuser_signup_error_email_yahoo);
                errCode = "NotSupportedEmail";
            }
        }

        if (errMsg == null || errCode == null) {
            return null;
        }
        return new Pair<>(errCode, errMsg);
    }

    /**
     * Length is tested on the trimmed text before composition, which gives two distinct codes:
     * "abc12" (5 characters) yields InvalidPassword6to20, and "abcdefg" (letters only) yields
     * InvalidPasswordLettersNumbersSymbols. Both use the same message.
     */
    public Pair<String, String> verifyPassword() {
        String errCode = null;
        String errMsg = null;

        mPasswordStr = mPasswordET.getText().toString().trim();
        if (TextUtils.isEmpty(mPasswordStr)) {
            errMsg = getString(R.string.aliuser_signup_error_password_can_not_be_empty);
            errCode = "EmptyPassword";
        } else {
            if(mPasswordStr.length() < 6 || mPasswordStr.length() > 20) {
                errMsg = getString(R.string.aliuser_signup_error_password_invalidate);
                errCode = "InvalidPassword6to20";
            } else {
                boolean password = REG_PASSWORD.matcher(mPasswordStr).matches();
                if (!password) {
                    errMsg = getString(R.string.aliuser_signup_error_password_invalidate);
                    errCode = "InvalidPasswordLettersNumbersSymbols";
                }
            }
        }
        if (errMsg == null || errCode == null) {
            return null;
        }
        return new Pair<>(errCode, errMsg);
    }

    /**
     * The event is sent even when result is empty, but in that case without either property.
     */
    public void utFormError(String result, boolean isSubmitForm) {
        Properties properties = new Properties();
        if(!TextUtils.isEmpty(result)) {
            properties.setProperty("result", result);
            properties.setProperty("isSubmitForm", String.valueOf(isSubmitForm));
        }
        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Info_Fail", "", properties);
    }

    /**
     * Must be called before initViews to affect the SNS tip and the prefill; buildRegisterParam
     * and the SMS callbacks also read this field later.
     */
    public void setOnRegisterFormSNS(OnRegisterFormSNS snsSupported) {
        this.onRegisterFormSNS = snsSupported;
    }

    /**
     * Read only in initViews, so it has to be set before the view is created.
     */
    public void setRegisterForm(RegisterForm registerForm) {
        mRegisterForm = registerForm;
    }

    protected OnRegisterFormSNS onRegisterFormSNS;

    protected RegisterForm mRegisterForm;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Finds the changed field by comparing each EditText's Editable hash with the changed
     * sequence. Typing never shows a new error: a field is re-validated only while its layout has
     * error enabled, and its error is cleared once the check passes. Re-validation also updates
     * that field's cached string.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mEmailET.getText().hashCode() == s.hashCode()) {
            if (!mEmailTIL.isErrorEnabled()) {
                return;
            }
            if (verifyEmail() != null) {
                return;
            }

            mEmailTIL.setErrorEnabled(false);
            mEmailTIL.setError("");
            return;
        }

        if (mPasswordET.getText().hashCode() == s.hashCode()) {
            if (!mPasswordTIL.isErrorEnabled()) {
                return;
            }

            if (verifyPassword() != null) {
                return;
            }

            mPasswordTIL.setErrorEnabled(false);
            mPasswordTIL.setError("");
            return;
        }

        if (mLastNameET.getText().hashCode() == s.hashCode()) {
            if (!mLastNameTIL.isErrorEnabled()) {
                return;
            }

            if (verifyLastName() != null) {
                return;
            }

            mLastNameTIL.setErrorEnabled(false);
            mLastNameTIL.setError("");
            return;
        }

        if (mFirstNameET.getText().hashCode() == s.hashCode()) {
            if (!mFirstNameTIL.isErrorEnabled()) {
                return;
            }

            if (verifyFirstName() != null) {
                return;
            }

            mFirstNameTIL.setErrorEnabled(false);
            mFirstNameTIL.setError("");
            return;
        }

        if (mCompanyNameET.getText().hashCode() == s.hashCode()) {
            if (!mCompanyNameTIL.isErrorEnabled()) {
                return;
            }

            if (verifyCompanyName() != null) {
                return;
            }

            mCompanyNameTIL.setErrorEnabled(false);
            mCompanyNameTIL.setError("");
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Clears the password text and every error but keeps the other field contents; the null checks
     * allow a call before initViews.
     */
    public void resetRegisterForm() {
        if (mPasswordET != null) {
            mPasswordET.setText("");
        }
        if(mFirstNameTIL != null) {
            mFirstNameTIL.setError("");
        }
        if(mLastNameTIL != null) {
            mLastNameTIL.setError("");
        }
        if(mCompanyNameTIL != null) {
            mCompanyNameTIL.setError("");
        }
        if(mEmailTIL != null) {
            mEmailTIL.setError("");
        }
        if(mPasswordTIL != null) {
            mPasswordTIL.setError("");
        }
    }

    /**
     * Shows progress and runs the presenter's register call through CoordinatorWrapper. The result
     * always comes back through the view callbacks, and the method returns true whatever happens.
     */
    public boolean submitRegisterForm(final OceanRegisterParam registParam) {
        showLoading();
        new CoordinatorWrapper().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.register(registParam);
            }
        });
        return true;
    }

    /**
     * Entry point after the sub-page privacy step. It re-validates because the fields may have
     * changed meanwhile, overrides the null marketing value with the explicit choice, and stores
     * that choice for the post-verification resubmit.
     */
    public void submitRegisterFormAfterPrivacy(boolean agreeMarketing) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (!submitFormatValidation()) {
            return;
        }
        OceanRegisterParam initParam = buildRegisterParam();
        initParam.agreeMarketing = agreeMarketing;
        mSubPageAgreeMarketing = agreeMarketing;
        initParam.mobileNum = getPhoneNum();
        submitRegisterForm(initParam);
    }

    /**
     * Base form has no phone field, so every submission path sends "" as mobileNum.
     */
    public String getPhoneNum() {
        return "";
    }

    /**
     * Sends the slider event with "T", re-enables the fields, validates, and reports the outcome
     * with the app language when one is known. In sub-page mode it only opens the host's privacy
     * step, which later calls submitRegisterFormAfterPrivacy. In flat dynamic mode a toast blocks
     * submission until the must-agree items are ticked, even if the method is called with the
     * button disabled.
     */
    public void submit() {
        if (!isActivityAvaiable()) {
            return;
        }

        Properties prop = new Properties();
        prop.setProperty("result", "T");
        Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (currentLanguage != null) {
            prop.setProperty("app_language", currentLanguage.toString());
        }
        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Slider_Result", prop);

        setFormEditTextEnabled(true);

        if (!submitFormatValidation()) {
            Properties fpr = new Properties();
            fpr.setProperty("result", "F");
            if (currentLanguage != null) {
                fpr.setProperty("app_language", currentLanguage.toString());
            }
            UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Info_Result", fpr);
            return;
        }
        Properties spr = new Properties();
        spr.setProperty("result", "T");
        if (currentLanguage != null) {
            spr.setProperty("app_language", currentLanguage.toString());
        }
        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Info_Result", spr);

        if (isPrivacySubPageMode()) {
            FragmentActivity act = getActivity();
            if (act instanceof AliUserRegisterActivity) {
                ((AliUserRegisterActivity) act).openRegisterPrivacyTermsStep();
            }
            return;
        }

        if (usesDynamicFlatPrivacy() && !isDynamicPrivacyMustAgreeSatisfied()) {
            toast(getString(R.string.aliuser_register_privacy_must_agree), -1);
            return;
        }

        OceanRegisterParam initParam = buildRegisterParam();
        initParam.mobileNum = getPhoneNum();
        submitRegisterForm(initParam);
    }

    /**
     * Value reported as "haveCompany" in the success tracking event; empty here.
     */
    public String haveCompany() {
        return "";
    }

    /**
     * Needs both country data and the country layout; the flag URL is built from the model's base
     * URL and country code and loaded through the data provider's image loader.
     */
    public void updateCountryDisplay() {

        if (mCountryData == null || mCountryLayout == null) {
            return;
        }

        mCountryTV.setText(mCountryData.countryName);
        String flagUrl = CountryUtils.getCountryFlagUrl(mCountryData.countryFlagBaseUrl, mCountryData.countryCode);
        DataProviderFactory.getDataProvider().getImageLoader().show(getContext(), mCountryFlag, flagUrl);
    }

    /**
     * The event name carries the register type as a suffix, so an empty type yields
     * "Register_Result_". The same name is committed as a monitor success.
     */
    public void registerSuccessHit(String thirdType) {
        Properties register_result_ut = new Properties();
        register_result_ut.setProperty("result", "continueLoginToken");
        register_result_ut.setProperty("haveCompany", haveCompany());

        Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (currentLanguage != null) {
            register_result_ut.setProperty("app_language", currentLanguage.toString());
        }
        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result_" + thirdType, register_result_ut);

        AppMonitorAdapter.commitSuccess("Page_Member_Register", "Register_Result_" + thirdType);
    }

    public ActionBar getActionBar() {
        return getSupportActionBar();
    }

    @Override
    public IcbuBaseActivity getBaseActivity() {
        return mAttachedActivity;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_register_foreign_form;
    }

    /**
     * Inner class because it needs getContext. In LTR, a touch counts as on the icon when its x
     * offset from the view's screen left is at least getRight() minus the icon width. In RTL it
     * counts when the offset is no greater than the icon width. A DOWN on the icon is consumed, so
     * the EditText's own touch handling never receives it.
     */
    public class OnPasswordTouchListener implements View.OnTouchListener {

        private OnPasswordTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!(v instanceof EditText)) {
                return false;
            }

            EditText editText = (EditText) v;
            int selectionEnd = editText.getSelectionEnd();//保存一下光标的位置

            int loc[] = new int[2];
            v.getLocationOnScreen(loc);
            boolean isRtl = ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if ((!isRtl &&
                        ((event.getRawX() - loc[0]) >= (editText.getRight() - TextViewCompat.getCompoundDrawablesRelative(editText)[2].getBounds().width())))// 确保点击区域是图标区域
                        ||
                        (isRtl &&
                                ((event.getRawX() - loc[0]) <= TextViewCompat.getCompoundDrawablesRelative(editText)[2].getBounds().width()))) {
                    return true;
                }
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if ((!isRtl &&
                        ((event.getRawX() - loc[0]) >= (editText.getRight() - TextViewCompat.getCompoundDrawablesRelative(editText)[2].getBounds().width())))// 确保点击区域是图标区域
                        ||
                        (isRtl) &&
                                ((event.getRawX() - loc[0]) <= TextViewCompat.getCompoundDrawablesRelative(editText)[2].getBounds().width())) {
                    if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.aliuser_ic_visibility);
                        if (drawable != null) {
                            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_orange), PorterDuff.Mode.SRC_IN);
                        }
                        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(editText, null,null, drawable,null);
                        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        editText.setSelection(selectionEnd);
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.aliuser_ic_visibility_off);
                        if (drawable != null) {
                            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_666666), PorterDuff.Mode.SRC_IN);
                        }
                        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(editText, null,null, drawable,null);
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        editText.setSelection(selectionEnd);
                    }
                    return true;
                }

            }
            return false;
        }
    }

    /**
     * Country opens the country list, the agreement text opens the agreement page, and the submit
     * button runs the whole submit flow; each tap also sends a control tracking event except
     * submit.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aliuser_country_select_layout) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Reg", "Btn_CountrySelect");
            NavigatorManager.getInstance()
                    .navToCountryListPage(getActivity(), false);
        } else if (id == R.id.aliuser_register_agreement_tv) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Reg", "Btn_Protol");
            NavigatorManager.getInstance().navToWebViewPage(getActivity(), URL_AGREEMENT, new LoginParam(), null);
        } else if (id == R.id.aliuser_register_submit_btn) {
            this.submit();
        }
    }

    @Override
    public void showLoading() {
        showProgress("");
    }

    /**
     * Skips the dismiss when the fragment has lost its activity or the activity is finishing.
     */
    @Override
    public void dismissLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgress();
    }

    /**
     * Wraps the response in a TemporarySession and passes it through the beforeLoginSuccess hook.
     * Loading is dismissed on both outcomes, but login data is processed only on success.
     */
    public void onSuccess(String loginType, RpcResponse unifyLoginRes) {
        final RpcResponse loginResItem = unifyLoginRes;
        final String thisLoginType = loginType;

        TemporarySession session = BaseLoginPresenter.createTemporarySession(unifyLoginRes);

        beforeLoginSuccess(session, new AliUserLoginFragment.LoginResultCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                onLoginSuccess(thisLoginType, loginResItem);
            }

            @Override
            public void onFail() {
                dismissLoading();
            }
        });

    }

    /**
     * An empty login type falls back to the manual-login type. The return data is processed before
     * the local success broadcast is sent; a null response or return value does nothing.
     */
    public void onLoginSuccess(String loginType, RpcResponse<LoginReturnData> loginResponse) {
        if (loginResponse == null) {
            return;
        }
        LoginReturnData returnData = loginResponse.returnValue;
        if (returnData != null) {
            Map<String, String> loginBizResult = new HashMap<>();
            if(!TextUtils.isEmpty(loginType)) {
                loginBizResult.put("loginType", loginType);
            } else{
                loginBizResult.put("loginType", LoginConstants.LoginSuccessType.TBLoginTypeManualLogin.getType());
            }
            LoginDataHelper.processLoginReturnData(false, returnData, loginBizResult);

            Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
            boolean result = BroadCastHelper.sendLocalBroadCast(intent);
            TLogAdapter.d(TAG, "send login success broadcast finish:sendResult = " + result);
        }
    }

    /**
     * The default passes straight through; an override can run extra steps and call onSuccess or
     * onFail later.
     */
    public void beforeLoginSuccess(TemporarySession session, AliUserLoginFragment.LoginResultCallback callback) {
        callback.onSuccess();
    }

    /**
     * Request code 1001 links this launch to the check in onActivityResult.
     */
    @Override
    public void onNeedVerification(String verificationToken, int verificationType) {
        dismissLoading();
        AliUserVerificationActivity.startVerifyActivity(this, verificationToken, 1001);
    }

    /**
     * Acts only on RESULT_OK for request 1001 with data present. The request is rebuilt from the
     * cached strings without re-validating, and in sub-page mode the stored marketing choice is
     * restored. The nc* fields and session id then come from the "registerParam" extra before
     * validateAndRegister is called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            showLoading();
            OceanRegisterParam registParam = buildRegisterParam();
            registParam.mobileNum = getPhoneNum();
            if (isPrivacySubPageMode()) {
                registParam.agreeMarketing = mSubPageAgreeMarketing;
            }
            OceanRegisterParam intentRegParam = data.getParcelableExtra("registerParam");
            registParam.ncSessionId = intentRegParam.ncSessionId;
            registParam.ncSignature = intentRegParam.ncSignature;
            registParam.ncToken = intentRegParam.ncToken;
            registParam.sessionId = intentRegParam.sessionId;
            this.mPresenter.validateAndRegister(registParam);
        }
    }


    /**
     * The SNS type is sent only when an SNS account exists, otherwise "". This path passes the
     * phone number and country to the SMS page.
     */
    @Override
    public void onRegisterCNSMS(final OceanRegisterResult initResult) {
        dismissLoading();

        Activity activity = mAttachedActivity;
        String thirdType = "";
        if (onRegisterFormSNS != null && onRegisterFormSNS.getSNSSignInAccount() != null) {
            thirdType = onRegisterFormSNS.getSNSSignInAccount().snsType;
        }
        NavigatorManager.getInstance().navToSMSVerficationPage(activity, initResult.sdkSessionId, getPhoneNum(), mCountryData, thirdType);
    }

    /**
     * Same as the path above, except that no phone number is passed to the SMS page.
     */
    @Override
    public void onRegisterForeignSMS(OceanRegisterParam registerParam, OceanRegisterResult initResult) {
        dismissLoading();
        String thirdType = "";
        if (onRegisterFormSNS != null && onRegisterFormSNS.getSNSSignInAccount() != null) {
            thirdType = onRegisterFormSNS.getSNSSignInAccount().snsType;
        }
        NavigatorManager.getInstance().navToSMSVerficationPage(mAttachedActivity, initResult.sdkSessionId, null, mCountryData, thirdType);

    }

    /**
     * Tracks the failure under "Register_Result", with "_" and the SNS type appended when an SNS
     * account exists, and re-enables the fields. Error code 100007 shows a dialog whose login
     * button opens login with the typed email prefilled and site 4. Every other code shows a
     * snackbar, falling back to a generic server message when errMsg is empty.
     */
    @Override
    public void onRegisterFail(int errCode, String errMsg) {
        dismissLoading();

        Properties properties = new Properties();
        properties.setProperty("result", "false");

        if (!TextUtils.isEmpty(errMsg)) {
            properties.setProperty("regFailMsg", errMsg);
        }
        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result"+ (onRegisterFormSNS != null && onRegisterFormSNS.getSNSSignInAccount() != null ? "_" + onRegisterFormSNS.getSNSSignInAccount().snsType : ""), String.valueOf(errCode), properties);

        setFormEditTextEnabled(true);
        if (errCode == 100007) {
            alert("", errMsg, getString(R.string.aluLogin), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserTrackAdapter.sendUT("ICBU_Page_Reg", "Alireg_emailpopup_Login", null);
                    LoginParam lparam = new LoginParam();
                    lparam.loginAccount = mEmailET.getText().toString();
                    lparam.loginSite = 4;
                    ServiceFactory.getService(NavigatorService.class).navToLoginPage(mAttachedActivity, JSON.toJSONString(lparam), true, true);
                }
            }, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UserTrackAdapter.sendUT("ICBU_Page_Reg", "Alireg_emailpopup_cancel", null);
                }
            });
            return;
        }
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getString(R.string.aliuser_sever_error);
        }
        snackBar(errMsg, 0);
    }

    /**
     * Opens the given URL in the web view with the data provider's current site and an empty
     * scene.
     */
    @Override
    public void onH5(String h5Url) {
        UrlParam urlParam =  new UrlParam();
        urlParam.scene = "";
        urlParam.url = h5Url;
        urlParam.site = DataProviderFactory.getDataProvider().getSite();
        ServiceFactory.getService(NavigatorService.class).openWebViewPage(mAttachedActivity, urlParam);
    }

    /**
     * After tracking, it hands the new session id as a login token to the login page, serialised
     * as JSON, with token type "Reg", scene "1012" and site 4; the SNS type is set only when the
     * register type is non-empty.
     */
    @Override
    public void onRegisterSuccess(String registerType, String sdkSessionId) {
        dismissLoading();
        registerSuccessHit(registerType);
        LoginParam lparam = new LoginParam();
        lparam.token = sdkSessionId;
        lparam.scene = "1012";
        lparam.tokenType = "Reg";
        lparam.loginSite = 4;
        if (!TextUtils.isEmpty(registerType)) {
            lparam.snsType = registerType;
        }
        ServiceFactory.getService(NavigatorService.class).navToLoginPage(mAttachedActivity, JSON.toJSONString(lparam), true, true);
    }

    /**
     * The presenter is released before the fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        mPresenter.onDestory();
        super.onDestroy();
    }

    /**
     * Reads all arguments when present; without a "PARAM_SITE" entry the field default of 4 is
     * kept. The patterns are compiled here so that validation can run later, and the two
     * presenters are created with this view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCountryData = (RegisterCountryModel) getArguments().getParcelable("PARAM_COUNTRY_DATA");
            mRegistSite = getArguments().getInt("PARAM_SITE", mRegistSite);
            mRegisterEmail = getArguments().getString("PARAM_EMAIL");
            mPrivacyDisplayStyle = getArguments().getInt("PARAM_PRIVACY_DISPLAY_STYLE", 0);
            mPrivacyConfigJson = getArguments().getString("PARAM_PRIVACY_CONFIG_JSON");
        }
        initPattern();

        mPresenter = new RegisterFormPresenter(this);
        mTokenLoginPresenter = new TokenLoginPresenter(this);
    }

    /**
     * Site defaulting to 4 and overridable through the "PARAM_SITE" argument.
     */
    protected int mRegistSite = 4;

    /**
     * Re-syncs privacy config and country with the host on every resume while the fragment is
     * attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof AliUserRegisterActivity && isAdded()) {
            refreshPrivacyConfigFromActivity();
        }
    }

    /**
     * Only the value 1 selects the sub-page flow.
     */
    public boolean isPrivacySubPageMode() {
        return mPrivacyDisplayStyle == 1;
    }

    @Override
    public void toast(String msg, int duration) {
        super.toast(msg,duration);
    }

    /**
     * Reports whether the activity is still available, using the same check that guards both
     * submit paths.
     */
    @Override
    public boolean isActive() {
        return isActivityAvaiable();
    }
}
