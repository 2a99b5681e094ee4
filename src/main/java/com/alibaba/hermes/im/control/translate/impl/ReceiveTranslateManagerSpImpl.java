/*
 * Keeps one user's settings for translating received messages in the "_translate_config"
 * preferences: an enabled flag, a target language, several per-user flags and a timestamp. The
 * enabled flag and target language are also held in memory as (key, value) pairs. A held value is
 * reused only while its key equals the key built now, and otherwise it is read again from
 * preferences. Setters update memory and preferences on the caller's thread, and only the optional
 * server update runs in the background through BizTranslation. The extra flags go through
 * DualCacheManager, while the timestamp goes straight to preferences.
 */
package com.alibaba.hermes.im.control.translate.impl;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.nirvana.core.async.Async;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.utils.DualCacheManager;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;

import java.util.ArrayList;

public class ReceiveTranslateManagerSpImpl implements TranslateManager.ReceiveTranslateManager {

    /**
     * Key prefixes joined to the user id, so user "u1" stores the flag under "receive_u1" and the
     * language under "receive_target_lang_u1".
     */
    private static final String _RECEIVE_CONFIG_PREFIX = "receive_";
    private static final String _RECEIVE_PREFIX = "receive_target_lang_";
    /**
     * Suffixes appended to the user id, for example "u1_has_push_open_msg".
     */
    private static final String HAS_PUSH_OPEN_MSG = "_has_push_open_msg";
    private static final String BUYER_RECEIVE_TRANSLATE_AUTO_OPEN = "_buyer_receive_translate_auto_open";
    private static final String OLD_BUYER_APAC8_AUTO_OPENED = "_old_buyer_apac8_auto_opened";
    private static final String HIT_EXPERIMENT_COUNTRY = "_hit_experiment_country";



    /**
     * Notified synchronously from setReceiveTranslationEnable only; language changes do not reach
     * these listeners.
     */
    private final ArrayList<TranslateManager.ReceiveStateChangeListener> mListeners = new ArrayList<>();

    private final String mSelfAliId;


    public ReceiveTranslateManagerSpImpl(String selfAliId) {
        mSelfAliId = selfAliId;
    }



    // In-memory copies of the cached values, paired with the preference key they were read for
    private Pair<String, Boolean> mCurrentReceiveTranslationEnable = null;
    private Pair<String, LanguageModel> mReceiveTranslateTargetLang = null;

    @Override
    @NonNull
    public LanguageModel getReceiveTranslateTargetLang() {
        String receiveTargetKey = getReceiveTargetKey();
        // Uses the held model only when it was stored under the current key.
        if (mReceiveTranslateTargetLang != null && receiveTargetKey.equals(mReceiveTranslateTargetLang.first)) {
            LanguageModel langModel = mReceiveTranslateTargetLang.second;
            // The held model is checked on every call. An invalid one is replaced by the default
            // and held again, but preferences keep the old value.
            if (TranslateUtil.isInvalidReceiveCode(langModel)) {
                langModel = LanguageModelHelper.defaultReceiveTo(getContext());
                mReceiveTranslateTargetLang = new Pair<>(receiveTargetKey, langModel);
            }
            return langModel;
        } else {
            // On a miss, the stored code is read and checked. An invalid code falls back to the
            // default, and the result is held so later calls skip preferences.
            String receiveToCode = AppCacheSharedPreferences.getCacheString(getContext(), "_translate_config", receiveTargetKey);
            LanguageModel receiveToModel;
            if (TranslateUtil.isInvalidReceiveCode(receiveToCode)) {
                receiveToModel = LanguageModelHelper.defaultReceiveTo(getContext());
            } else {
                receiveToModel = LanguageModelHelper.languageModelReceiveTo(getContext(), receiveToCode);
            }
            mReceiveTranslateTargetLang = new Pair<>(receiveTargetKey, receiveToModel);
            return receiveToModel;
        }
    }

    @Override
    public boolean isReceiveTranslationEnable() {
        String key = getReceiveConfigKey();
        if (mCurrentReceiveTranslationEnable == null || !key.equals(mCurrentReceiveTranslationEnable.first)) {
            // Defaults to false when nothing is stored, and the value read is held for later
            // calls.
            boolean cacheBoolean = AppCacheSharedPreferences.getCacheBoolean(getContext(), "_translate_config", key, false);
            mCurrentReceiveTranslationEnable = new Pair<>(key, cacheBoolean);
        }
        return mCurrentReceiveTranslationEnable.second;
    }

