/*
 * Builds the translation settings panel of the chat input area: a row for translating received
 * messages, a switch for translating typed text, a help tip and a footnote. The layout is inflated
 * lazily on the first show. Every show rebinds both settings from the shared TranslateManager and
 * registers this view as a state listener, which onDestroy removes. Tapping the receive row's
 * language opens a LanguageSelectControl inserted at the top of the container, and the choice
 * updates the row and is saved as the receive target. Switch changes made by the user go through
 * the manager, and manager events come back through the listener methods to keep the switch and
 * row in step.
 */
package android.alibaba.hermes.im.control.translate;

import android.alibaba.hermes.im.control.IInputPluginView;
import com.alibaba.hermes.im.control.translate.control.LanguageSelectControl;
import com.alibaba.hermes.im.control.translate.control.SingleSettingsControl;
import android.alibaba.hermes.im.control.translate.dialog.TranslateManualOpenGuideDialog;
import android.alibaba.hermes.im.control.translate.dialog.TranslateOpenGuideDialog;
import android.alibaba.hermes.im.control.translate.model.LanguageModel;
import android.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.utils.TipsUtils;
import android.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import android.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.List;
import java.util.Locale;

/**
 * (收发消息)翻译设置界面
 */
public class TranslateSettingsView extends IInputPluginView implements TranslateManager.InputStateChangeListener, TranslateManager.ReceiveStateChangeListener {

    /**
     * Set on the first bindView and null until the panel has been shown; onDestroy relies on this
     * to skip listener removal.
     */
    private TranslateManager mTranslateManager;
    /**
     * 输入翻译开关控制
     */
    private SwitchCompat mInputTranslateSwitch;
    /**
     * 收信息翻译
     */
    private SingleSettingsControl mReceiveSettingsControl;
    /**
     * 联动右侧语言选择界面
     */
    private LanguageSelectControl mLanguageSelectControl;
    /**
     * 设置界面
     */
    private LinearLayout mContainerLayout;
    /**
     * 帮助提示语
     */
    private PopupWindow mPopupTips;
    /**
     * Holds the last displayView request, so isPluginViewVisible answers from it instead of the
     * view's real visibility.
     */
    private boolean mIsVisible  = false;

    public TranslateSettingsView(Context context, OnChildInputViewAction onChildInputViewAction) {
        super(context, onChildInputViewAction);
    }

