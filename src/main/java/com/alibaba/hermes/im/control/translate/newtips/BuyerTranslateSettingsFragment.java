/*
 * Shows a non-dismissable bottom sheet where the user switches incoming (receive) and outgoing
 * (send) chat translation on or off and picks languages. onCreate reads the ids and the optional
 * SettingsStatus from the arguments and gets the TranslateManager. onCreateView binds the receive
 * control at once and binds the send control once the cached send language has been looked up. In
 * that same callback it chooses one of two modes from a static per-user "saved" flag. While the
 * save button is visible, switch toggles stay in the controls until the terms box is checked and
 * save is tapped. Once the button is hidden, each toggle goes straight to the manager, and manager
 * listeners keep the switches in sync until onDestroy.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.newtips.model.SettingsStatus;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.toastcompat.dpltoast.DPLToast;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyerTranslateSettingsFragment extends BottomSheetDialogFragment implements View.OnClickListener, TranslateManager.InputStateChangeListener , TranslateManager.ReceiveStateChangeListener{


    public static final String TAG = "BuyerTranslateSettings";
    /**
     * Bundle key for the parcelable SettingsStatus; newInstance writes it and onCreate reads it
     * back.
     */
    private static final String KEY_SETTINGS_STATUS = "key_settingsStatus";

    /**
     * Its visibility decides the mode: while it is VISIBLE, canApplyChangeWhenTryOpenSwitch
     * returns false and switch changes wait for the save tap.
     */
    private SaveApplyTextView mSaveTv;

    // 用来保存是否隐藏保存应用按钮
    private static final Map<String, Boolean> mImTranslateSaveBtnCache = new HashMap<>();

    private String mSelfAliId;
    private String mTargetAliId;
    private String mCId;
    /**
     * Null when the caller passed no status; fromPlugin() then reports false and no switch states
     * are restored.
     */
    @Nullable
    private SettingsStatus mSettingsStatus;

    private PageTrackInfo mPageInfo;


    /**
     * Obtained in onCreate for mSelfAliId; this fragment registers as its input and receive
     * listener in onCreateView and unregisters in onDestroy.
     */
    private TranslateManager mTranslateManager;
    private ReceiveSettingsControl3 mReceiveSettingsControl;
    private SendSettingsControl mSendSettingsControl;

    @NonNull
    private PageTrackInfo getPageInfo() {
        // Created lazily on first tracking call and reused for every later event.
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("Chat");
        }
        return mPageInfo;
    }

    @NonNull
    public static String getSpKeySavedBtn(String selfAliId) {
        // Per-user preference key, for example self id "u1" gives "ImTransHasSavedTermsBtnu1";
        // callers skip empty ids before using it.
        return "ImTransHasSavedTermsBtn" + selfAliId;
    }

    @NonNull
    public static SpannableString getTermsSb(Context context) {
        // Replaces {{title}} with the terms text and turns the first occurrence of that text into
        // an underlined link that opens the terms web page; the caller must set LinkMovementMethod
        // on the TextView for the click to fire.
        String txt = context.getString(R.string.im_translate_open_guide_tips_agree_note_new);
        String terms = context.getString(R.string.im_translation_guide_agreement_terms_new);
        String result = txt.replace("{{title}}", terms);
        SpannableString sb = new SpannableString(result);
        // Example: result "Agree to Terms" with terms "Terms" gives start 9 and end 14; if the
        // terms text is absent, start is -1 and the text is returned without a link.
        int start = result.indexOf(terms);
        int end = start + terms.length();
        if (start >= 0) {
            sb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#1047F5"));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    TranslateUtil.openTermsWebView(context);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissal are swallowed unless ImLog.debugThrow() asks for them to be
        // rethrown, so a late dismiss cannot crash release builds.
        try {
            super.dismiss();
        } catch (Exception ex) {
            if (ImLog.debugThrow()) {
                throw ex;
            }
        }
    }

    /**
     * Runs after a close tap (true) and from the dialog's dismiss listener (false); the action
     * value "close" or "back" in the tracked event tells the two apart.
     */
    private void handleDismissed(boolean isFromUserClick) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Skips everything when a bottom pop is already showing, so the close pop and the
            // dismiss event are not sent again.
            if (TranslateTipsManager.getInstance().hasBottomPopShow()) {
                return;
            }
            // The input card in the hosting activity serves as the anchor view for the close pop.
            View rootView = activity.findViewById(R.id.id_card_view_input);
            TranslateTipsManager.getInstance().showSettingsCloseBottomPop(activity, rootView);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingsFragmentDismiss", defaultTrackMap()
                    .addMap("action", isFromUserClick ? "close" : "back"));
        }
    }

    /**
     * Applies the held-back switch states only when the id is non-empty and the terms box is
     * checked; an unchecked box shows a toast, records a tracking event and changes nothing.
     */
    private void handleSavedTermsBtnClick(View rootView, String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        CheckBox cb = rootView.findViewById(R.id.id_translate_settings_terms_cb);
        if (!cb.isChecked()) {
            ToastUtil.showToastLong(getContext(), getString(R.string.im_translation_message_toast_agree_first));
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingsTermsNotCheck", defaultTrackMap());
            return;
        }

        boolean isOpenReceive = mReceiveSettingsControl.isOpen();
        boolean isOpenInput = mSendSettingsControl.isOpen();

        // These values were kept only in the controls while the button was visible, because
        // canApplyChangeWhenTryOpenSwitch returned false during each toggle.
        mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(isOpenReceive, true);
        mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(isOpenInput);

        // Both the memory cache and the preference are set, so later openings in this process and
        // in new processes hide the button.
        mImTranslateSaveBtnCache.put(selfAliId, true);
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSpKeySavedBtn(selfAliId),
                true);

        // The dismissal is posted about 100 ms later while the success toast shows at once.
        autoDismissAfterSave();
        DPLToast.showToastSuccessIconAndMessage(getContext(), getString(R.string.im_translation_message_toast_enabled));

        ImUtils.monitorUT("ImTranslationSaveApplyMonitor", defaultTrackMap());
    }

    /**
     * Returns true when the save button should be hidden. An empty id shows it; a cached value
     * wins; otherwise an already enabled switch counts as saved and is persisted as true, and else
     * the preference (default false) is read and cached. Example: a new user with both switches
     * off gets false and false is cached, so a later call with receive on still returns false from
     * the cache.
     */
    private static boolean hideSavedTermsBtn(String selfAliId, boolean isReceiveChecked, boolean isSendChecked) {
        if (TextUtils.isEmpty(selfAliId)) {
            return false;
        }
        Boolean hideSavedTermsBtn = mImTranslateSaveBtnCache.get(selfAliId);
        if (hideSavedTermsBtn == null) {
            if (isReceiveChecked || isSendChecked) {
                hideSavedTermsBtn = true;
                mImTranslateSaveBtnCache.put(selfAliId, true);
                AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSpKeySavedBtn(selfAliId), true);
            } else {
                hideSavedTermsBtn = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSpKeySavedBtn(selfAliId), false);
                mImTranslateSaveBtnCache.put(selfAliId, hideSavedTermsBtn);
            }
        }
        return hideSavedTermsBtn;
    }

    /**
     * Puts the source text where the first "{{...}}" span is: "Powered by {{x}}." gives start 11
     * and end 14, keeps "Powered by " and substring(16) ".", producing "Powered by " + source +
     * ".".
     */
    private void initFootPowerTipsBeforeSaveApply(View rootView) {
        TextView foot = rootView.findViewById(R.id.id_translate_settings_foot);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String tipTemplate = getContext().getString(R.string.im_translation_panel_footnote);

        int start = tipTemplate.indexOf("{{");
        int end = tipTemplate.indexOf("}}");

        String tipsSource = getContext().getString(R.string.im_translation_message_translate_source);
        // When the markers are missing or out of order the footer keeps its inflated text.
        if (start >= 0 && end >= 0 && end > start) {
            String before = tipTemplate.substring(0, start);
            ssb.append(before);
            ssb.append(tipsSource);
            String after = tipTemplate.substring(end + 2);
            ssb.append(after);
            foot.setText(ssb);
        }
    }

    /**
     * After-save footer: makes it visible and links the inserted text to the terms page.
     */
    private void initFootTipsAfterSaveApply(View rootView) {
        TextView foot = rootView.findViewById(R.id.id_translate_settings_foot);
        foot.setVisibility(View.VISIBLE);
        String txt = getString(R.string.im_translation_settings_foot_note);
        String terms = getString(R.string.im_translation_settings_foot_note_link);
        String result = txt.replace("{{title}}", terms);
        SpannableString sb = new SpannableString(result);
        // The span covers the last terms.length() characters of the result, which is where the
        // inserted link text sits when the template ends with {{title}}.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#222222"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                TranslateUtil.openTermsWebView(getActivity());
            }
        }, sb.length() - terms.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        foot.setText(sb);
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
        foot.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Before-save mode: shows the terms line beside the checkbox that handleSavedTermsBtnClick
     * checks, then fills the footer.
     */
    private void initFootTipsBeforeSaveApply(View rootView) {
        View termsContainer = rootView.findViewById(R.id.id_translate_settings_terms_before_save_container);
        termsContainer.setVisibility(View.VISIBLE);
        TextView termsTv = rootView.findViewById(R.id.id_translate_settings_terms_before_save);
        termsTv.setText(getTermsSb(getActivity()));
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());
        initFootPowerTipsBeforeSaveApply(rootView);
    }

    @Override
    public void onLanguageSelectChangedListener(String selectKey, String selectValue) {
    }

    /**
     * Copies the current switch states into a new SettingsStatus so the language chooser can hand
     * them back, which onCreateView restores when backReopen is set; callers pass languageType 1
     * for receive and 2 for send.
     */
    private void onChangeLanguageSettings(ArrayMap<LanguageModel, List<LanguageModel>> map,
                                          LanguageModel from,
                                          LanguageModel to,
                                          int languageType) {
        SettingsStatus status = new SettingsStatus(fromPlugin(), languageType);
        status.receiveTempStatus = mReceiveSettingsControl.isOpen();
        status.inputTempStatus = mSendSettingsControl.isOpen();
        TranslateTipsManager.getInstance().showTranslateSettingsChooseLangFragment(getActivity(), mSelfAliId, mTargetAliId, mCId,
                map, from, to, status);
    }


    /**
     * The argument keys here must match the ones read in onCreate; settingsStatus may be null.
     */
    public static BuyerTranslateSettingsFragment newInstance(String selfAliId,
                                                             String targetAliId,
                                                             String cId,
                                                             SettingsStatus settingsStatus) {
        Bundle args = new Bundle();
        args.putString("selfAliId", selfAliId);
        args.putString("targetAliId", targetAliId);
        args.putString("conversationId", cId);
        args.putParcelable(KEY_SETTINGS_STATUS, settingsStatus);
        BuyerTranslateSettingsFragment fragment = new BuyerTranslateSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button is handled: the dialog is dismissed first, then handleDismissed
        // records a user close.
        if (id == R.id.id_translate_settings_close) {
            dismiss();
            handleDismissed(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppImBottomSheet);

        // Assumes arguments exist, as newInstance always sets them.
        mSelfAliId = getArguments().getString("selfAliId");
        mTargetAliId = getArguments().getString("targetAliId");
        mCId = getArguments().getString("conversationId");
        mSettingsStatus = getArguments().getParcelable(KEY_SETTINGS_STATUS);

        mTranslateManager = TranslateManagerFactory.defaultManager(mSelfAliId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_translate_settings_buyer, container, false);
        mSaveTv = rootView.findViewById(R.id.id_translate_settings_save_tv);
        rootView.findViewById(R.id.id_translate_settings_close).setOnClickListener(this);
        //先绑定接收区域，再绑定发送区域
        ArrayMap<LanguageModel, List<LanguageModel>> receiveMap = LanguageModelHelper.newReceiveConfig(getContext());
        // The auto-detect model is the source language for both receive and send.
        LanguageModel currentLanguageModel = LanguageModelHelper.autoModel(getActivity());
        mReceiveSettingsControl = ReceiveSettingsControl3.newSettingsControl(rootView, receiveMap, new ReceiveSettingsControl3.Callback() {
            @Override
            public void onSwitchTranslate(ReceiveSettingsControl3 settingsControl, boolean isOpen, LanguageModel from, LanguageModel to) {
                mSaveTv.setSwitchToggled();
                // While the save button is visible this only flips the control; the manager gets
                // the value when save is tapped.
                if (canApplyChangeWhenTryOpenSwitch()) {
                    mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(isOpen, true);
                }
                // 记录埋点
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Messenger_TranslationSettings_Incomingsetting", defaultTrackMap()
                        .addMap("toggle", isOpen ? "open" : "close"));
            }

            @Override
            public void onChangeLanguage(ReceiveSettingsControl3 settingsControl, ArrayMap<LanguageModel, List<LanguageModel>> receiveTranslateConfig, LanguageModel from, LanguageModel to) {
                onChangeLanguageSettings(receiveTranslateConfig, from, to, 1);
            }
        });
        mSendSettingsControl = SendSettingsControl.newSettingsControl(rootView, LanguageModelHelper.newSendConfig(getContext(), mCId), new SendSettingsControl.Callback() {
            @Override
            public void onSwitchTranslate(SendSettingsControl settingsControl, boolean isOpen, @NonNull LanguageModel from, @NonNull LanguageModel to) {
                mSaveTv.setSwitchToggled();
                if (canApplyChangeWhenTryOpenSwitch()) {
                    mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(isOpen);
                }

                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Messenger_TranslationSettings_Outgoingsetting", defaultTrackMap()
                        .addMap("toggle", isOpen ? "open" : "close"));

            }

            @Override
            public void onChangeLanguage(SendSettingsControl settingsControl, ArrayMap<LanguageModel, List<LanguageModel>> sendTranslateConfig, LanguageModel from, LanguageModel to) {
                onChangeLanguageSettings(sendTranslateConfig, from, to, 2);
            }
        });
        // Receive state comes synchronously from the manager; the send side is bound in the
        // callback below once its cached language pair is known.
        boolean isReceiveChecked = mTranslateManager.getReceiveTranslateManager().isReceiveTranslationEnable();
        Pair<LanguageModel, LanguageModel> receiveLangPair = new Pair<>(currentLanguageModel, mTranslateManager.getReceiveTranslateManager().getReceiveTranslateTargetLang());
        mReceiveSettingsControl.bindData(receiveLangPair.first, receiveLangPair.second, isReceiveChecked);
        final boolean isSendChecked = TranslateUtil.isInputTranslateOpen(mSelfAliId);

        TranslateUtil.getInputViewTranslateSelectedCodeCache(mSelfAliId, mTargetAliId, mCId, input -> {
            // Drops the result when the fragment is no longer attached to an activity.
            if (getActivity() == null) {
                return;
            }
            if (input != null) {
                // A cached pair supplies the send target; without one, TranslateUtil supplies a
                // default target for an auto source.
                mSendSettingsControl.bindData(currentLanguageModel, input.second, isSendChecked);
            } else {
                LanguageModel fromPlatformModel = TranslateUtil.getDefaultToLangModelWhenFromIsAuto(getActivity(), mCId);
                mSendSettingsControl.bindData(currentLanguageModel,
                        fromPlatformModel, isSendChecked);
            }
            // 一旦保存过应用，就隐藏保存按钮并将条款改为一行展示
            final boolean hideSavedTermsBtn = hideSavedTermsBtn(mSelfAliId, isReceiveChecked, isSendChecked);
            // Visible button means before-save mode with the terms checkbox; hidden button means
            // changes apply on toggle and only the footer link shows.
            if (!hideSavedTermsBtn) {
                mSaveTv.setVisibility(View.VISIBLE);
                mSaveTv.setOnClickListener(v -> {
                    handleSavedTermsBtnClick(rootView, mSelfAliId);
                });
                initFootTipsBeforeSaveApply(rootView);
            } else {
                mSaveTv.setVisibility(View.GONE);
                // 展示脚标
                initFootTipsAfterSaveApply(rootView);
            }

            final boolean firstShowByTips = !fromPlugin() && !hideSavedTermsBtn; // 自动弹出的首次展示
            // An automatic first showing turns both switches on, but because the button is visible
            // here they are not applied until save.
            if (firstShowByTips) {
                mReceiveSettingsControl.setReceiveSwitchOpen(true);
                mSendSettingsControl.setSendSwitchOpen(true);
            } else {
                // 从语言选择页返回时恢复开关状态
                if (mSettingsStatus != null && mSettingsStatus.backReopen) {
                    // Puts back the states captured by onChangeLanguageSettings before the chooser
                    // opened.
                    mReceiveSettingsControl.setReceiveSwitchOpen(mSettingsStatus.receiveTempStatus);
                    mSendSettingsControl.setSendSwitchOpen(mSettingsStatus.inputTempStatus);
                }
            }

            // 接收或发送开关任一打开时才可保存
            final boolean languageHasSelect = mReceiveSettingsControl.isSwitchChecked()
                    || mSendSettingsControl.isSwitchChecked();
            // Example: both switches off leaves save disabled; either on enables it.
            mSaveTv.setEnabled(languageHasSelect);
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "Messenger_TranslationSettings_Show", "600", defaultTrackMap()
                    .addMap("firstShowByTips", firstShowByTips));
        });

        // Keeps the switches in step with changes made elsewhere; these are removed in onDestroy,
        // not onDestroyView, so each callback checks its control for null.
        mTranslateManager.getInputTranslateManager().addInputStateChangeListener(this);
        mTranslateManager.getReceiveTranslateManager().addReceiveStateChangeListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is set only in onCreate, so the check guards teardown before it was
        // assigned.
        if (mTranslateManager != null) {
            mTranslateManager.getInputTranslateManager().removeInputStateChangeListener(this);
            mTranslateManager.getReceiveTranslateManager().removeReceiveStateChangeListener(this);
        }
    }

    // 输入翻译自动打开后重新绑定一次发送区域
    @Override
    public void onInputTranslateAutoOpen(String fromCode, String toCode) {
        // Rebinds the send area switched on, with languages rebuilt from the reported codes.
        if (mSendSettingsControl != null && getActivity() != null) {
            mSendSettingsControl.bindData(LanguageModelHelper.languageModelSendFrom(getActivity(), fromCode),
                    LanguageModelHelper.languageModelSendTo(getActivity(), toCode), true);
        }
    }

    @Override
    public void onInputTranslateManualToggle(boolean isOpen) {
        if (mSendSettingsControl != null) {
            // Rebinds only when the reported state differs from the switch, keeping the current
            // languages.
            if (isOpen != mSendSettingsControl.isOpen()) {
                mSendSettingsControl.bindData(mSendSettingsControl.getCurrentFrom(), mSendSettingsControl.getCurrentTo(), isOpen);
            }
        }
    }

    @Override
    public void onReceiveStateChanged(boolean isReceiveOpen) {
        if (mReceiveSettingsControl != null) {
            // Same rule as for input: rebind the receive switch only on a real change.
            if (isReceiveOpen != mReceiveSettingsControl.isOpen()) {
                mReceiveSettingsControl.bindData(mReceiveSettingsControl.getCurrentFrom(), mReceiveSettingsControl.getCurrentTo(), isReceiveOpen);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // When there is no dialog, debug builds throw and release builds return without
        // configuring it.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) {
            if (ImDebug.debug()) {
                throw new IllegalStateException("BottomSheetDialog must not be null");
            }
            return;
        }
        // Outside taps, back and dragging cannot close the sheet, so it closes only through code
        // or the close button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        // Peek height is 65% of the device height, for example 2000 px gives 1300.
        dialog.getBehavior().setPeekHeight(getDialogHeight());
        // Set on each start; every dismissal, including autoDismissAfterSave, reports as a
        // non-user close.
        dialog.setOnDismissListener(dialog1 -> {
            handleDismissed(false);
        });
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @androidx.annotation.Nullable String tag) {
        try {
            // Returns -1 instead of a back-stack id when showing fails outside debug-throw mode.
            return super.show(transaction, tag);
        } catch (Exception ex) {
            if (ImLog.debugThrow()) {
                throw ex;
            }
        }
        return -1;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @androidx.annotation.Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception ex) {
            if (ImLog.debugThrow()) {
                throw ex;
            }
        }
    }

    private void autoDismissAfterSave() {
        // Runs on the main looper through the overridden dismiss, which swallows failures if the
        // fragment state was saved meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismiss(), 100);
    }

    /**
     * 尝试打开switch的时候是否可以立即应用变更；保存应用按钮可见时不能，需要点了保存应用按钮之后才能
     */
    private boolean canApplyChangeWhenTryOpenSwitch() {
        // Also true before onCreateView, while mSaveTv is still null.
        return mSaveTv == null || mSaveTv.getVisibility() != View.VISIBLE;
    }

    private TrackMap defaultTrackMap() {
        // Builds the common tracking fields; callers append their event-specific entries.
        return new TrackMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", mTargetAliId)
                .addMap("cId", mCId)
                .addMap("fromPlugin", fromPlugin());
    }

    private boolean fromPlugin() {
        // False when no status was passed.
        return mSettingsStatus != null && mSettingsStatus.fromPlugin;
    }

    private int getDialogHeight() {
        // Used as the sheet's peek height in onStart.
        return (int) (ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.65f);
    }
}