    @Override
    public void setReceiveTranslateConfig(final LanguageModel languageModel, final boolean isSent2Server) {
        // A null model is ignored, leaving memory, preferences and the server unchanged.
        if (languageModel == null) {
            return;
        }
        final String key = getReceiveTargetKey();
        // The in-memory value is set first, so the next getReceiveTranslateTargetLang returns this
        // model without reading preferences.
        mReceiveTranslateTargetLang = new Pair<>(key, languageModel);

        AppCacheSharedPreferences.putCacheString(getContext(), "_translate_config", key, languageModel.getLanguageCode());
        if (isSent2Server) {
            // Only the language code and user id are sent; no conversation is involved.
            Async.on(() -> BizTranslation.getInstance().setReceiveMsgLanguageTranslateTarget(mSelfAliId, languageModel.getLanguageCode())).fireNetworkAsync();
        }
    }

    @Override
    public void setReceiveTranslationEnable(final boolean enable, final boolean isSent2Server) {
        String key = getReceiveConfigKey();
        // Memory and preferences are written before listeners run, so a listener calling
        // isReceiveTranslationEnable sees the new value.
        mCurrentReceiveTranslationEnable = new Pair<>(key, enable);
        AppCacheSharedPreferences.putCacheBoolean(getContext(), "_translate_config", key, enable);

        // Listeners fire on every call, even when the value is unchanged or isSent2Server is
        // false.
        for (TranslateManager.ReceiveStateChangeListener listener : mListeners) {
            listener.onReceiveStateChanged(enable);
        }

        if (isSent2Server) {
            Async.on(() -> BizTranslation.getInstance().setReceiveMsgTranslateSwitchConfig(mSelfAliId, enable)).fireNetworkAsync();
        }
    }

    private Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    private String getReceiveConfigKey() {
        return _RECEIVE_CONFIG_PREFIX + mSelfAliId;
    }

    private String getReceiveTargetKey() {
        return _RECEIVE_PREFIX + mSelfAliId;
    }

    private String getTimeStampKey() {
        return "timeStamp_" + mSelfAliId;
    }

    @Override
    public void addReceiveStateChangeListener(TranslateManager.ReceiveStateChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeReceiveStateChangeListener(TranslateManager.ReceiveStateChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean getBuyerReceiveTranslateAutoOpen() {
        // Each flag is stored per user under id plus suffix. All of them default to false except
        // the push-open flag below.
        return DualCacheManager.getBoolean(getContext(), "_translate_config", mSelfAliId + BUYER_RECEIVE_TRANSLATE_AUTO_OPEN, false);
    }

    @Override
    public boolean getHasPushOpenMsg() {
        // Defaults to true, unlike the other flags.
        return DualCacheManager.getBoolean(getContext(), "_translate_config", mSelfAliId + HAS_PUSH_OPEN_MSG, true);
    }

    @Override
    public boolean getHitExperimentCountry() {
        return DualCacheManager.getBoolean(getContext(), "_translate_config", mSelfAliId + HIT_EXPERIMENT_COUNTRY, false);
    }

    @Override
    public boolean getOldBuyerApac8AutoOpened() {
        return DualCacheManager.getBoolean(getContext(), "_translate_config", mSelfAliId + OLD_BUYER_APAC8_AUTO_OPENED, false);
    }

    @Override
    public String getTimeStamp() {
        // Stored as a plain string under "timeStamp_" plus the user id; no parsing happens here.
        return AppCacheSharedPreferences.getCacheString(getContext(), "_translate_config", getTimeStampKey());
    }

    @Override
    public void setBuyerReceiveTranslateAutoOpen(boolean result) {
        DualCacheManager.putBoolean(getContext(), "_translate_config", mSelfAliId + BUYER_RECEIVE_TRANSLATE_AUTO_OPEN, result);
    }

    @Override
    public void setHasPushOpenMsg(boolean result) {
        DualCacheManager.putBoolean(getContext(), "_translate_config", mSelfAliId + HAS_PUSH_OPEN_MSG, result);
    }

    @Override
    public void setHitExperimentCountry(boolean result) {
        DualCacheManager.putBoolean(getContext(), "_translate_config", mSelfAliId + HIT_EXPERIMENT_COUNTRY, result);
    }

    @Override
    public void setOldBuyerApac8AutoOpened(boolean result) {
        DualCacheManager.putBoolean(getContext(), "_translate_config", mSelfAliId + OLD_BUYER_APAC8_AUTO_OPENED, result);
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        AppCacheSharedPreferences.putCacheString(getContext(), "_translate_config", getTimeStampKey(), timeStamp);
    }
}