    /**
     * Inflates the layout into this view and wires the parts that never change; bindView runs it
     * while the container or switch lookup is still null.
     */
    private void lazyInitView() {
        inflate(getContext(), R.layout.view_input_translate_settings, this);
        mContainerLayout = (LinearLayout) findViewById(R.id.id_container_input_translate_settings);
        mInputTranslateSwitch = (SwitchCompat) findViewById(R.id.id_translate_settings_assistant_switch);

        TextView footTextView = (TextView) findViewById(R.id.id_translate_settings_foot);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String footText = getContext().getString(R.string.im_translation_panel_footnote);
        // The footnote holds a {{...}} placeholder; the text between the braces is dropped and
        // replaced by the colored source prompt. For "See {{x}} here", begin is 4 and end is 7, so
        // the result is "See " + prompt + " here".
        int begin = footText.indexOf("{{");
        int end = footText.indexOf("}}");
        String prompt = getContext().getString(R.string.im_translation_message_translate_source);

        // Without a well-formed placeholder, the footnote view keeps the text from the layout.
        if (begin >= 0 && end >= 0 && end > begin) {
            stringBuilder.append(footText.substring(0, begin));
            int beginName = stringBuilder.length();
            stringBuilder.append(prompt);
            int endName = stringBuilder.length();
            stringBuilder.append(footText.substring(end + 2));
            // The span covers only the inserted prompt, from its start offset to its end offset in
            // the builder.
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_standard_N2_3)), beginName, endName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            footTextView.setText(stringBuilder);
        }

        // When TranslateUtil reports input translation disabled, the assistant row and line views
        // are hidden, though bindView still sets up the switch.
        if (!TranslateUtil.isEnableInputTranslate()) {
            findViewById(R.id.id_translate_settings_assistant_line).setVisibility(GONE);
            findViewById(R.id.id_translate_settings_assistant_view).setVisibility(GONE);
        }

        // Returning true on ACTION_DOWN consumes the gesture, so the icon also receives the UP or
        // CANCEL that closes the tip; the tip is visible only while the icon is pressed.
        findViewById(R.id.id_assit_translate_settings_tips_iv).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showTips();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dismissTips();
                        return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        // Only bindView registers listeners, and it also sets mTranslateManager, so a panel that
        // was never shown has nothing to remove.
        if (mTranslateManager != null) {
            mTranslateManager.getReceiveTranslateManager().removeReceiveStateChangeListener(this);
            mTranslateManager.getInputTranslateManager().removeAssistantStateChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void notifyDataChanged() {

    }

    /**
     * @param show 显示还是隐藏 view
     */
    @Override
    public void displayView(boolean show) {
        mIsVisible = show;
        setVisibility(show ? VISIBLE : GONE);

        if (show) {
            // Every show rebinds from the manager's current state, so changes made elsewhere
            // appear when the panel reopens.
            bindView();
        } else {
            // Hiding also closes an open language picker; the settings rows need no teardown.
            if (mLanguageSelectControl != null) {
                mLanguageSelectControl.dismiss();
            }
        }
    }

    @Override
    public boolean isPluginViewVisible() {
        return mIsVisible;
    }

    /**
     * Rebuilds the receive row control from fresh language config, restores both settings from the
     * manager and registers listeners; it needs the views that lazyInitView inflates.
     */
    private void bindView() {
        if(mContainerLayout == null || mInputTranslateSwitch == null) {
            lazyInitView();
        }
        if (mTranslateManager == null) {
            mTranslateManager = TranslateManagerFactory.defaultManager();
        }
        // 可支持翻译的收信息语言
        ArrayMap<LanguageModel, List<LanguageModel>> receiveLanguages = LanguageModelHelper.newReceiveConfig(getContext());

        // 绑定收信息的控制
        SingleSettingsControl receiveSettingsControl = SingleSettingsControl.newSettingsControl(
                findViewById(R.id.id_receive_view_input_translate_settings),
                receiveLanguages,
                new SingleSettingsControl.Callback() {
            @Override
            public void onChangeLanguage(SingleSettingsControl singleSettingsControl, ArrayMap<LanguageModel, List<LanguageModel>> languages, LanguageModel fromLanguage, LanguageModel toLanguage) {
                // The picker is reused, and passing a new listener ties this selection to the
                // receive row captured here.
                onChangeLanguageSettings(languages, fromLanguage, toLanguage, new LanguageSelectControl.LanguageSelectListener() {
                    @Override
                    public void onLanguageSelectDone(LanguageSelectControl languageSelectControl, LanguageModel from, LanguageModel to) {
                        // Only the chosen target is saved; the source stays whatever the row
                        // shows.
                        singleSettingsControl.bindData(from, to, true);
                        // 请求更改
                        mTranslateManager.getReceiveTranslateManager().setReceiveTranslateConfig(to);
                        TrackMap trackMap = new TrackMap("dstLang", to.getLanguageCode());
                        BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "TranslateSettingChooseReceiveLanguageDone", trackMap);
                    }
                });

            }

            @Override
            public void onSwitchTranslate(SingleSettingsControl control, boolean isOpen, LanguageModel currentFrom, LanguageModel currentTo) {
                // 开关控制
                ToastUtil.showToastMessage(getContext(), isOpen ? R.string.im_translation_switch_receive_on_hint : R.string.im_translation_switch_receive_off_hint);
                // The toast for the new state appears first, then the manager stores the flag.
                mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(isOpen);
            }
        });
        // Kept so that onReceiveStateChanged can rebind the row; each show replaces it with a new
        // control.
        mReceiveSettingsControl = receiveSettingsControl;

        String tips = null;
        // The language detected for received messages is shown as a hint made of its name and
        // code; for example, a model named French with code fr gives "French(fr)". If nothing was
        // detected or no model exists for the code, the tip is null.
        String detectLan = PresenterTranslateImpl.getInstance().getDetectReceiveSourceLanguage();
        if (!TextUtils.isEmpty(detectLan)) {
            LanguageModel detectLanguage = LanguageModelHelper.newLanguageModel(getContext(), detectLan);
            if (detectLanguage != null) {
                tips = detectLanguage.getLanguage() + "(" + detectLanguage.getLanguageCode() + ")";
            }
        }

        receiveSettingsControl.setTips(tips);
        // 设置左侧信息
        receiveSettingsControl.setInfoText(getContext().getString(R.string.im_translation_setting_title_receive), getContext().getString(R.string.im_translation_panel_receive_prompt));

        receiveSettingsControl.setPageTrackInfo(getInputViewContext().getPageInfo());
        // 设置当前语言配置
        Pair<LanguageModel, LanguageModel> currentFromTo = new Pair<>(LanguageModelHelper.defaultReceiveFrom(getContext()), mTranslateManager.getReceiveTranslateManager().getReceiveTranslateTargetLang());

        receiveSettingsControl.bindData(currentFromTo.first, currentFromTo.second, mTranslateManager.getReceiveTranslateManager().isReceiveTranslationEnable());

        //输入翻译
        mInputTranslateSwitch.setChecked(TranslateUtil.isInputTranslateOpen());
        // The stored state is applied before this listener is attached, so the first show doesn't
        // run the toggle logic.
        mInputTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates a user tap from setChecked calls made by the listener
                // methods. Only a user turning the switch on while the guide was never confirmed
                // opens the guide dialog, and then the manager is told nothing until OK is
                // pressed.
                if (isChecked && mInputTranslateSwitch.isPressed() && !TranslateManualOpenGuideDialog.hasSendShown(getContext())) {
                    showInputTranslateManualOpenGuideDialog();
                } else {
                    // Every other change, including turning the switch off and changes made in
                    // code, is forwarded as a manual toggle.
                    mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(isChecked);
                }
                // The click is tracked on both paths, including the one that only opened the
                // guide.
                String trackEvent = isChecked ? "TranslateSettingInputOpen" : "TranslateSettingInputClose";
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), trackEvent, null);
            }
        });

        // Registration happens on every show; onDestroy removes this view from both managers.
        mTranslateManager.getInputTranslateManager().addAssistantStateChangeListener(this);
        mTranslateManager.getReceiveTranslateManager().addReceiveStateChangeListener(this);
    }

    private void onChangeLanguageSettings(ArrayMap<LanguageModel, List<LanguageModel>> languages,
                                          LanguageModel fromLanguage, LanguageModel toLanguage,
                                          LanguageSelectControl.LanguageSelectListener listener) {
        // The picker is created once and inserted at index 0 of the settings container, so it sits
        // above the rows; if the container is missing, it is created but not attached.
        if (mLanguageSelectControl == null) {
            LanguageSelectControl languageSelectControl = LanguageSelectControl.newInstance(getContext());
            mLanguageSelectControl = languageSelectControl;
            if(mContainerLayout != null) {
                View view = languageSelectControl.createView(mContainerLayout);
                mContainerLayout.addView(view, 0);
            }
        }
        // Data and listener are replaced on each call, so only the latest caller's listener
        // receives the selection.
        mLanguageSelectControl.bindData(languages, fromLanguage, toLanguage);
        mLanguageSelectControl.setLanguageSelectListener(listener);
        mLanguageSelectControl.show();
    }

    @Override
    public void onReceiveStateChanged(boolean enable) {
        // Rebinds only when the enable flag differs and keeps the row's current languages; if the
        // row hasn't been built yet, the event is ignored.
        if (mReceiveSettingsControl != null && enable != mReceiveSettingsControl.isOpen()) {
            mReceiveSettingsControl.bindData(mReceiveSettingsControl.getCurrentFrom(), mReceiveSettingsControl.getCurrentTo(), enable);
        }
    }

    @Override
    public void onInputTranslateManualToggle(boolean checked) {
        if (mInputTranslateSwitch != null) {
            // CompoundButton notifies its listener only when the state changes, so echoing a state
            // the switch already has does not loop back into the manager.
            mInputTranslateSwitch.setChecked(checked);
        }
    }

    @Override
    public void onInputTranslateAutoOpen(String fromCode, String targetCode) {
        if (mInputTranslateSwitch != null) {
            // If the switch was off, this fires the check listener with true.
            mInputTranslateSwitch.setChecked(true);
        }
    }

    @Override
    public void onLanguageSelectChangedListener(String fromCode, String targetCode) {
    }

    /**
     * The manager is told to turn input translation on only in onOkClick; until then the switch
     * shows on, but nothing is saved.
     */
    private void showInputTranslateManualOpenGuideDialog() {
        final TranslateManualOpenGuideDialog dialog = new TranslateManualOpenGuideDialog(getContext());
        dialog.setPageTrackInfo(getInputViewContext().getPageInfo());
        dialog.show(false, new TranslateOpenGuideDialog.OnGuideDialogListener() {
            @Override
            public void onOkClick() {
                if (getContext() == null) {
                    return;
                }
                // 当前语言设置
                String currentLanguageCode = getInputTranslateFromCode();
                // The target is English unless the source is already English, in which case it is
                // Chinese, ignoring case: "en" gives "zh" and "fr" gives "en".
                String targetLanguageCode = "en".equalsIgnoreCase(currentLanguageCode) ? "zh" : "en";
                mTranslateManager.getInputTranslateManager().onInputTranslateAutoOpen(currentLanguageCode, targetLanguageCode);
                // Marking the guide as shown makes later user taps go straight to the manager.
                TranslateManualOpenGuideDialog.setSendShown(getContext());
            }

            @Override
            public void onCancelClick() {
                if (mInputTranslateSwitch != null) {
                    // Unchecking fires the check listener with false, which forwards a manual
                    // toggle off and records the close event.
                    mInputTranslateSwitch.setChecked(false);
                }
            }
        });
    }

    private String getInputTranslateFromCode() {
        // Uses the app's language setting and falls back to the system language when the locale is
        // null or its language is empty.
        Locale currentLocale = LanguageInterface.getInstance().getAppLanguageSetting().getLocale();
        String currentCode = currentLocale != null ? currentLocale.getLanguage() : "";
        if (TextUtils.isEmpty(currentCode)) {
            currentCode = HermesUtils.getSystemLanguage();
        }
        return currentCode;
    }

    private void showTips() {
        // The popup is kept so that the touch-up handler can dismiss it.
        mPopupTips = TipsUtils.showTips(findViewById(R.id.id_assit_translate_settings_tips_iv), getContext().getString(R.string.im_translation_panel_input_prompt));
    }

    private void dismissTips() {
        // Does nothing if no tip has been shown yet; the reference is kept after dismissal.
        if (mPopupTips != null) {
            mPopupTips.dismiss();
        }
    }
    /**
     * 初始化View
     */
    @Override
    protected void initView() {

    }
}
