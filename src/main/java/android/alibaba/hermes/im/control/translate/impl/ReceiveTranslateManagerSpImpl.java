/*
 * Stores the received-message translation switch and target language in shared preferences under
 * TranslateManagerImpl._SP_NAME. Keys end with the current account's login ID, so each account
 * keeps its own settings. Each setter writes locally first. The switch setter then notifies
 * listeners, and both setters push the value to the server through BizTranslation on a
 * network-async task at priority 20.
 */
package android.alibaba.hermes.im.control.translate.impl;

import android.alibaba.hermes.im.control.translate.TranslateManager;
import android.alibaba.hermes.im.control.translate.model.LanguageModel;
import android.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;

public class ReceiveTranslateManagerSpImpl implements TranslateManager.ReceiveTranslateManager{
    private ArrayList<TranslateManager.ReceiveStateChangeListener> mListeners = new ArrayList<>();
    /**
     * With login ID "abc" the two keys become "receive_abc" and "receive_target_lang_abc", so the
     * shared start does not make them collide.
     */
    private static final String _RECEIVE_CONFIG_PREFIX = "receive_";
    private static final String _RECEIVE_PREFIX = "receive_target_lang_";

    @Override
    public boolean isReceiveTranslationEnable() {
        // Returns false when nothing is stored yet for the current account.
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), TranslateManagerImpl._SP_NAME, getReceiveConfigKey(), false);
    }

    @Override
    public void setReceiveTranslationEnable(boolean enable) {
        AppCacheSharedPreferences.putCacheBoolean(getContext(), TranslateManagerImpl._SP_NAME, getReceiveConfigKey(), enable);
        // Listeners run synchronously on the caller's thread, after the new value is already
        // stored.
        for (TranslateManager.ReceiveStateChangeListener listener : mListeners) {
            listener.onReceiveStateChanged(enable);
        }
        Async.on(() -> BizTranslation.getInstance().setReceiveMsgTranslateSwitchConfig(enable)).setPriority(20).fireNetworkAsync();
    }

    @Override
    public LanguageModel getReceiveTranslateTargetLang() {
        String cache = AppCacheSharedPreferences.getCacheString(getContext(), TranslateManagerImpl._SP_NAME, getReceiveTargetKey());
        // A missing or empty stored code falls back to LanguageModelHelper.defaultReceiveTo
        // instead of building a model from it.
        if (TextUtils.isEmpty(cache)) {
            return LanguageModelHelper.defaultReceiveTo(getContext());
        }
        return LanguageModelHelper.newLanguageModel(getContext(), cache);
    }

    @Override
    public void setReceiveTranslateConfig(LanguageModel to) {
        // A null target is ignored, and unlike the switch, a target change is not reported to
        // listeners.
        if (to == null) {
            return;
        }
        AppCacheSharedPreferences.putCacheString(getContext(), TranslateManagerImpl._SP_NAME, getReceiveTargetKey(), to.getLanguageCode());
        Async.on(() -> BizTranslation.getInstance().setReceiveMsgLanguageTranslateTarget(to.getLanguageCode())).setPriority(20).fireNetworkAsync();
    }

    @Override
    public void addReceiveStateChangeListener(TranslateManager.ReceiveStateChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeReceiveStateChangeListener(TranslateManager.ReceiveStateChangeListener listener) {
        mListeners.remove(listener);
    }

    private Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    private String getReceiveConfigKey() {
        // The login ID is read on every call, so switching accounts switches keys without
        // recreating this object; a null login ID gives the key "receive_null" through string
        // concatenation.
        return _RECEIVE_CONFIG_PREFIX + MemberInterface.getInstance().getCurrentAccountLoginId();
    }

    private String getReceiveTargetKey() {
        return _RECEIVE_PREFIX + MemberInterface.getInstance().getCurrentAccountLoginId();
    }

}
