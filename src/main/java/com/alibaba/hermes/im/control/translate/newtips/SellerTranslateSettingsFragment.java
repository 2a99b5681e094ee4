/*
 * Bottom-sheet dialog for turning incoming and outgoing message translation on or off and choosing
 * their languages for one conversation. onCreate reads the account ids, conversation id and an
 * optional SettingsStatus from the arguments that newInstance builds. onCreateView then binds the
 * receive and send controls from the TranslateManager state and, once the cached outgoing target
 * arrives through a callback, decides whether the save button and terms checkbox are still needed.
 * Until saving has happened, switch toggles only change the controls and are applied together on
 * save; after that, each toggle goes straight to the managers. The fragment listens to the
 * managers so outside changes update the switches, and a static cache backed by shared preferences
 * remembers per account whether saving was done.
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

/**
 * 弹窗，订阅的事件：onInputTranslateAutoOpen, onInputTranslateManualToggle, onReceiveStateChanged
 */
public class SellerTranslateSettingsFragment extends BottomSheetDialogFragment implements View.OnClickListener, TranslateManager.InputStateChangeListener,
    TranslateManager.ReceiveStateChangeListener {
    /**
     * Bundle key for the SettingsStatus that newInstance stores and onCreate reads back.
     */
    private static final String KEY_SETTINGS_STATUS = "key_settingsStatus";
    public static final String TAG = "SellerTranslateSettings";
    private String mCId;
    private String mTargetAliId;
    private String mSelfAliId;
    private SaveApplyTextView mSaveTv;
    private ReceiveSettingsControl3 mReceiveSettingsControl;
    private SendSettingsControl mSendSettingsControl;
    private TranslateManager mTranslateManager;
    /**
     * Null when the caller passed no status; fromPlugin() then returns false and no switch state
     * is restored from a returning language chooser.
     */
    @Nullable
    private SettingsStatus mSettingsStatus;
    private PageTrackInfo mPageInfo;
    /**
     * Process-wide memo of hideSavedTermsBtn results per account id, shared by every instance so
     * later dialogs skip the preferences read; entries are only set, never removed.
     */
    private static final Map<String, Boolean> mImTranslateSaveBtnCache = new HashMap<>();

    @NonNull
    private PageTrackInfo getPageInfo() {
        if (mPageInfo != null) {
            return mPageInfo;
        }
        mPageInfo = new PageTrackInfo("Chat");
        return mPageInfo;
    }

    @NonNull
    public static String getSpKeySavedBtn(String aliId) {
        return "ImTransHasSavedTermsBtn" + aliId;
    }

    @NonNull
    public static SpannableString getTermsSb(Context context) {
        String text = context.getString(R.string.im_translate_open_guide_tips_agree_note_new);
        String t = context.getString(R.string.im_translation_guide_agreement_terms_new);
        text = text.replace("{{title}}", t);
        SpannableString sp = new SpannableString(text);
        final int start = text.indexOf(t);
        final int end = start + t.length();
        // indexOf returns -1 when the translated note has no placeholder and the title is absent,
        // so the text is returned plain instead of attempting an invalid span range.
        if (start >= 0) {
            sp.setSpan(new ClickableSpan() {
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
        return sp;
    }

    /**
     * Shared by the close button (closeClick true) and the dialog's dismiss listener (false), and
     * shows the settings-closed pop anchored to the chat input view. Nothing happens while the
     * activity is finishing, when there is no activity, or when the tips manager already reports a
     * bottom pop showing.
     */
    private void handleDismissed(boolean closeClick) {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (TranslateTipsManager.getInstance().hasBottomPopShow()) {
                return;
            }
            View inputView = activity.findViewById(R.id.id_card_view_input);
            TranslateTipsManager.getInstance().showSettingsCloseBottomPop(activity, inputView);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingsFragmentDismiss", defaultTrackMap().addMap("action", closeClick ? "close" : "back"));
        }
    }

    /**
     * Save handler: refuses with a toast and a tracking event unless the terms checkbox is ticked.
     * Otherwise it applies both switch states to the managers in one go, marks the account as
     * saved in memory and in preferences, and closes the dialog shortly after.
     */
    private void handleSavedTermsBtnClick(View view, String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        CheckBox checkBox = view.findViewById(R.id.id_translate_settings_terms_cb);
        boolean isChecked = checkBox.isChecked();
        if (!isChecked) {
            ToastUtil.showToastLong(getContext(), getString(R.string.im_translation_message_toast_agree_first));
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TranslateSettingsTermsNotCheck", defaultTrackMap());
            return;
        }
        // The switches are read only here because, while the save button is visible,
        // canApplyChangeWhenTryOpenSwitch kept toggles from reaching the managers.
        boolean receiveTranslationOpen = mReceiveSettingsControl.isOpen();
        boolean inTranslateOpen = mSendSettingsControl.isOpen();
        mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(receiveTranslationOpen, true);
        mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(inTranslateOpen);
        // Writing both the memo and the preference makes hideSavedTermsBtn return true on the next
        // open, even if an earlier false was memoized for this account.
        mImTranslateSaveBtnCache.put(aliId, true);
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSpKeySavedBtn(aliId), true);
        // Dismissal is posted rather than done inline, so the success toast and monitor call below
        // still run with the fragment attached.
        autoDismissAfterSave();
        DPLToast.showToastSuccessIconAndMessage(getContext(), getString(R.string.im_translation_message_toast_enabled));
        ImUtils.monitorUT("ImTranslationSaveApplyMonitor", defaultTrackMap());
    }

    /**
     * Decides whether the save step is already done, checking three sources in order: the memo,
     * then whether either translation is already on, then the stored preference (default false).
     * An empty id returns false, so the save button stays. Example: first open with both switches
     * off and no preference gives false, memoized until a save overwrites it.
     */
    private static boolean hideSavedTermsBtn(String aliId, boolean receiveOpen, boolean inputOpen) {
        if (TextUtils.isEmpty(aliId)) {
            return false;
        }
        Boolean cache = mImTranslateSaveBtnCache.get(aliId);
        if (cache != null) {
            return cache;
        }
        // Translation already being on counts as having saved, and this is persisted, so the
        // button stays hidden even after the user later turns both off.
        if (receiveOpen || inputOpen) {
            mImTranslateSaveBtnCache.put(aliId, true);
            AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSpKeySavedBtn(aliId), true);
            return true;
        }
        // Memoizing the preference value, including false, limits the disk read to once per
        // account per process.
        cache = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSpKeySavedBtn(aliId), false);
        mImTranslateSaveBtnCache.put(aliId, cache);
        return cache;
    }

    /**
     * Replaces everything from "{{" through "}}" in the footnote with the translation source
     * string. Example: "Powered by {{x}}." has start 11 and end 14, so the text becomes "Powered
     * by " plus the source plus ".", taken from index 16.
     */
    private void initFootPowerTipsBeforeSaveApply(View view) {
        TextView tv = view.findViewById(R.id.id_translate_settings_foot);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String until = getContext().getString(R.string.im_translation_panel_footnote);
        int start = until.indexOf("{{");
        int end = until.indexOf("}}");
        String from = getContext().getString(R.string.im_translation_message_translate_source);
        // A footnote without a well-ordered placeholder pair is left with the layout's own text
        // instead of being cut at bad indices.
        if (start >= 0 && end >= 0 && end > start) {
            ssb.append(until.substring(0, start));
            ssb.append(from);
            ssb.append(until.substring(end + 2));
            tv.setText(ssb);
        }
    }

    /**
     * Footnote for the already-saved state: the note with its link title substituted, and the
     * title part opening the terms page.
     */
    private void initFootTipsAfterSaveApply(View view) {
        TextView footTv = view.findViewById(R.id.id_translate_settings_foot);
        footTv.setVisibility(View.VISIBLE);
        String text = getString(R.string.im_translation_settings_foot_note);
        String title = getString(R.string.im_translation_settings_foot_note_link);
        text = text.replace("{{title}}", title);
        SpannableString spannable = new SpannableString(text);
        // The clickable range is the last title.length() characters of the note, so it covers the
        // title when the {{title}} placeholder ends the translated note.
        spannable.setSpan(new ClickableSpan() {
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
        }, spannable.length() - title.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        footTv.setText(spannable);
        footTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Footnote for the not-yet-saved state: reveals the terms container with its clickable
     * agreement text and also fills the powered-by note.
     */
    private void initFootTipsBeforeSaveApply(View view) {
        View beforeSaveCt = view.findViewById(R.id.id_translate_settings_terms_before_save_container);
        beforeSaveCt.setVisibility(View.VISIBLE);
        TextView footTvBeforeSave = view.findViewById(R.id.id_translate_settings_terms_before_save);
        SpannableString termSb = getTermsSb(getActivity());
        footTvBeforeSave.setText(termSb);
        footTvBeforeSave.setMovementMethod(LinkMovementMethod.getInstance());
        initFootPowerTipsBeforeSaveApply(view);
    }

    /**
     * Only supported way to create the dialog, because onCreate calls getArguments() without a
     * null check and expects these four entries.
     */
    public static SellerTranslateSettingsFragment newInstance(String selfAliId, String targetAliId, String cId, SettingsStatus settingsStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("selfAliId", selfAliId);
        bundle.putString("targetAliId", targetAliId);
        bundle.putString("conversationId", cId);
        bundle.putParcelable(KEY_SETTINGS_STATUS, settingsStatus);
        SellerTranslateSettingsFragment fragment = new SellerTranslateSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLanguageSelectChangedListener(String from, String to) {

    }

    /**
     * Captures the current switch states in a new SettingsStatus before opening the language
     * chooser, so the states can be restored from receiveTempStatus and inputTempStatus when this
     * dialog is shown again with backReopen set. fromWhere is 1 for the receive control and 2 for
     * the send control.
     */
    private void onChangeLanguageSettings(ArrayMap<LanguageModel, List<LanguageModel>> languageConfig, LanguageModel current, LanguageModel target, int fromWhere) {
        SettingsStatus settingsStatus = new SettingsStatus(fromPlugin(), fromWhere);
        settingsStatus.receiveTempStatus = mReceiveSettingsControl.isOpen();
        settingsStatus.inputTempStatus = mSendSettingsControl.isOpen();
        TranslateTipsManager.getInstance().showTranslateSettingsChooseLangFragment(getActivity(), mSelfAliId, mTargetAliId, mCId, languageConfig, current, target, settingsStatus);

    }

    /**
     * Any exception from the normal dismiss is swallowed unless ImLog.debugThrow() asks for it to
     * be rethrown.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before handleDismissed runs; the dialog's dismiss listener set in onStart also
        // calls handleDismissed with false, and the bottom-pop check there decides which call
        // shows the pop.
        if (id == R.id.id_translate_settings_close) {
            dismiss();
            handleDismissed(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppImBottomSheet);
        mSelfAliId = getArguments().getString("selfAliId");
        mTargetAliId = getArguments().getString("targetAliId");
        mCId = getArguments().getString("conversationId");
        mSettingsStatus = getArguments().getParcelable(KEY_SETTINGS_STATUS);
        // The manager is looked up by the local account id; every switch change and listener
        // registration below goes through it.
        mTranslateManager = TranslateManagerFactory.defaultManager(mSelfAliId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_translate_settings_seller, container, false);
        mSaveTv = view.findViewById(R.id.id_translate_settings_save_tv);
        view.findViewById(R.id.id_translate_settings_close).setOnClickListener(this);

        // The language config and the auto-detect source model are computed once and shared by the
        // receive binding and the send binding in the async callback.
        ArrayMap<LanguageModel, List<LanguageModel>> languageConfig = LanguageModelHelper.newReceiveConfig(getContext());
        LanguageModel currentLanguage = LanguageModelHelper.autoModel(getActivity());
        mReceiveSettingsControl = ReceiveSettingsControl3.newSettingsControl(view, languageConfig, new ReceiveSettingsControl3.Callback() {
            @Override
            public void onSwitchTranslate(ReceiveSettingsControl3 control, boolean checked, LanguageModel c, LanguageModel t) {
                mSaveTv.setSwitchToggled();
                // With the save button visible the toggle only updates the control, and
                // handleSavedTermsBtnClick applies it later; once the button is hidden each toggle
                // takes effect at once.
                if (canApplyChangeWhenTryOpenSwitch()) {
                    mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(checked, true);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Messenger_TranslationSettings_Incomingsetting", defaultTrackMap().addMap("toggle", checked ? "open" : "close"));
            }

            @Override
            public void onChangeLanguage(ReceiveSettingsControl3 control, ArrayMap<LanguageModel, List<LanguageModel>> languageConfig, LanguageModel current, LanguageModel target) {
                onChangeLanguageSettings(languageConfig, current, target, 1);
            }
        });
        mSendSettingsControl = SendSettingsControl.newSettingsControl(view, LanguageModelHelper.newSendConfig(getContext(), mCId), new SendSettingsControl.Callback() {
            @Override
            public void onSwitchTranslate(SendSettingsControl control, boolean checked, LanguageModel current, LanguageModel target) {
                mSaveTv.setSwitchToggled();
                if (canApplyChangeWhenTryOpenSwitch()) {
                    mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(checked);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Messenger_TranslationSettings_Outgoingsetting", defaultTrackMap().addMap("toggle", checked ? "open" : "close"));
            }

            @Override
            public void onChangeLanguage(SendSettingsControl control, ArrayMap<LanguageModel, List<LanguageModel>> languageConfig, LanguageModel current, LanguageModel target) {
                onChangeLanguageSettings(languageConfig, current, target, 2);
            }
        });

        // The receive control is bound synchronously from the manager, while the send control
        // waits for the cached target language below.
        boolean receiveOpen = mTranslateManager.getReceiveTranslateManager().isReceiveTranslationEnable();
        Pair<LanguageModel, LanguageModel> receivedFromTo = new Pair<>(currentLanguage, mTranslateManager.getReceiveTranslateManager().getReceiveTranslateTargetLang());
        mReceiveSettingsControl.bindData(receivedFromTo.first, receivedFromTo.second, receiveOpen);

        boolean inputOpen = TranslateUtil.isInputTranslateOpen(mSelfAliId);
        // Everything that depends on the send target, including save-button visibility and the
        // default switch states, runs in this callback, so it happens after the outgoing language
        // is known.
        TranslateUtil.getInputViewTranslateSelectedCodeCache(mSelfAliId, mTargetAliId, mCId, target -> {
            // The callback may arrive after the fragment has detached; without an activity the
            // views and resources used below are not available.
            if (getActivity() == null) {
                return;
            }
            if (target != null) {
                mSendSettingsControl.bindData(currentLanguage, target.second, inputOpen);
            } else {
                // With no cached pair for this conversation, the send target falls back to the
                // default used when the source is auto-detect.
                LanguageModel inputTarget = TranslateUtil.getDefaultToLangModelWhenFromIsAuto(getActivity(), mCId);
                mSendSettingsControl.bindData(currentLanguage, inputTarget, inputOpen);
            }
            // Exactly one footer is shown: the after-save note when saving is done, or the visible
            // save button with the terms checkbox and powered-by note otherwise.
            boolean hideSavedTermsBtn = hideSavedTermsBtn(mSelfAliId, receiveOpen, inputOpen);
            if (hideSavedTermsBtn) {
                mSaveTv.setVisibility(View.GONE);
                initFootTipsAfterSaveApply(view);
            } else {
                mSaveTv.setVisibility(View.VISIBLE);
                mSaveTv.setOnClickListener(v -> handleSavedTermsBtnClick(view, mSelfAliId));
                initFootTipsBeforeSaveApply(view);
            }
            // An unsaved dialog that is not opened from the plugin turns both switches on as the
            // proposed setting; these are control states only and are not applied until save.
            boolean firstShowByTips = !fromPlugin() && !hideSavedTermsBtn;
            if (firstShowByTips) {
                mReceiveSettingsControl.setReceiveSwitchOpen(true);
                mSendSettingsControl.setSendSwitchOpen(true);
            } else {
                // When returning from the language chooser, the switch states captured in
                // onChangeLanguageSettings are restored instead of the manager state bound above.
                if (mSettingsStatus != null && mSettingsStatus.backReopen) {
                    mReceiveSettingsControl.setReceiveSwitchOpen(mSettingsStatus.receiveTempStatus);
                    mSendSettingsControl.setSendSwitchOpen(mSettingsStatus.inputTempStatus);
                }
            }
            // Save is enabled only while at least one switch is on, so saving with both off is not
            // possible from this state.
            mSaveTv.setEnabled(mReceiveSettingsControl.isSwitchChecked() || mSendSettingsControl.isSwitchChecked());
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "Messenger_TranslationSettings_Show", "600", defaultTrackMap().addMap("firstShowByTips", firstShowByTips));
        });
        // 监听状态改变
        mTranslateManager.getInputTranslateManager().addInputStateChangeListener(this);
        // Listeners are registered for both managers so external changes update the switches;
        // onDestroy removes both.
        mTranslateManager.getReceiveTranslateManager().addReceiveStateChangeListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run without onCreate having set the manager.
        if (mTranslateManager != null) {
            mTranslateManager.getInputTranslateManager().removeInputStateChangeListener(this);
            mTranslateManager.getReceiveTranslateManager().removeReceiveStateChangeListener(this);
        }
    }

    @Override
    public void onInputTranslateAutoOpen(String from, String to) {
        // An automatic open rebinds the send control with the languages reported by the manager
        // and forces its switch on.
        if (mSendSettingsControl != null && getActivity() != null) {
            mSendSettingsControl.bindData(LanguageModelHelper.languageModelSendFrom(getActivity(), from), LanguageModelHelper.languageModelSendTo(getActivity(), to), true);
        }
    }

    @Override
    public void onInputTranslateManualToggle(boolean toggle) {
        // Rebinds only when the reported state differs from the control, keeping the current
        // languages and avoiding a redundant bind for changes this dialog made itself.
        if (mSendSettingsControl != null && toggle != mSendSettingsControl.isOpen()) {
            mSendSettingsControl.bindData(mSendSettingsControl.getCurrentFrom(), mSendSettingsControl.getCurrentTo(), toggle);
        }
    }

    @Override
    public void onReceiveStateChanged(boolean open) {
        // Same guard as the send side: rebinds the receive switch only on a real change and keeps
        // its current languages.
        if (mReceiveSettingsControl != null && open != mReceiveSettingsControl.isOpen()) {
            mReceiveSettingsControl.bindData(mReceiveSettingsControl.getCurrentFrom(), mReceiveSettingsControl.getCurrentTo(), open);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is cast to BottomSheetDialog because this class is a
        // BottomSheetDialogFragment; a null dialog throws only in debug builds and otherwise skips
        // setup.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) {
            if (ImDebug.debug()) {
                throw new IllegalStateException("BottomSheetDialog must not be null");
            }
            return;
        }
        // Outside touch, back press, dragging and hiding are all disabled, so the close button or
        // save is the way out and every path goes through dismiss handling.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        // Peek height is 65% of the device height, truncated; for example a 2400 pixel screen
        // gives 1560.
        dialog.getBehavior().setPeekHeight(getDialogHeight());
        // Dismissal from any cause reports action "back", unlike the close button's "close".
        dialog.setOnDismissListener(di -> handleDismissed(false));
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
        return -1;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    /**
     * Posts dismiss to the main looper with a 100 ms delay; a failure in that later dismiss is
     * handled by the overridden dismiss.
     */
    private void autoDismissAfterSave() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::dismiss, 100);
    }

    /**
     * True once the save button is gone, or if it was never found, meaning switch changes take
     * effect immediately.
     */
    private boolean canApplyChangeWhenTryOpenSwitch() {
        return mSaveTv == null || mSaveTv.getVisibility() != View.VISIBLE;
    }

    /**
     * Builds a new map on each call, so the extras that events add with addMap start from the same
     * base fields.
     */
    private TrackMap defaultTrackMap() {
        return new TrackMap("selfAliId", mSelfAliId)
            .addMap("targetAliId", mTargetAliId)
            .addMap("cId", mCId)
            .addMap("fromPlugin", fromPlugin());
    }

    /**
     * Plugin origin comes only from the optional SettingsStatus; without one the dialog treats
     * itself as opened from tips.
     */
    private boolean fromPlugin() {
        return mSettingsStatus != null && mSettingsStatus.fromPlugin;
    }

    /**
     * 65% of the device height, used as the sheet's peek height in onStart.
     */
    private int getDialogHeight() {
        float result = ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.65f;
        return (int) result;
    }
}
