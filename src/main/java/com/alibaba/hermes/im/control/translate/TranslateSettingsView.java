/*
 * Settings panel inside the chat input area for receive and input translation. The layout is
 * inflated lazily: displayView(true) calls bindView, which inflates on first use, gets a
 * TranslateManager for the current account, builds the receive-translation row and wires the input
 * switch. The view also registers as a listener on the manager's input and receive managers, so
 * their state changes update its controls, and onDestroy removes those registrations. Choosing a
 * receive language goes through a LanguageSelectControl, which is created once and inserted at the
 * top of the container.
 */
package com.alibaba.hermes.im.control.translate;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.alibaba.hermes.im.control.IInputPluginView;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.translate.control.LanguageSelectControl;
import com.alibaba.hermes.im.control.translate.control.SingleSettingsControl;
import com.alibaba.hermes.im.control.translate.dialog.TranslateManualOpenGuideDialog;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.utils.TipsUtils;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

@Deprecated
public class TranslateSettingsView extends IInputPluginView implements TranslateManager.InputStateChangeListener, TranslateManager.ReceiveStateChangeListener {

    private LinearLayout mContainerLayout;
    private SwitchCompat mInputTranslateSwitch;

    /**
     * A new one is built on every bindView; onReceiveStateChanged keeps it in line with the
     * manager.
     */
    private SingleSettingsControl mReceiveSettingsControl;

    private LanguageSelectControl mLanguageSelectControl;

    /**
     * Kept so that a second tips popup does not open while one is still showing.
     */
    private PopupWindow mPopupTips;

    private TranslateManager mTranslateManager;
    /**
     * Mirrors the last displayView call and is what isPluginViewVisible reports.
     */
    private boolean mIsVisible = false;

    public TranslateSettingsView(Context context, InputPluginViewHost viewHost) {
        super(context, viewHost);
    }

    @Override
    public Class<?> getViewKey() {
        return TranslateSettingsView.class;
    }

    @Override
    public boolean isPluginViewVisible() {
        return mIsVisible;
    }

    @Override
    public void initView() {

    }

    @Override
    public void notifyDataChanged() {

    }

    private void bindView() {
        // The layout is inflated and its views found only on the first display.
        if (mContainerLayout == null || mInputTranslateSwitch == null) {
            lazyInitView();
        }
        String aliId = getInputViewContext().getPresenterChat().getSelfAliId();
        // Created once per view; later displays and the callbacks below reuse it.
        if (mTranslateManager == null) {
            mTranslateManager = TranslateManagerFactory.defaultManager(aliId);
        }
        ArrayMap<LanguageModel, List<LanguageModel>> receiveConfig = LanguageModelHelper.newReceiveConfig(getContext());
        // A new control is created on each display and bound to the receive row of the layout. Its
        // callbacks pass user actions to the receive translation manager.
        SingleSettingsControl control = SingleSettingsControl.newSettingsControl(aliId, findViewById(R.id.id_receive_view_input_translate_settings), receiveConfig, new SingleSettingsControl.Callback() {
            @Override
            public void onSwitchTranslate(SingleSettingsControl control, final boolean isOpen, final LanguageModel from, final LanguageModel to) {
                ToastUtil.showToastMessage(getContext(), isOpen ? R.string.im_translation_switch_receive_on_hint : R.string.im_translation_switch_receive_off_hint);
                mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(isOpen, true);
            }

            @Override
            public void onChangeLanguage(final SingleSettingsControl control, final ArrayMap<LanguageModel, List<LanguageModel>> available, final LanguageModel currentFrom, final LanguageModel currentTo) {
                onChangeLanguageSettings(available, currentFrom, currentTo, (selectControl, from, to) -> {
                    // After a pick, the row shows the new pair with translation on. Only the
                    // target language is passed to the manager.
                    control.bindData(from, to, true);
                    mTranslateManager.getReceiveTranslateManager().setReceiveTranslateConfig(to, true);

                    TrackMap trackMap = new TrackMap("dstLang", to.getLanguageCode());
                    BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "TranslateSettingChooseReceiveLanguageDone", trackMap);
                });
            }
        });
        mReceiveSettingsControl = control;
        // tips
        String message = PresenterTranslateImpl.getInstance(aliId).getDetectReceiveSourceLanguage();
        String tipsText = null;
        if (!TextUtils.isEmpty(message)) {
            LanguageModel languageModel = LanguageModelHelper.newLanguageModel(getContext(), message, 1, 1);
            if (languageModel != null) {
                tipsText = languageModel.getLanguage() + "(" + languageModel.getLanguageCode() + ")";
            }
        }
        control.setTips(tipsText);
        control.setInfoText(getContext().getString(R.string.im_translation_setting_title_receive),
                getContext().getString(R.string.im_translation_panel_receive_prompt));
        control.setPageTrackInfo(getInputViewContext().getPageInfo());
        // The source side starts from the default receive language, while the target and the
        // on/off state come from the manager.
        Pair<LanguageModel, LanguageModel> languagePair = new Pair<>(LanguageModelHelper.defaultReceiveFrom(getContext()), mTranslateManager.getReceiveTranslateManager().getReceiveTranslateTargetLang());
        control.bindData(languagePair.first, languagePair.second, mTranslateManager.getReceiveTranslateManager().isReceiveTranslationEnable());

