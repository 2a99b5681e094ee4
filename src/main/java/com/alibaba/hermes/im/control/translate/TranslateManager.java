package com.alibaba.hermes.im.control.translate;

import android.alibaba.support.func.AFunc1;

import androidx.core.util.Pair;

import com.alibaba.hermes.im.control.translate.model.LanguageModel;

/**
 * The translation settings of one account: of the messages it sends (input) and of the messages
 * it receives.
 */
public interface TranslateManager {

    InputTranslateManager getInputTranslateManager();

    ReceiveTranslateManager getReceiveTranslateManager();

    /**
     * The display name of the language with languageCode.
     */
    String getLanguageText(String languageCode);

    /**
     * Translation of the messages the account sends, with a language pair per conversation.
     */
    interface InputTranslateManager {

        void onInputTranslateAutoOpen(String aliId, String cId);

        void onInputTranslateManualToggle(boolean isOpen);

        void addInputStateChangeListener(InputStateChangeListener listener);

        void removeInputStateChangeListener(InputStateChangeListener listener);

        /**
         * Reports the stored from/to pair of the conversation; a null pair means none is stored.
         */
        void getInputTranslationConfig(String aliId, String cId, AFunc1<Pair<LanguageModel, LanguageModel>> action);

        void setInputTranslationConfig(String aliId, String cId, String from, String to, boolean isSent2Server);
    }

    /**
     * Translation of the messages the account receives, and the flags of how it was turned on.
     */
    interface ReceiveTranslateManager {

        LanguageModel getReceiveTranslateTargetLang();

        boolean isReceiveTranslationEnable();

        void setReceiveTranslateConfig(LanguageModel languageModel, boolean isSent2Server);

        void setReceiveTranslationEnable(boolean enable, boolean isSent2Server);

        void addReceiveStateChangeListener(ReceiveStateChangeListener listener);

        void removeReceiveStateChangeListener(ReceiveStateChangeListener listener);

        boolean getBuyerReceiveTranslateAutoOpen();

        void setBuyerReceiveTranslateAutoOpen(boolean result);

        boolean getHasPushOpenMsg();

        void setHasPushOpenMsg(boolean result);

        boolean getHitExperimentCountry();

        void setHitExperimentCountry(boolean result);

        boolean getOldBuyerApac8AutoOpened();

        void setOldBuyerApac8AutoOpened(boolean result);

        String getTimeStamp();

        void setTimeStamp(String timeStamp);
    }

    /**
     * Told when the input translation is opened automatically or toggled by the user, and when its
     * languages change.
     */
    interface InputStateChangeListener {

        void onInputTranslateAutoOpen(String aliId, String cId);

        void onInputTranslateManualToggle(boolean isOpen);

        void onLanguageSelectChangedListener(String from, String to);
    }

    /**
     * Told when the receive translation is turned on or off.
     */
    interface ReceiveStateChangeListener {

        void onReceiveStateChanged(boolean enable);
    }
}
