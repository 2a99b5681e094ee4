/*
 * Shows a language picker for translating outgoing text in the current chat. The picker control is
 * built lazily on the first show. Each show then asks the input translate manager for the saved
 * from/to pair for the chat's target login id and binds it into the picker. Choosing languages
 * stores both codes for that login id, hides the panel, reopens the keyboard on the default edit
 * text and records a click event. Hiding the panel dismisses the picker if it was ever built.
 */
package android.alibaba.hermes.im.control.translate;

import android.alibaba.hermes.im.control.IInputPluginView;
import com.alibaba.hermes.im.control.translate.control.LanguageSelectControl;
import android.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.View;

import androidx.core.util.Pair;

import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;

/**
 * 输入翻译设置界面
 */
public class InputTranslateView extends IInputPluginView {

    /**
     * 联动右侧语言选择界面
     */
    private LanguageSelectControl mLanguageSelectControl;

    public InputTranslateView(Context context, OnChildInputViewAction onChildInputViewAction) {
        super(context, onChildInputViewAction);
    }

    /**
     * Creates the picker control, adds its view as a child of this panel and installs the
     * selection handler; displayView calls it only while the control is still null.
     */
    private void lazyInitView() {
        mLanguageSelectControl = LanguageSelectControl.newInstance(getContext());
        View view = mLanguageSelectControl.createView(this);
        addView(view);

        mLanguageSelectControl.setLanguageSelectListener(new LanguageSelectControl.LanguageSelectListener() {
            @Override
            public void onLanguageSelectDone(LanguageSelectControl languageSelectControl,
                                             com.alibaba.hermes.im.control.translate.model.LanguageModel from,
                                             com.alibaba.hermes.im.control.translate.model.LanguageModel to) {

                // A missing side is stored as an empty code rather than null, so the config call
                // and the track map always receive strings.
                String fromCode = from != null ? from.getLanguageCode() : "";
                String toCode = to != null? to.getLanguageCode(): "";
                TranslateManagerFactory.defaultManager().getInputTranslateManager().setInputTranslationConfig(
                        getInputViewContext().getTargetLoginId(), fromCode,
                        toCode);

                // After a choice the panel closes itself and hands focus back to typing by showing
                // the keyboard on the default edit text.
                setVisibility(View.GONE);
                KeyboardUtil.showKeyboard(getInputViewContext().getDefaultEditText());

                TrackMap trackMap = new TrackMap("srcLang", fromCode)
                        .addMap("dstLang", toCode);
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "TranslateSettingChooseInputLanguageDone", trackMap);
            }
        });
    }

    /**
     * @param show 显示还是隐藏 view
     */
    @Override
    public void displayView(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            // The lazy build must happen before the config request, because the callback binds
            // into mLanguageSelectControl.
            if (mLanguageSelectControl == null) {
                lazyInitView();
            }

            // Each side is looked up from its stored code only when present; a null pair or a null
            // side is passed to bindData as null.
            TranslateManagerFactory.defaultManager().getInputTranslateManager().getInputTranslationConfig(
                    getInputViewContext().getTargetLoginId(), (Pair<LanguageModel, LanguageModel> languages) -> {
                        // The stored pair is read into the control's language models by code.
                        mLanguageSelectControl.bindData(
                                LanguageModelHelper.newSendConfig(getContext(), null),
                                languages == null || languages.first == null ? null
                                        : LanguageModelHelper.languageModelSendFrom(getContext(), languages.first.getLanguageCode()),
                                languages == null || languages.second == null ? null
                                        : LanguageModelHelper.languageModelSendTo(getContext(), languages.second.getLanguageCode()),
                                false);
                    });

            mLanguageSelectControl.show();
        } else {
            // The control is still null if the panel was never shown, so dismissal is guarded.
            if (mLanguageSelectControl != null) {
                mLanguageSelectControl.dismiss();
            }
        }
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
    }

    /**
     * 数据改变
     */
    @Override
    public void notifyDataChanged() {

    }
}
