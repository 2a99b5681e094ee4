/*
 * Drives a registration form that collects a phone number, email and password, enables its submit
 * button only when the fields and the consent checkboxes allow it, and logs each user action as a
 * click or response tracking event. Text changes, checkbox taps and privacy-mode callbacks all
 * lead to resetSubmitBtnEnableStatus, which re-runs checkRegisterInfoCompletable. Losing focus on
 * a field shows that field's error, and submitFormatValidation checks the fields again on submit.
 * A privacy dialog built in onCreateView guards the third-party sign-in button: agreeing ticks the
 * privacy checkbox and replays that button's click. Both consent checkboxes keep their state in
 * the ImageButton selected flag, which the completeness check reads.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.user.mobile.icbu.register.ui.form.RegisterChinaFormFragment;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.member.BizMember;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.qui.component.CoAlertDialog;

import java.util.regex.Pattern;

public class ChinaRegFragment extends RegisterChinaFormFragment implements View.OnFocusChangeListener {

    /**
     * Matches a literal 1 followed by exactly ten digits, eleven characters in all. For example,
     * 13800000000 matches, 23800000000 fails on the first digit, and 1380000000 fails because it
     * has only ten characters.
     */
    private Pattern REG_PHONE = Pattern.compile("^(1)\\d{10}$");

    /**
     * Created once in onCreateView and reused. It is shown by the other-site register button
     * whenever the privacy checkbox is not selected.
     */
    private CoAlertDialog mCoAlertDialog;

    /**
     * Privacy consent checkbox. Its selected flag, not a separate boolean, is the consent state
     * that checkRegisterInfoCompletable and the other-site button read.
     */
    public ImageButton mPrivacyBtn;

    /**
     * Service consent checkbox. It can be toggled both by itself and by its label text; both paths
     * keep the image and the selected flag in step.
     */
    public ImageButton mServiceBtn;

    public ImageView mTaobaoRegisterBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing 0 for both animations turns off the activity transition animation.
        getActivity().overridePendingTransition(0,0);
        // Clearing FLAG_SECURE lets the window be captured in screenshots and screen recordings.
        // This is done only for developer or debug builds, or when the PhoneInfo device check is
        // true.
        if(AppContext.getInstance().isDeveloper() || AppContext.getInstance().isDebug() || PhoneInfo.isMeiZuMobile()){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Replaces a null state with an empty Bundle, so the superclass always receives a non-null
        // bundle.
        if (savedInstanceState==null){
            savedInstanceState = new Bundle();
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View titleLayout = view.findViewById(R.id.layout_title);
        // Tapping the title area closes the screen. The guard skips the call when the fragment is
        // detached or the activity is already finishing.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null && !getActivity().isFinishing()){
                    getActivity().finish();
                }
            }
        });

        // The fragment is the focus listener for all three fields, so onFocusChange tells them
        // apart by view id.
        mPhoneNumberET.setOnFocusChangeListener(this);
        mEmailET.setOnFocusChangeListener(this);
        mPasswordET.setOnFocusChangeListener(this);

        //隐私政策弹窗初始化
        View layout = View.inflate(getContext(), R.layout.privacy_popup_layout, null);
        // The link button inside the popup opens the privacy protocol page and logs a tracking
        // event. It does not close the dialog or change the checkbox.
        layout.findViewById(R.id.privacy_popup_protocol_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerRouter.getsInstance().router(getActivity(), BizMember.getPrivacyProtocol(getActivity()));
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.privacy_alert_see.1");
                trackMap.put("country", "china");
                BusinessTrackInterface.getInstance().onClickEvent(
                        "page_register",
                        "privacy_alert_see",
                        trackMap
                );
            }
        });

        // The positive button calls privacyPositive before logging, so consent is ticked and
        // sign-in starts straight from the dialog. The negative button only logs. Because the
        // dialog is cancelable, dismissing it with back or an outside tap logs nothing.
        mCoAlertDialog = new CoAlertDialog.Builder(getActivity())
                .setView(layout)
                .setCancelable(true)
                .setPositiveButton(R.string.icbu_seller_privacypopup_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        privacyPositive();
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("spm", "a27e9.page_register.privacy_alert_ok.1");
                        trackMap.put("country", "china");
                        BusinessTrackInterface.getInstance().onClickEvent(
                                "page_register",
                                "privacy_alert_ok",
                                trackMap
                        );
                    }
                }).setPositiveButtonColor(R.color.blue)
                .setNegativeButton(R.string.icbu_seller_privacypopup_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("spm", "a27e9.page_register.privacy_alert_cancel.1");
                        trackMap.put("country", "china");
                        BusinessTrackInterface.getInstance().onClickEvent(
                                "page_register",
                                "privacy_alert_cancel",
                                trackMap
                        );
                    }
                })
                .create();

        // Order matters: initPrivacyView calls resetSubmitBtnEnableStatus before initAgreeView has
        // assigned mServiceBtn. The null check on mServiceBtn in checkRegisterInfoCompletable lets
        // that first evaluation run.
        initPrivacyView(view);
        initAgreeView(view);
        initOtherSiteRegisterView(view);
        initGotoLoginView(view);
        return view;
    }

    @Override
    public boolean usesHostRegisterPrivacyBlock() {
        return true;
    }

    @Override
    public void onPrivacyPresentationModeApplied() {
        // getView is null before the view exists or after it is destroyed. In that case nothing is
        // applied.
        if (getView() != null) {
            applyHostPrivacyBlocksForPresentationMode(getView());
        }
    }

    private void applyHostPrivacyBlocksForPresentationMode(@NonNull View rootView) {
        // Host mode is on when either the privacy sub-page mode or the dynamic flat privacy is
        // active. It hides both local consent blocks, matching checkRegisterInfoCompletable, which
        // then stops requiring those checkboxes.
        boolean host = isPrivacySubPageMode() || usesDynamicFlatPrivacy();
        View lytPrivacy = rootView.findViewById(R.id.lyt_register_privacy);
        if (lytPrivacy != null) {
            lytPrivacy.setVisibility(host ? View.GONE : View.VISIBLE);
        }
        View lytService = rootView.findViewById(R.id.lyt_register_service);
        if (lytService != null) {
            lytService.setVisibility(host ? View.GONE : View.VISIBLE);
        }
        // Re-evaluated here because changing the mode changes which consent checks count.
        resetSubmitBtnEnableStatus();
    }

    @Override
    public void refreshPrivacyConfigFromActivity() {
        // The superclass refresh runs first, so the visibility decision below reads the refreshed
        // mode flags.
        super.refreshPrivacyConfigFromActivity();
        if (getView() != null) {
            applyHostPrivacyBlocksForPresentationMode(getView());
        }
    }

    @Override
    public int getRegisterPrimaryButtonTextResId() {
        return R.string.register_next_step;
    }

    @Override
    public void notifyFlatPrivacyConsentChanged() {
        // Consent held by the superclass feeds isDynamicPrivacyMustAgreeSatisfied, so the submit
        // button is re-checked whenever it changes.
        resetSubmitBtnEnableStatus();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_reg_china_fragment;
    }

    /**
     * When the model is null, no arguments Bundle is set at all. Readers of PARAM_COUNTRY_DATA
     * must therefore handle missing arguments.
     */
    public static ChinaRegFragment newInstance(RegisterCountryModel registerCountryModel) {
        ChinaRegFragment chinaRegFragment = new ChinaRegFragment();
        if (registerCountryModel != null) {
            Bundle args = new Bundle();
            args.putParcelable("PARAM_COUNTRY_DATA", registerCountryModel);
            chinaRegFragment.setArguments(args);
        }
        return chinaRegFragment;
    }

    public void resetSubmitBtnEnableStatus() {
        // Submit is enabled only while every check passes. There is no separate error display
        // here.
        boolean completable = checkRegisterInfoCompletable();
        mSubmitBtn.setEnabled(completable);
    }

    public boolean checkRegisterInfoCompletable() {
        // All three verifiers run even after one has failed, so verifyPhoneNum still refreshes
        // mPhoneNumber on each call. Each verifier signals failure with a non-null pair.
        boolean completable = true;

        //邮箱
        Pair<String, String> emailErrorPair = verifyEmail();
        if (emailErrorPair != null) {
            completable = false;
        }
        //密码
        Pair<String, String> pwdErrorPair = verifyPassword();
        if (pwdErrorPair != null) {
            completable = false;
        }
        //手机号
        Pair<String, String> phoneErrorPair = verifyPhoneNum();
        if (phoneErrorPair != null) {
            completable = false;
        }

        // Dynamic privacy outside sub-page mode needs only the host's must-agree check. Plain mode
        // needs both local checkboxes selected. Sub-page mode fails neither the first branch nor
        // the else-if, and it also skips the service check, so no checkbox is required there.
        if (usesDynamicFlatPrivacy() && !isPrivacySubPageMode()) {
            if (!isDynamicPrivacyMustAgreeSatisfied()) {
                completable = false;
            }
        } else if (!isPrivacySubPageMode() && mPrivacyBtn != null && !mPrivacyBtn.isSelected()) {
            completable = false;
        }
        // A null mServiceBtn counts as satisfied, which matters during the first evaluation in
        // onCreateView.
        if (!isPrivacySubPageMode() && !usesDynamicFlatPrivacy() && mServiceBtn != null && !mServiceBtn.isSelected()) {
            completable = false;
        }

        return completable;
    }

    public Pair<String, String> verifyPhoneNum() {
        // A missing field returns null, which the completeness check treats as valid.
        if (mPhoneNumberET == null) {
            return null;
        }
        String errorTips = null;
        String utKey = null;
        // Stores the trimmed text into the inherited mPhoneNumber as a side effect. For example,
        // an input of " 13800000000 " becomes 13800000000 and passes the pattern.
        mPhoneNumber = mPhoneNumberET.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            errorTips = getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate);
            utKey = "empty_phone";
        } else {
            // Empty and malformed input share one message and differ only in their tracking key.
            if (!REG_PHONE.matcher(mPhoneNumber).matches()) {
                errorTips = getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate);
                utKey = "invalid_phone";
            }
        }
        // The pair holds the tracking key first and the message second. This is the order that
        // onFocusChange uses for utFormError and setError.
        if (errorTips != null && utKey != null) {
            return new Pair<>(utKey, errorTips);
        } else {
            return null;
        }
    }

    public void initPrivacyView(View contentView) {
        LanguageInterface.getInstance().getAppLanguageSetting();

        // Assigned before the reset at the end of this method, so the completeness check sees the
        // checkbox in its default state.
        mPrivacyBtn = (ImageButton) contentView.findViewById(R.id.privacy_radio_btn);
        mPrivacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.agree_privacy.1");
                trackMap.put("country", "china");

                // Each tap flips the selected flag and the icon together, and records the new
                // state as isSelect 1 or 0.
                if (mPrivacyBtn.isSelected()) {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mPrivacyBtn.setSelected(false);
                    trackMap.put("isSelect","0");
                } else {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mPrivacyBtn.setSelected(true);
                    trackMap.put("isSelect","1");
                }
                // Recomputed before logging, so the button state is already updated when the event
                // is sent.
                resetSubmitBtnEnableStatus();

                BusinessTrackInterface.getInstance().onClickEvent(
                        "page_register",
                        "agree_privacy",
                        trackMap
                );
            }
        });

        TextView privacyTitle = contentView.findViewById(R.id.privacy_has_read);

        String memberProtocol =  getString(R.string.icbu_seller_register_member_protocol);
        String userTerms =  getString(R.string.icbu_seller_register_user_terms);
        String privacyPolicy =  getString(R.string.icbu_seller_register_privacy_policy);

        // The three placeholders are filled first. The spans are then placed by searching the
        // final text for each term.
        String content = getString(R.string.icbu_seller_register_privacy_check)
                .replace("{{aaa}}", memberProtocol)
                .replace("{{bbb}}", userTerms)
                .replace("{{ccc}}", privacyPolicy);

        SpannableString spannableString = new SpannableString(content);

        String url1 = "https://terms.example/legal-agreement/member_protocol.html";
        String url2 = "https://terms.example/legal-agreement/user_terms.html";
        String url3 = "https://terms.example/legal-agreement/privacy_policy.html";

        // Each term is linked only where it is found in the built text. A term that the translated
        // template does not contain gets no link.
        spanStringEdit(content, spannableString, memberProtocol, url1);
        spanStringEdit(content, spannableString, userTerms , url2);
        spanStringEdit(content, spannableString, privacyPolicy, url3);

        //设置内容
        privacyTitle.setText(spannableString);
        //设置部分文字点击事件
        privacyTitle.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod is what dispatches taps to the ClickableSpans. Without it, the linked
        // words would not respond.
        privacyTitle.setClickable(true);

        // Sets the initial submit state once the privacy checkbox exists.
        resetSubmitBtnEnableStatus();
    }

    public void initAgreeView(View contentView) {
        // Toggling works the same way as the privacy checkbox, with its own tracking key
        // agree_service.
        mServiceBtn = (ImageButton) contentView.findViewById(R.id.service_radio_btn);
        mServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.agree_service.1");
                trackMap.put("country", "china");
                if (mServiceBtn.isSelected()) {
                    mServiceBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mServiceBtn.setSelected(false);
                    trackMap.put("isSelect","0");
                } else {
                    mServiceBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mServiceBtn.setSelected(true);
                    trackMap.put("isSelect","1");
                }
                resetSubmitBtnEnableStatus();
                BusinessTrackInterface.getInstance().onClickEvent("page_register", "agree_service", trackMap);
            }

        });

        TextView serviceTitle = (TextView) contentView.findViewById(R.id.service_has_read);
        // The label toggles the service checkbox with the same logic and tracking as the button,
        // so tapping the text also changes consent. Taps that land on the linked span also reach
        // the ClickableSpan.
        serviceTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.agree_service.1");
                trackMap.put("country", "china");
                if (mServiceBtn.isSelected()) {
                    mServiceBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mServiceBtn.setSelected(false);
                    trackMap.put("isSelect","0");
                } else {
                    mServiceBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mServiceBtn.setSelected(true);
                    trackMap.put("isSelect","1");
                }
                resetSubmitBtnEnableStatus();
                BusinessTrackInterface.getInstance().onClickEvent("page_register", "agree_service", trackMap);
            }
        });

        String policy = getString(R.string.icbu_seller_register_supplier_policy);
        // The {{aaa}} placeholder is filled with the policy name, which spanStringEdit then
        // searches for in order to link it.
        String content = getString(R.string.icbu_seller_register_supplier_content).replace("{{aaa}}",policy);

        SpannableString spannableString = new SpannableString(content);
        String url = "https://terms.example/legal-agreement/supplier_policy.html";
        spanStringEdit(content, spannableString, policy, url);

        //设置内容
        serviceTitle.setText(spannableString);
        //设置部分文字点击事件
        serviceTitle.setMovementMethod(LinkMovementMethod.getInstance());
        serviceTitle.setClickable(true);
    }

    public void spanStringEdit(String content, SpannableString spannableString, String text, String url) {
        // Only the first occurrence is linked. For example, content "Read A and B" with text "A"
        // gives startIndex 5 and endIndex 6.
        int startIndex = content.indexOf(text);
        int endIndex = startIndex + text.length();
        // When the text is not found, indexOf returns -1 and no span is added. The length check
        // keeps setSpan within bounds.
        if (startIndex >= 0 && endIndex <= spannableString.length()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ContainerRouter.getsInstance().router(getActivity(), url);

                    TrackMap trackMap = new TrackMap();
                    trackMap.put("spm", "a27e9.page_register.privacy_info.1");
                    trackMap.put("country", "china");
                    trackMap.put("url", url);
                    BusinessTrackInterface.getInstance().onClickEvent(
                            "page_register",
                            "privacy_info",
                            trackMap
                    );
                }

                // Not calling super means the default link colour and underline are not applied.
                // The span is drawn only in this red.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 修改点击文字颜色
                    ds.setColor(Color.parseColor("#FF3030"));
                }
            };
            // EXCLUSIVE_EXCLUSIVE stops the span from growing over text inserted at either edge.
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void initGotoLoginView(View contentView) {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.cancel_register_to_login);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.page_register.login.1");
                trackMap.put("country", "china");
                BusinessTrackInterface.getInstance().onClickEvent("page_register", "login", trackMap);
                // Going back to login is done by finishing this activity, with the tracking event
                // sent first.
                getActivity().finish();
            }
        });
    }

    public void initOtherSiteRegisterView(View contentView) {
        mTaobaoRegisterBtn = (ImageView) contentView.findViewById(R.id.taobao_register);
        mTaobaoRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without privacy consent, the dialog is shown instead of signing in. Any dialog
                // already showing is dismissed first, so show always starts from a fresh state.
                if (!mPrivacyBtn.isSelected()) {
                    if (mCoAlertDialog.isShowing()) {
                        mCoAlertDialog.dismiss();
                    }
                    mCoAlertDialog.show();
                } else {
                    // The fragment is passed to SNSAuth as the caller for the third-party sign-in.
                    SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, ChinaRegFragment.this);

                    TrackMap trackMap = new TrackMap();
                    trackMap.put("spm", "a27e9.page_register.tb_register.1");
                    BusinessTrackInterface.getInstance().onClickEvent("page_register", "tb_register", trackMap );
                }
            }
        });
    }

    public void privacyPositive() {
        // The icon and the selected flag are set together, just as in the checkbox's own click
        // handler.
        mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
        mPrivacyBtn.setSelected(true);
        // Replaying the click now finds the checkbox selected and takes the sign-in branch. For
        // example: unchecked tap, then dialog, then agree, then selected, then sign-in.
        mTaobaoRegisterBtn.performClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //提交键验证：邮箱，手机号，密码
    @Override
    public boolean submitFormatValidation() {
        boolean result = true;

        // Unlike verifyPhoneNum, this reads the untrimmed text and checks only its length. For
        // example, "123" fails with InvalidPhone, while any eleven characters pass here.
        mPhoneNumber = mPhoneNumberET.getText().toString();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate));
            utFormError("EmptyPhone", true);
            result = false;
        } else {
            if (mPhoneNumber.length() != 11) {
                mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate));
                utFormError("InvalidPhone", true);
                result = false;
            }
        }

        // The non-short-circuit & makes sure email and password are checked and shown even when
        // the phone check has already failed.
        result = result & submitOtherFormatValidation();
        return result;
    }

    public boolean submitOtherFormatValidation() {
        boolean result = true;
        View errorView = null;
// 并主动上报邮箱框出错
        Pair<String, String> emailErrorPair = verifyEmail();
        if (emailErrorPair != null) {
            // Errors on both fields are reported and displayed.
            errorView = mEmailET;
            utFormError(emailErrorPair.first, true);
            mEmailTIL.setError(emailErrorPair.second);
            result = false;
        }
// 并主动上报密码框出错
        Pair<String, String> pwdErrorPair = verifyPassword();
        if (pwdErrorPair != null) {
            // Password is checked after email, so when both fail, focus goes to the password
            // field.
            errorView = mPasswordET;
            utFormError(pwdErrorPair.first, true);
            mPasswordTIL.setError(pwdErrorPair.second);
            result = false;
        }

        // Focus moves to the last failing field among email and password. Phone errors do not move
        // focus.
        if (errorView != null) {
            errorView.requestFocus();
            result = false;
        }
        return result;
    }

    //焦点监听： 邮箱，手机号，密码
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fields are validated only when they lose focus. Errors are set here but never cleared
        // here.
        if (!hasFocus) {
            if (v.getId() == R.id.aliuser_register_phone_number_et) {
                Pair<String, String> phoneErrorPair = verifyPhoneNum();
                if (phoneErrorPair != null) {
                    utFormError(phoneErrorPair.first, false);
                    mPhoneNumberTIL.setError(phoneErrorPair.second);
                }
            } else if (v.getId() == R.id.aliuser_register_email_et) {
                Pair<String, String> emailErrorPair = verifyEmail();
                if (emailErrorPair != null) {
                    utFormError(emailErrorPair.first, false);
                    mEmailTIL.setError(emailErrorPair.second);
                }
            } else if (v.getId() == R.id.aliuser_register_password_et) {
                Pair<String, String> pwdErrorPair = verifyPassword();
                if (pwdErrorPair != null) {
                    utFormError(pwdErrorPair.first, false);
                    mPasswordTIL.setError(pwdErrorPair.second);
                }
            }
        }
    }

    @Override
    public void updateCountryDisplay() {
        super.updateCountryDisplay();
        // Only sends the switch event while the fragment is visible and a country is set. Calls
        // made before that point are not logged.
        if (isVisible() && mCountryData != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.page_register.switch_country.1");
            trackMap.put("country", mCountryData.countryName);
            BusinessTrackInterface.getInstance().onResponseEvent(
                    new UTPageTrackInfo("page_register"),
                    "switch_country",
                    "1",
                    trackMap
            );
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s,start,before,count);
        // Every keystroke re-runs all three verifiers, so the submit button tracks the form live.
        resetSubmitBtnEnableStatus();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aliuser_register_submit_btn) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.page_register.submit.1");
            trackMap.put("country", "china");
            BusinessTrackInterface.getInstance().onClickEvent(
                    "page_register",
                    "submit",
                    trackMap
            );
        }
        // The submit event is logged before the superclass handles the click, so it is recorded
        // whatever the submission does next.
        super.onClick(v);
    }


    @Override
    public void onRegisterFail(int resultCode, String failReason) {
        // Failure clears the loading state and re-enables the form so the user can edit and retry.
        dismissLoading();

        TrackMap trackMap = new TrackMap();
        trackMap.put("spm", "a27e9.page_register.goto_sms.1");
        trackMap.put("isSuccess", "0");
        trackMap.put("errorCode", String.valueOf(resultCode));
        // An empty reason is logged as unknown and shown as the generic server error string.
        // Otherwise the raw reason is both logged and shown.
        trackMap.put("errorMsg", TextUtils.isEmpty(failReason) ? "unknown" : failReason);
        trackMap.put("ct", "china");
        BusinessTrackInterface.getInstance().onResponseEvent(
                new UTPageTrackInfo("page_register"),
                "goto_sms",
                "1",
                trackMap
        );

        setFormEditTextEnabled(true);
        snackBar(TextUtils.isEmpty(failReason) ? getString(R.string.server_error) : failReason, 0);
    }

    @Override
    public void onRegisterCNSMS(OceanRegisterResult result) {
        // The superclass continues the SMS step first; this method only adds a success event.
        super.onRegisterCNSMS(result);
        TrackMap trackMap = new TrackMap();
        trackMap.put("spm", "a27e9.page_register.goto_sms.1");
        trackMap.put("isSuccess", "1");

        trackMap.put("ct", "china");
        BusinessTrackInterface.getInstance().onResponseEvent(
                new UTPageTrackInfo("page_register"),
                "goto_sms",
                "1",
                trackMap
        );
    }

    @Override
    public void onRegisterSuccess(String loginId, String password) {
        // The superclass handles the result first; the success event is logged afterwards.
        super.onRegisterSuccess(loginId, password);
        TrackMap trackMap = new TrackMap();
        trackMap.put("spm", "a27e9.page_register.success.1");
        trackMap.put("ct", "china");
        BusinessTrackInterface.getInstance().onResponseEvent(
                new UTPageTrackInfo("page_register"),
                "success",
                "1",
                trackMap
        );
    }
}
