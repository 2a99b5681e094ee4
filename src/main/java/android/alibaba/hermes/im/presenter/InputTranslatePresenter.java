package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.control.translate.model.TranslateDataWrapper;

/**
 * Translates what the user types in the chat input from one language to another, and hands the
 * result to an {@link InputViewer}.
 */
public interface InputTranslatePresenter {

    void translateInputText(String content, String fromLang, String toLang);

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
