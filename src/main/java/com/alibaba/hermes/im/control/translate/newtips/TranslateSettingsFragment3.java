/*
 * Shows a bottom-sheet dialog where the user turns incoming (receive) and outgoing (input) message
 * translation on or off for one account, opens a language picker and reaches the terms link.
 * newInstance packs the ids and an optional SettingsStatus into the arguments, and onCreate reads
 * them back and gets the account's TranslateManager. onCreateView builds the receive control and
 * the input switch, registers for manager state callbacks and chooses between two modes. While the
 * save button is visible, toggles are only recorded and are applied together on save; once saving
 * has happened, each toggle is applied at once. A static per-account map backed by shared
 * preferences remembers whether saving has happened, and every dismissal ends in handleDismissed,
 * which shows a follow-up pop and logs the event.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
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

public class TranslateSettingsFragment3 extends BottomSheetDialogFragment implements View.OnClickListener, TranslateManager.InputStateChangeListener, TranslateManager.ReceiveStateChangeListener {
    private static final String TAG = "TranslateSettingsFragment3";
    private String mSelfAliId;
    private String mTargetAliId;
    private String mCId;
    /**
     * Null when the caller passed no status, so fromPlugin() and the backReopen check both guard
     * against null.
     */
    @Nullable
    private SettingsStatus mSettingsStatus;
    private static final String KEY_SETTINGS_STATUS="key_settingsStatus";

    private ReceiveSettingsControl3 mReceiveSettingsControl;
    private SwitchCompat mInputTranslateSwitch;

    private SaveApplyTextView mSaveTv;
    private TranslateManager mTranslateManager;

    private PageTrackInfo mPageInfo;

    @NonNull
    private PageTrackInfo getPageInfo(){
        if(null==mPageInfo){
            mPageInfo = new PageTrackInfo("TranslateSettings3");
        }
        return mPageInfo;
    }

    /**
     * Does nothing when the activity is gone or finishing, or when TranslateTipsManager already
     * reports a bottom pop. Otherwise it anchors the close pop on the activity's input card view
     * and logs "close" for the close button or "back" for any other dismissal.
     */
    private void handleDismissed(boolean isCloseClick){
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(TranslateTipsManager.getInstance().hasBottomPopShow()){
            return;
        }
        View rootView = activity.findViewById(R.id.id_card_view_input);
        TranslateTipsManager.getInstance().showSettingsCloseBottomPop(activity,rootView);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"TranslateSettingsFragmentDismiss",new TrackMap("action",isCloseClick?"close":"back")
        .addMap("fromPlugin",fromPlugin()));
    }


    @Override
    public void dismiss() {
        // The framework dismiss can throw. The exception is rethrown only when ImLog.debugThrow()
        // is true, and is swallowed otherwise.
        try{
            super.dismiss();
        }catch(Exception e){
            if(ImLog.debugThrow()){
                throw e;
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try{
            super.show(manager, tag);
        }catch(Exception e){
            if(ImLog.debugThrow()){
                throw e;
            }
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns the framework's transaction result, or -1 when the show failed and the exception
        // was swallowed.
        try{
           return super.show(transaction, tag);
        }catch(Exception e){
            if(ImLog.debugThrow()){
                throw e;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first and then runs the close handling with isCloseClick true. The dismiss
        // listener set in onStart also calls handleDismissed, with false.
        if(view.getId() == R.id.id_translate_settings_close){
            dismiss();
            handleDismissed(true);
        }
    }

    public static TranslateSettingsFragment3 newInstance(String selfAliId, String targetAliId, String cId, SettingsStatus settingsStatus){
        // These argument keys must match the ones onCreate reads. settingsStatus may be null, in
        // which case the sheet behaves as not opened from the plugin.
        Bundle bundle = new Bundle();
        bundle.putString("selfAliId",selfAliId);
        bundle.putString("targetAliId",targetAliId);
        bundle.putString("conversationId",cId);
        bundle.putParcelable(KEY_SETTINGS_STATUS,settingsStatus);
        TranslateSettingsFragment3 fragment = new TranslateSettingsFragment3();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);
        mSelfAliId = getArguments().getString("selfAliId");
        mTargetAliId = getArguments().getString("targetAliId");
        mCId = getArguments().getString("conversationId");
        mSettingsStatus = getArguments().getParcelable(KEY_SETTINGS_STATUS);
        // The manager is looked up by the user's own id, so all reads and writes below act on that
        // account's translation state.
        mTranslateManager = TranslateManagerFactory.defaultManager(mSelfAliId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_input_translate_settings, container, false);
        mSaveTv = rootView.findViewById(R.id.id_translate_settings_save_tv);

        rootView.findViewById(R.id.id_translate_settings_close).setOnClickListener(this);

        //输入翻译
        mInputTranslateSwitch = rootView.findViewById(R.id.id_translate_settings_assistant_switch);
        //接收翻译
        mReceiveSettingsControl = ReceiveSettingsControl3.newSettingsControl(rootView, LanguageModelHelper.newReceiveConfig(getContext()), new ReceiveSettingsControl3.Callback() {
            @Override
            public void onSwitchTranslate(ReceiveSettingsControl3 controller, boolean isOpen,
                @Nullable LanguageModel from, @Nullable LanguageModel to) {
                // Every toggle marks the save view first. The change reaches the manager at once
                // only when the save button is hidden; otherwise it waits for
                // handleSavedTermsBtnClick.
                mSaveTv.setSwitchToggled();
                if(canApplyChangeWhenTryOpenSwitch()){
                    mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(isOpen, true);
                }

                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"Messenger_TranslationSettings_Incomingsetting",new TrackMap("toggle",isOpen?"open":"close")
                    .addMap("fromPlugin",fromPlugin())
                );
            }

            @Override
            public void onChangeLanguage(
                ReceiveSettingsControl3 controller,
                @NonNull ArrayMap<LanguageModel, List<LanguageModel>> canTranslateOriginalLanguages,
                @NonNull LanguageModel defaultReceiveFrom,
                @NonNull LanguageModel defaultReceiveTo) {
                // Direction 1 is stored in the SettingsStatus handed to the language picker.
                onChangeLanguageSettings(canTranslateOriginalLanguages,defaultReceiveFrom,defaultReceiveTo,1);
            }
        });
        boolean isReceiveTranslateOpen = mTranslateManager.getReceiveTranslateManager().isReceiveTranslationEnable();
        // The source language comes from the helper's default, while the target comes from the
        // manager's stored receive target.
        Pair<LanguageModel, LanguageModel> pair = new Pair<>(LanguageModelHelper.defaultReceiveFrom(getContext()),
                mTranslateManager.getReceiveTranslateManager().getReceiveTranslateTargetLang());
        mReceiveSettingsControl.bindData(pair.first, pair.second, isReceiveTranslateOpen);

        //输入
        boolean isInputTranslateOpen = TranslateUtil.isInputTranslateOpen(mSelfAliId);
        mInputTranslateSwitch.setChecked(isInputTranslateOpen);
        mInputTranslateSwitch.setOnCheckedChangeListener((button,isChecked)->{
            mSaveTv.setSwitchToggled();
            if(canApplyChangeWhenTryOpenSwitch()){
                mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(isChecked);
            }

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"Messenger_TranslationSettings_Outgoingsetting",new TrackMap("toggle",isChecked?"open":"close")
                .addMap("fromPlugin",fromPlugin())
            );
        });

        // Lets outside changes to either translation state move the switches here. Both listeners
        // are removed in onDestroy.
        mTranslateManager.getInputTranslateManager().addInputStateChangeListener(this);
        mTranslateManager.getReceiveTranslateManager().addReceiveStateChangeListener(this);

        // This call may also write the saved flag when either translation is already open; see
        // hideSavedTermsBtn.
        boolean hasSaved = hideSavedTermsBtn(mSelfAliId, isReceiveTranslateOpen, isInputTranslateOpen);

        if(hasSaved){
            mSaveTv.setVisibility(View.GONE);
            initFootTipsAfterSaveApply(rootView);
        }else{
            mSaveTv.setVisibility(View.VISIBLE);
            mSaveTv.setOnClickListener(v-> handleSavedTermsBtnClick(mSelfAliId));
            initFootTipsBeforeSaveApply(rootView);
        }

        // A first visit means not opened from the plugin and never saved, and both switches are
        // then preselected. The save view is visible in this case, so the resulting checked-change
        // callback only marks the toggle and logs it, and applies nothing.
        boolean firstEnterFlag = !fromPlugin() && !hasSaved;
        if(firstEnterFlag){
            mReceiveSettingsControl.setReceiveSwitchOpen(true);
            mInputTranslateSwitch.setChecked(true);
        }else{
            // When returning from the language picker, restores the unsaved switch states that
            // onChangeLanguageSettings captured, instead of keeping the manager's states.
            if(null!=mSettingsStatus&&mSettingsStatus.backReopen){
                mReceiveSettingsControl.setReceiveSwitchOpen(mSettingsStatus.receiveTempStatus);
                mInputTranslateSwitch.setChecked(mSettingsStatus.inputTempStatus);
            }
        }
        // Save is enabled only when both switches are on; for example, receive on with input off
        // leaves it disabled. The button has no listener in the saved branch and is hidden there
        // anyway.
        mSaveTv.setEnabled(mInputTranslateSwitch.isChecked() && mReceiveSettingsControl.isSwitchChecked());

        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(),"Messenger_TranslationSettings_Show","600",
            new TrackMap("selfId",mSelfAliId).addMap("fromPlugin",fromPlugin()).addMap("firstShowByTips",firstEnterFlag)
        );

        return rootView;
    }

    private boolean canApplyChangeWhenTryOpenSwitch(){
        // True when the save view is missing or not visible, which is the saved mode, where
        // toggles take effect immediately.
        return null==mSaveTv||mSaveTv.getVisibility()!=View.VISIBLE;
    }

    /**
     * Returns whether the save step counts as done for this account. An empty id always gives
     * false and is not cached. A cached value wins regardless of the current switches. Otherwise,
     * any open translation counts as saved and is persisted; for example, receive off and input on
     * with no cache gives true. With both off, the stored preference is read, defaulting to false,
     * and cached.
     */
    private static boolean hideSavedTermsBtn(String selfId, boolean receiveOpen, boolean inputOpen){
        if(TextUtils.isEmpty(selfId)){
            return false;
        }
        Boolean hasSaved = mImTranslateSaveBtnCache.get(selfId);
        if(null!=hasSaved){
            return hasSaved;
        }

        boolean autoOpen = receiveOpen||inputOpen;
        //如果自动开启,标记下存本地,和已经保存显示的逻辑一样,不再显示保存按钮
        if(autoOpen){
            mImTranslateSaveBtnCache.put(selfId,true);
            AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),getSpKeySavedBtn(selfId), true);
            return true;
        }
        hasSaved = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSpKeySavedBtn(selfId), false);

        mImTranslateSaveBtnCache.put(selfId,hasSaved);
        return hasSaved;
    }

    /**
     * Process-wide memo keyed by own id. It is written together with the preference in both places
     * that mark saving, and nothing here clears it.
     */
    private static final Map<String, Boolean> mImTranslateSaveBtnCache = new HashMap<>();


    @NonNull
    private static String getSpKeySavedBtn(String selfId){
        // One preference key per account, so each account gets its own saved flag.
        return "ImTransHasSavedTermsBtn"+selfId;
    }

    private void autoDismissAfterSave(){
        //保存完成后延迟100毫秒关闭
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dismiss();
        },100);

    }

    /**
     * Applies both switch states to the manager in one step, since they were held back while the
     * button was visible. It then marks the account as saved in both the map and the preferences,
     * so the next open takes the saved branch. Finally it schedules the dismiss and shows the
     * success toast.
     */
    private void handleSavedTermsBtnClick(String selfId){
        if(TextUtils.isEmpty(selfId)){
            return;
        }
        boolean receiveOpen = mReceiveSettingsControl.isOpen();
        boolean inputOpen = mInputTranslateSwitch.isChecked();
        mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(receiveOpen, true);
        mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(inputOpen);

        mImTranslateSaveBtnCache.put(selfId,true);
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),getSpKeySavedBtn(selfId), true);
        autoDismissAfterSave();
        DPLToast.showToastSuccessIconAndMessage(getContext(),getString(R.string.im_translation_message_toast_enabled));

        ImUtils.monitorUT("ImTranslationSaveApplyMonitor",
            new TrackMap("selfId",mSelfAliId).addMap("fromPlugin",fromPlugin())
        );
    }

    /**
     * Replaces the text between "{{" and "}}", braces included, with the translate-source string.
     * For "A {{x}} B" the start is 2 and the end is 5, giving "A " + source + " B". If either
     * marker is missing or out of order, it returns before setting any text, so the foot view
     * keeps its layout text.
     */
    private void initFootPowerTipsBeforeSaveApply(View rootView){
        TextView footTv = rootView.findViewById(R.id.id_translate_settings_foot);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String text = getContext().getString(R.string.im_translation_panel_footnote);
        int startIndex = text.indexOf("{{");
        int endIndex = text.indexOf("}}");
        String transSource = getContext().getString(R.string.im_translation_message_translate_source);
        if(startIndex<0||endIndex<0||endIndex<=startIndex){
            return;
        }
        sb.append(text.substring(0,startIndex))
            .append(transSource).append(text.substring(endIndex+2));
        footTv.setText(sb);
    }



    /**
     * The link span covers the last urlTitle.length() characters of the replaced text, so it lands
     * on the title only when "{{title}}" ends the note string.
     */
    private void initFootTipsAfterSaveApply(View rootView){
        TextView footTv = rootView.findViewById(R.id.id_translate_settings_foot);
        footTv.setVisibility(View.VISIBLE);
        String raw = getString(R.string.im_translation_settings_foot_note);
        String urlTitle = getString(R.string.im_translation_settings_foot_note_link);
        raw = raw.replace("{{title}}", urlTitle);

        SpannableString span = new SpannableString(raw);
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link color is fixed and underlined, instead of the theme's default link
                // color.
                ds.setColor(Color.parseColor("#222222"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                TranslateUtil.openTermsWebView(getActivity());
            }
        }, span.length() - urlTitle.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        footTv.setText(span);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        footTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Here the link range is found by searching for the title, so it works wherever the
     * placeholder sits; the span goes on the first match. If the title is not found, the text is
     * shown with no link. The power footnote is filled afterwards.
     */
    private void initFootTipsBeforeSaveApply(View rootView){

        TextView footTv = rootView.findViewById(R.id.id_translate_settings_terms_before_save);
        footTv.setVisibility(View.VISIBLE);

        String termsText = getString(R.string.im_translate_open_guide_tips_agree_note);
        String urlTitle = getString(R.string.im_translation_settings_foot_note_link);
        termsText = termsText.replace("{{title}}", urlTitle);
        SpannableString spannableString = new SpannableString(termsText);

        int startIndex = termsText.indexOf(urlTitle);
        int endIndex = startIndex + urlTitle.length();
        if (startIndex >= 0) {
            spannableString.setSpan(new ClickableSpan() {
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
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        footTv.setText(spannableString);
        footTv.setMovementMethod(LinkMovementMethod.getInstance());

        initFootPowerTipsBeforeSaveApply(rootView);
    }

    private void onChangeLanguageSettings(@NonNull ArrayMap<LanguageModel, List<LanguageModel>> canTranslateOriginalLanguages, @NonNull LanguageModel defaultReceiveFrom,
                                          @NonNull LanguageModel defaultReceiveTo, int direction) {
        // Captures the current, possibly unsaved, switch states before handing off to the language
        // picker. These are the fields onCreateView restores when backReopen is set.
        SettingsStatus settingsStatus = new SettingsStatus(fromPlugin(),direction);
        settingsStatus.receiveTempStatus = mReceiveSettingsControl.isOpen();
        settingsStatus.inputTempStatus = mInputTranslateSwitch.isChecked();
        TranslateTipsManager.getInstance().showTranslateSettingsChooseLangFragment(getActivity(),mSelfAliId,mTargetAliId,mCId,canTranslateOriginalLanguages,defaultReceiveFrom,defaultReceiveTo,settingsStatus);
    }

    @Override
    public void onLanguageSelectChangedListener(String type, String languageCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners were added on this manager in onCreateView. The null check skips removal
        // if onCreate never set the manager.
        if(null!=mTranslateManager){
            mTranslateManager.getInputTranslateManager().removeInputStateChangeListener(this);
            mTranslateManager.getReceiveTranslateManager().removeReceiveStateChangeListener(this);
        }
    }

    private boolean fromPlugin(){
       // False when no SettingsStatus was passed.
       return null!=mSettingsStatus&&mSettingsStatus.fromPlugin;
    }

    private int getDialogHeight() {
        // Peek height is 65% of the device height; for example, a 2000 px screen gives 1300.
        return (int) (ScreenSizeUtil.getDeviceHeight(getActivity()) * 0.65f);
    }

    @Override
    public void onInputTranslateAutoOpen(String selfId, String toId) {
        // Setting the switch fires its checked listener, which in saved mode calls the manager
        // again. CompoundButton notifies only on an actual change, so an equal state does not
        // loop.
        if(null!=mInputTranslateSwitch){
            mInputTranslateSwitch.setChecked(true);
        }
    }

    @Override
    public void onInputTranslateManualToggle(boolean isOpen) {
        if(null!=mInputTranslateSwitch){
            mInputTranslateSwitch.setChecked(isOpen);
        }
    }

    @Override
    public void onReceiveStateChanged(boolean isReceiveOpen) {
        if(null!=mReceiveSettingsControl){
            // Rebinds only when the state differs, keeping the currently chosen languages and
            // changing only the open flag.
            if(isReceiveOpen != mReceiveSettingsControl.isOpen()){
                mReceiveSettingsControl.bindData(mReceiveSettingsControl.getCurrentFrom(),mReceiveSettingsControl.getCurrentTo(),isReceiveOpen);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BottomSheetDialogFragment's dialog is a BottomSheetDialog, so the cast holds whenever a
        // dialog exists.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        if (dialog == null) {
            if (ImDebug.debug()) {
                // A missing dialog is fatal in debug builds. In release builds the setup is
                // skipped.
                throw new IllegalStateException("BottomSheetDialog must not be null");
            }
            return;
        }
        // Outside taps and back do not cancel the sheet, so it closes only through the close
        // button or a programmatic dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The sheet cannot be swiped away or resized and opens at the fixed 65% peek height.
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        dialog.getBehavior().setPeekHeight(getDialogHeight());

        // Set on each start. It fires on every dismissal, including the close button and the
        // delayed dismiss after saving, always with isCloseClick false.
        dialog.setOnDismissListener(dialogInterface -> handleDismissed(false));
    }



}
