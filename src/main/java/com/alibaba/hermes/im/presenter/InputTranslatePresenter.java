package com.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.control.translate.model.TranslateDataWrapper;

import com.alibaba.hermes.im.model.translate.SendTranslateArgs;

/**
 * Translates what the user types in the chat input, and hands the result to an {@link InputViewer}.
 */
public interface InputTranslatePresenter {

    void translateInputText(SendTranslateArgs sendTranslateArgs);

    TranslateDataWrapper getTranslateResult();

    /**
     * The input that shows the translation.
     */
    interface InputViewer {

        void onStartTranslate();

        void onEndTranslate();

        void showTranslateText(String text);
    }
}