        // Reflects the account's saved input translation state.
        mInputTranslateSwitch.setChecked(TranslateUtil.isInputTranslateOpen(aliId));
        mInputTranslateSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // open
            if (isChecked && mInputTranslateSwitch.isPressed()) {
                if (!TranslateManualOpenGuideDialog.hasSendShown(getContext())) {
                    // show dialog
                    showInputTranslateManualOpenGuideDialog();
                } else {
                    mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(isChecked);
                }
            } else {
                mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(isChecked);
            }
            // The change is tracked for every branch.
            String track = isChecked ? "TranslateSettingInputOpen" : "TranslateSettingInputClose";
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), track, null);
        });
        // Registered again on every display; onDestroy removes both listeners.
        mTranslateManager.getInputTranslateManager().addInputStateChangeListener(this);
        mTranslateManager.getReceiveTranslateManager().addReceiveStateChangeListener(this);
    }

    private void lazyInitView() {
        View.inflate(getContext(), R.layout.view_input_translate_settings, this);
        mContainerLayout = this.findViewById(R.id.id_container_input_translate_settings);
        mInputTranslateSwitch = this.findViewById(R.id.id_translate_settings_assistant_switch);
        TextView footView = this.findViewById(R.id.id_translate_settings_foot);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        String textTem = getContext().getString(R.string.im_translation_panel_footnote);
        // The footnote string carries a {{...}} placeholder, which is replaced by a second string
        // drawn in another color. Example: for "See {{x}} here", startIndex 4 and endIndex 7 give
        // "See ", then the inserted text, then " here" taken from index 9. If a marker is missing
        // or the markers are out of order, the footnote keeps its layout text.
        int startIndex = textTem.indexOf("{{");
        int endIndex = textTem.indexOf("}}");
        String boldText = getContext().getString(R.string.im_translation_message_translate_source);
        if (startIndex >= 0 && endIndex >= 0 && endIndex > startIndex) {
            spannableStringBuilder.append(textTem.substring(0, startIndex));
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append(boldText);
            int end = spannableStringBuilder.length();
            spannableStringBuilder.append(textTem.substring(endIndex + 2));
            int color = ContextCompat.getColor(getContext(), R.color.color_standard_N2_3);
            // The span covers exactly the inserted text, from start to end.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            footView.setText(spannableStringBuilder);
        }

        findViewById(R.id.id_assit_translate_settings_tips_iv).setOnClickListener(v -> {
            showTips(v);
        });
    }

    private void onChangeLanguageSettings(ArrayMap<LanguageModel, List<LanguageModel>> available, LanguageModel from, LanguageModel to, LanguageSelectControl.LanguageSelectListener listener) {
        // The selector is built once and placed first in the container; later calls only rebind it
        // and show it.
        if (mLanguageSelectControl == null) {
            mLanguageSelectControl = LanguageSelectControl.newInstance(getContext());
            if (mContainerLayout != null) {
                mContainerLayout.addView(mLanguageSelectControl.createView(mContainerLayout), 0);
            }
        }
        mLanguageSelectControl.bindData(available, from, to, false);
        // The listener is replaced on each call, so only the most recent caller receives the
        // chosen pair.
        mLanguageSelectControl.setLanguageSelectListener(listener);
        mLanguageSelectControl.show();
    }

    /**
     * show dialog to user
     */
    private void showInputTranslateManualOpenGuideDialog() {
        TranslateManualOpenGuideDialog dialog = new TranslateManualOpenGuideDialog(getContext());
        dialog.setPageTrackInfo(getInputViewContext().getPageInfo());
        String aliId = getInputViewContext().getPresenterChat().getSelfAliId();
        // Accepting the dialog turns input translation on automatically and marks the guide as
        // shown. Declining unchecks the switch and leaves the guide unmarked, so the next tap that
        // turns the switch on shows the dialog again.
        dialog.show(aliId, false, select -> {
            if (getContext() == null) {
                return;
            }
            if (select) {
                String fromCode = getInputTranslateFromCode();
                // The target is zh when the user's language is en, otherwise en; for example, fr
                // gives fr to en, and en gives en to zh.
                String toCode = "en".equalsIgnoreCase(fromCode) ? "zh" : "en";
                mTranslateManager.getInputTranslateManager().onInputTranslateAutoOpen(fromCode, toCode);
                TranslateManualOpenGuideDialog.setSendShown(getContext());
            } else {
                if (mInputTranslateSwitch != null) {
                    // Unchecking fires the switch listener with false, and that listener sends a
                    // manual toggle-off to the manager.
                    mInputTranslateSwitch.setChecked(false);
                }
            }
        });
    }

    private void showTips(View view) {
        // show tips
        if (mPopupTips != null && mPopupTips.isShowing()) {
            return;
        }
        mPopupTips = TipsUtils.showTips(view, getContext().getString(R.string.im_translation_panel_input_prompt));
    }

    @Override
    public void onLanguageSelectChangedListener(String lastLang, String newLang) {

    }

    @Override
    public void displayView(boolean shouldShow) {
        // The flag and the view's visibility change before binding, so isPluginViewVisible is
        // already true while bindView runs.
        mIsVisible = shouldShow;

        setVisibility(shouldShow ? VISIBLE : GONE);

        // bind
        if (shouldShow) {
            // Rebinds on every show, so the panel reflects settings changed since the last
            // display.
            bindView();

            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "translate_settings");

            ImUtils.monitorUT("ChatTranslateSettingsViewShowV95", new TrackMap("case", "displayView"));
        } else {
            // 选择器
            if (mLanguageSelectControl != null) {
                // Hiding the panel also closes an open language selector.
                mLanguageSelectControl.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The manager is null if the panel was never shown, and then nothing was registered.
        if (mTranslateManager != null) {
            mTranslateManager.getReceiveTranslateManager().removeReceiveStateChangeListener(this);
            mTranslateManager.getInputTranslateManager().removeInputStateChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onInputTranslateAutoOpen(String fromLangCode, String toLangCode) {
        if (mInputTranslateSwitch != null) {
            // Keeps the switch in step with the manager. The change also reaches the switch
            // listener, which takes its non-pressed branch.
            mInputTranslateSwitch.setChecked(true);
        }
    }

    @Override
    public void onInputTranslateManualToggle(boolean isOpen) {
        if (mInputTranslateSwitch != null) {
            mInputTranslateSwitch.setChecked(isOpen);
        }
    }

    @Override
    public void onReceiveStateChanged(boolean needTranslate) {
        // The row is rebound only when the state really differs, and it keeps the languages it
        // already shows.
        if (mReceiveSettingsControl != null && needTranslate != mReceiveSettingsControl.isOpen()) {
            mReceiveSettingsControl.bindData(mReceiveSettingsControl.getCurrentFrom(), mReceiveSettingsControl.getCurrentTo(), needTranslate);
        }
    }

    private String getInputTranslateFromCode() {
        // The automatic open translates from the user's language code reported by TranslateUtil.
        return TranslateUtil.getUserLanguageCode();
    }
}
