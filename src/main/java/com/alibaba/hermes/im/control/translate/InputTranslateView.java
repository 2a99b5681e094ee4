/*
 * An input plugin panel that shows a language picker for translating the text the user types.
 * displayView builds the picker on its first show, then reads the stored from/to pair of the
 * host's target and conversation from the account's TranslateManager and binds it. Finishing a
 * selection stores the pair, hides the panel, brings back the keyboard on the default edit text
 * and logs a click event. Hiding the panel only dismisses a picker that was already built.
 */
package com.alibaba.hermes.im.control.translate;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.View;

import com.alibaba.hermes.im.control.IInputPluginView;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.translate.control.LanguageSelectControl;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;

/**
 * The input panel that picks the languages the typed text is translated from and to, for the
 * conversation of the host. The choice is kept per target and conversation.
 */
public class InputTranslateView extends IInputPluginView {

    /**
     * This is null until the first show, which is why the hide branch checks it.
     */
    private LanguageSelectControl mLanguageSelectControl;

    public InputTranslateView(Context context, InputPluginViewHost host) {
        super(context, host);
    }

    /**
     * The manager is looked up on each call from the host's current self id, so each account gets
     * its own manager.
     */
    private TranslateManager translateManager() {
        return TranslateManagerFactory.defaultManager(getInputViewContext().getSelfAliId());
    }

    /** Builds the language picker on the first show; later shows reuse it. */
    private void lazyInitView() {
        mLanguageSelectControl = LanguageSelectControl.newInstance(getContext());
        addView(mLanguageSelectControl.createView(this));
        mLanguageSelectControl.setLanguageSelectListener(new LanguageSelectControl.LanguageSelectListener() {
            @Override
            public void onLanguageSelectDone(LanguageSelectControl control, LanguageModel from, LanguageModel to) {
                // A side with no choice is stored as an empty code, not null.
                String fromCode = from != null ? from.getLanguageCode() : "";
                String toCode = to != null ? to.getLanguageCode() : "";
                InputPluginViewHost host = getInputViewContext();
                // The pair is stored with isSent2Server set to true.
                translateManager().getInputTranslateManager().setInputTranslationConfig(
                        host.getTargetAliId(), host.getConversationId(), fromCode, toCode, true);
                // Once a choice is made the panel hides itself, and input returns to the host's
                // default edit text.
                setVisibility(View.GONE);
                KeyboardUtil.showKeyboard(host.getDefaultEditText());
                TrackMap trackMap = new TrackMap("srcLang", fromCode).addMap("dstLang", toCode);
                BusinessTrackInterface.getInstance().onClickEvent(host.getPageInfo(), "TranslateSettingChooseInputLanguageDone", trackMap);
            }
        });
    }

    @Override
    public void displayView(boolean show) {
        // Visibility is set first, for both show and hide.
        setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            if (mLanguageSelectControl == null) {
                lazyInitView();
            }
            InputPluginViewHost host = getInputViewContext();
            // The pair arrives through a callback. A null pair, or a null side, binds null for
            // that side, and the last bindData argument is false. show below runs right after this
            // call, not from inside the callback.
            translateManager().getInputTranslateManager().getInputTranslationConfig(host.getTargetAliId(), host.getConversationId(),
                    languages -> mLanguageSelectControl.bindData(
                            LanguageModelHelper.newSendConfig(getContext(), host.getSelfAliId()),
                            languages == null || languages.first == null ? null
                                    : LanguageModelHelper.languageModelSendFrom(getContext(), languages.first.getLanguageCode()),
                            languages == null || languages.second == null ? null
                                    : LanguageModelHelper.languageModelSendTo(getContext(), languages.second.getLanguageCode()),
                            false));
            mLanguageSelectControl.show();
        } else if (mLanguageSelectControl != null) {
            // Only a picker that already exists is dismissed; hiding before any show does nothing
            // more.
            mLanguageSelectControl.dismiss();
        }
    }

    /**
     * Nothing is built here; the picker is made on demand in displayView.
     */
    @Override
    public void initView() {
    }

    @Override
    public Class<?> getViewKey() {
        // The host identifies this panel by its class.
        return InputTranslateView.class;
    }

    @Override
    public void notifyDataChanged() {
    }
}
