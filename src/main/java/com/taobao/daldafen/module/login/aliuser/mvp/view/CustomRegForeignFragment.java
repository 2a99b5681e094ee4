/*
 * Runs the email-and-password registration form on top of BaseRegisterFormFragment: it wires the
 * title bar, the consent checkboxes, the login link and focus validation, and logs each user step
 * and server outcome through BusinessTrackInterface. Whether the submit button is enabled is
 * recomputed by resetSubmitBtnEnableStatus after every keystroke, checkbox toggle and privacy-mode
 * change. The result comes from email and password validation plus one of three consent rules:
 * sub-page mode, dynamic flat privacy, or the legacy privacy checkbox in this layout. Views are
 * looked up in onCreateView after super.onCreateView, so mSubmitBtn and the edit texts exist
 * before any enable check runs.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ali.user.mobile.icbu.register.ui.form.BaseRegisterFormFragment;
import com.ali.user.mobile.icbu.register.util.RegisterPrivacyTermsUiHelper;
import com.ali.user.mobile.icbu.register.util.RegistrationPrivacyConsentHelper;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyConfigDTO;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyItemDTO;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomRegForeignFragment extends BaseRegisterFormFragment implements View.OnFocusChangeListener {
    /**
     * Set by initPrivacyView; until then it is null, which is why the consent checks test for
     * null. Its selected flag, not its image, is the consent state read elsewhere.
     */
    public ImageButton mPrivacyBtn;
    public ImageButton mServiceBtn;

    private void applyHostPrivacyBlockForSubpageMode(View root) {
        View lyt = root.findViewById(R.id.lyt_register_privacy);
        if (lyt != null) {
            // The host checkbox block is shown only when neither sub-page mode nor dynamic flat
            // privacy is active; either flag being true hides it.
            boolean showHost = !this.isPrivacySubPageMode() && !this.usesDynamicFlatPrivacy();
            lyt.setVisibility(showHost ? View.VISIBLE : View.GONE);
        }
        // The enable check depends on the same two mode flags, so it is rerun whenever the
        // visibility decision may have changed.
        this.resetSubmitBtnEnableStatus();
    }

    public boolean checkRegisterInfoCompletable() {
        boolean isEmailAndPasswordOk = true;
        // Both validators always run, so a bad email still lets the password check happen; either
        // returning non-null makes the form incomplete.
        if (this.verifyEmail() != null) {
            isEmailAndPasswordOk = false;
        }
        if (this.verifyPassword() != null) {
            isEmailAndPasswordOk = false;
        }

        // Dynamic flat privacy outside sub-page mode uses its own must-agree rule and never looks
        // at mPrivacyBtn. For example, with must-agree satisfied and a valid email and password,
        // the result is true.
        if (this.usesDynamicFlatPrivacy() && !this.isPrivacySubPageMode()) {
            if (!this.isDynamicPrivacyMustAgreeSatisfied()) {
                return false;
            }
            return isEmailAndPasswordOk;
        }
        // Legacy rule: an unticked privacy box blocks submit unless sub-page mode is on, in which
        // case the box is ignored.
        if (this.mPrivacyBtn != null && !this.mPrivacyBtn.isSelected() && !this.isPrivacySubPageMode()) {
            return false;
        }
        return isEmailAndPasswordOk;
    }

    @Override
    public Map<String, Boolean> collectLegacyFlatPrivacyCheckedState() {
        Map<String, Boolean> selected = new HashMap<>();
        // Returns an empty map when the box is missing or unticked, so no item is reported as
        // agreed.
        if (this.mPrivacyBtn == null || !this.mPrivacyBtn.isSelected()) {
            return selected;
        }
        RegistrationPrivacyConfigDTO parsed = RegisterPrivacyTermsUiHelper.parseConfig(this.mPrivacyConfigJson);
        if (parsed != null && parsed.items != null) {
            List<RegistrationPrivacyItemDTO> items = parsed.items;
            for (RegistrationPrivacyItemDTO it : items) {
                // Only items with a non-empty id, a visible checkbox and marketing set to TRUE are
                // marked. For example, items A (marketing true) and B (marketing false) give
                // {A=true}; no false entries are ever added.
                if (it != null && !TextUtils.isEmpty(it.id) && RegistrationPrivacyConsentHelper.showsCheckbox(it) && Boolean.TRUE.equals(it.marketing)) {
                    selected.put(it.id, Boolean.TRUE);
                }
            }
        }
        return selected;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_registe_fragment;
    }

    @Override
    public int getRegisterPrimaryButtonTextResId() {
        return R.string.register_next_step;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing 0 for both animations disables the activity transition.
        getActivity().overridePendingTransition(0, 0);

        if (AppContext.getInstance().isDeveloper()
                || AppContext.getInstance().isDebug()
                || PhoneInfo.isMeiZuMobile()) {
            // Clearing FLAG_SECURE allows screenshots and screen recording, but only in developer
            // or debug builds or on the device family PhoneInfo detects.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        Bundle bundle = savedInstanceState;
        // super.onCreateView always gets a non-null Bundle, because an empty one replaces a
        // missing saved state.
        if (savedInstanceState == null) {
            bundle = new Bundle();
        }
        View view = super.onCreateView(inflater, container, bundle);

        // title bar click closes the page
        view.findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against finishing twice or acting after the fragment has been detached.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        // email and password focus listener
        mEmailET.setOnFocusChangeListener(this);
        // Both fields report to onFocusChange, which validates when focus leaves them.
        mPasswordET.setOnFocusChangeListener(this);

        // privacy btn
        initPrivacyView(view);

        // service btn
        initAgreeView(view);

        // go to login view
        initGotoLoginView(view);

        // Runs last so that mPrivacyBtn already exists when the enable check reads it.
        applyHostPrivacyBlockForSubpageMode(view);

        return view;
    }

    public void initPrivacyView(View view) {
        LanguageInterface.getInstance().getAppLanguageSetting();

        mPrivacyBtn = (ImageButton)view.findViewById(R.id.privacy_radio_btn);
        mPrivacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.agree_privacy.1");
                trackMap.put("country", "foreign");

                // Toggles the selected flag and the matching image together; the flag is what
                // checkRegisterInfoCompletable and collectLegacyFlatPrivacyCheckedState read.
                if (mPrivacyBtn.isSelected()) {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mPrivacyBtn.setSelected(false);
                    trackMap.put("isSelect", "0");
                }
                else {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mPrivacyBtn.setSelected(true);
                    trackMap.put("isSelect", "1");
                }
                resetSubmitBtnEnableStatus();

                BusinessTrackInterface.getInstance().onClickEvent("page_register", "agree_privacy", trackMap);
            }
        });

        TextView privacyText = (TextView)view.findViewById(R.id.privacy_has_read);
        String memeberAgreement = getString(R.string.icbu_seller_register_member_protocol);
        String userTerms = getString(R.string.icbu_seller_register_user_terms);
        String privacyPolicy = getString(R.string.icbu_seller_register_privacy_policy);
        String text = getString(R.string.icbu_seller_register_privacy_check);
        // The three placeholders are replaced with localized link titles before the span is built,
        // so the span offsets refer to the final text.
        text = text.replace("{{aaa}}", memeberAgreement);
        text = text.replace("{{bbb}}", userTerms);
        text = text.replace("{{ccc}}", privacyPolicy);
        SpannableString spString = new SpannableString(text);
        String url = "https://terms.alicdn.com/legal-agreement/terms/platform_service/20230224134229512/20230224134229512.html";
        // Each title is made clickable on its first occurrence in the text; a title missing from
        // the translated string is left as plain text.
        spanStringEdit(text, spString, memeberAgreement, url);
        url = "https://terms.alicdn.com/legal-agreement/terms/platform_service/20230224145817207/20230224145817207.html";
        spanStringEdit(text, spString, userTerms, url);
        url = "https://terms.alicdn.com/legal-agreement/terms/privacy/20221021115240862/20221021115240862.html";
        spanStringEdit(text, spString, privacyPolicy, url);
        privacyText.setText(spString);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setClickable(true);

        // Sets the initial submit state from whatever selected state the layout gives the
        // checkbox.
        resetSubmitBtnEnableStatus();
    }

    public void initAgreeView(View view) {
        mServiceBtn = (ImageButton)view.findViewById(R.id.service_radio_btn);
        // The service box starts ticked. Its toggle is attached to the text beside it rather than
        // to the button.
        mServiceBtn.setSelected(true);

        TextView view2 = (TextView)view.findViewById(R.id.service_has_read);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.agree_service.1");
                trackMap.put("country", "foreign");

                if (mServiceBtn.isSelected()) {
                    mServiceBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mServiceBtn.setSelected(false);
                    trackMap.put("isSelect", "0");
                }
                else {
                    mServiceBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mServiceBtn.setSelected(true);
                    trackMap.put("isSelect", "1");
                }
                resetSubmitBtnEnableStatus();

                BusinessTrackInterface.getInstance().onClickEvent("page_register", "agree_service", trackMap);
            }
        });
    }

    public void initGotoLoginView(View view) {
        // 已有账号，去登录
        TextView gotoLoginView = (TextView)view.findViewById(R.id.cancel_register_to_login);
        gotoLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.login.1");
                trackMap.put("country", "foreign");
                BusinessTrackInterface.getInstance().onClickEvent("page_register", "login", trackMap);
                // Leaving the page is done by finishing the activity, so this assumes the user
                // came from the login screen.
                getActivity().finish();
            }
        });
    }

    /**
     * 找到特定文字并添加点击事件
     */
    public void spanStringEdit(final String text, final SpannableString spString, final String value, final String url) {
        // indexOf returns -1 when value is absent. For example, text "Read A and B" with value "A"
        // gives start 5 and end 6; an absent value gives start -1, and the method returns before
        // adding a span.
        final int start = text.indexOf(value);
        final int end = start + value.length();
        if (start < 0 || end > spString.length()) {
            return;
        }

        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the document in the in-app container and then logs which link was
                // followed.
                ContainerRouter.getsInstance().router(getActivity(), url);

                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.privacy_info.1");
                trackMap.put("country", "foreign");
                trackMap.put("url", url);
                BusinessTrackInterface.getInstance().onClickEvent("page_register", "privacy_info", trackMap);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super is not called, so only the red colour is applied and the default link
                // colour and underline are not.
                ds.setColor(Color.parseColor("#FF3030"));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * onH5, onNeedVerification and onRegisterForeignSMS each log the same goto_sms success event,
     * told apart by the scene string after super has handled the next step.
     */
    @Override
    public void onH5(String url) {
        super.onH5(url);
        trackNextStepSuccess("onH5");
    }

    @Override
    public void onNeedVerification(String cellphone, int accountStatus) {
        super.onNeedVerification(cellphone, accountStatus);
        trackNextStepSuccess("onNeedVerification");
    }

    @Override
    public void onRegisterForeignSMS(OceanRegisterParam param, OceanRegisterResult result) {
        super.onRegisterForeignSMS(param, result);
        trackNextStepSuccess("onRegisterForeignSMS");
    }

    @Override
    public void onRegisterSuccess(String loginId, String havanaId) {
        super.onRegisterSuccess(loginId, havanaId);
        TrackMap trackMap = new TrackMap();
        trackMap.put("spm", "a27e9.page_register.success.1");
        trackMap.put("ct", "foreign");

        BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("page_register"), "success", "1", trackMap);
    }

    @Override
    public void onRegisterFail(int status, String errorMsg) {
        // Hides the progress indicator before anything else, so a tracking error cannot leave it
        // showing.
        dismissLoading();

        TrackMap trackMap = new TrackMap();
        trackMap.put("spm", "a27e9.page_register.goto_sms.1");
        trackMap.put("isSuccess", "0");
        trackMap.put("errorCode", String.valueOf(status));
        // An empty server message is logged as "unknown", while the snack bar falls back to the
        // localized server_error string.
        trackMap.put("errorMsg", TextUtils.isEmpty(errorMsg)? "unknown": errorMsg);
        trackMap.put("ct", "foreign");
        BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("page_register"), "goto_sms", "1", trackMap);

        // Re-enables the form fields so the user can correct input and submit again.
        setFormEditTextEnabled(true);
        String snackBarText = errorMsg;
        if(TextUtils.isEmpty(snackBarText)) {
            snackBarText = getString(R.string.server_error);
        }
        snackBar(snackBarText, 0);
    }

    @Override
    public void updateCountryDisplay() {
        super.updateCountryDisplay();
        // Logs a country switch only when the fragment is visible and a country is set.
        if (!isVisible() || mCountryData == null) {
            return;
        }

        TrackMap trackMap = new TrackMap();
        trackMap.put("spm", "a27e9.page_register.switch_country.1");
        trackMap.put("country", mCountryData.countryName);
        BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("page_register"), "switch_country", "1", trackMap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The submit tap is logged before super.onClick runs, so it is recorded even when
        // validation then rejects the form.
        if (id == R.id.aliuser_register_submit_btn) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.page_register.submit.1");
            trackMap.put("country", "foreign");

            BusinessTrackInterface.getInstance().onClickEvent("page_register", "submit", trackMap);
        }

        super.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when focus leaves a field, not when a field gains focus.
        if (hasFocus) {
            return;
        }

        Pair errorText;

        int id = v.getId();
        if (id == R.id.aliuser_register_email_et) {
            errorText = verifyEmail();
            if (errorText != null) {
                // The Pair holds an error key in first and a display message in second; false
                // marks a blur check, while submitFormatValidation passes true.
                utFormError((String)errorText.first, false);
                mEmailTIL.setError((CharSequence)errorText.second);
            }
        }
        else if (id == R.id.aliuser_register_password_et) {
            errorText = verifyPassword();
            if (errorText != null) {
                utFormError((String)errorText.first, false);
                mPasswordTIL.setError((CharSequence)errorText.second);
            }
        }
    }

    @Override
    public boolean submitFormatValidation() {

        Pair errorText;
        View requestFocusView = null;

        // Both fields are validated so both errors are shown at once. The password check runs
        // second, so when both fail, focus goes to the password field.
        errorText = verifyEmail();
        if (errorText != null) {
            requestFocusView = mEmailET;
            utFormError((String) errorText.first, true);
            mEmailTIL.setError((CharSequence) errorText.second);
        }

        errorText = verifyPassword();
        if (errorText != null) {
            requestFocusView = mPasswordET;
            utFormError((String) errorText.first, true);
            mPasswordTIL.setError((CharSequence) errorText.second);
        }

        if (requestFocusView != null) {
            requestFocusView.requestFocus();
            // Returning false stops the submit; true lets the base class continue.
            return false;
        }

        return  true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Recomputed on every text change so the button follows the input as the user types.
        resetSubmitBtnEnableStatus();
    }

    @Override
    public void refreshPrivacyConfigFromActivity() {
        super.refreshPrivacyConfigFromActivity();
        // getView is null before the view exists or after it is destroyed, so a refresh arriving
        // then only updates the config.
        if (getView() != null) {
            applyHostPrivacyBlockForSubpageMode(getView());
        }
    }

    @Override
    public boolean usesHostRegisterPrivacyBlock() {
        // Tells the base class that this layout provides its own privacy block, which
        // applyHostPrivacyBlockForSubpageMode then shows or hides.
        return true;
    }

    @Override
    public void onPrivacyPresentationModeApplied() {
        View rootView = getView();
        if (rootView != null) {
            applyHostPrivacyBlockForSubpageMode(rootView);
        }
    }

    @Override
    public void notifyFlatPrivacyConsentChanged() {
        // Dynamic consent is checked in checkRegisterInfoCompletable, so a change there only needs
        // the button recomputed.
        this.resetSubmitBtnEnableStatus();
    }

    public void resetSubmitBtnEnableStatus() {
        // Needs mSubmitBtn from the base view, so it is called only after super.onCreateView has
        // run.
        boolean enable = checkRegisterInfoCompletable();
        mSubmitBtn.setEnabled(enable);
    }

    public void trackNextStepSuccess(String scene) {
        TrackMap trackMap = new TrackMap();
        // Uses the same spm and event name as the failure path in onRegisterFail, with isSuccess
        // "1" instead of "0".
        trackMap.put("spm", "a27e9.page_register.goto_sms.1");
        trackMap.put("isSuccess", "1");
        trackMap.put("ct", "foreign");
        trackMap.put("scene", scene);
        BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("page_register"), "goto_sms", "1", trackMap);
    }
}
