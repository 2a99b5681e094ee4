/*
 * Keeps, per account, whether the translation assistant is on and which source and target
 * languages to use when translating outgoing messages, both per conversation and as a default.
 * Values are cached in app SharedPreferences (configs stored as fastjson text), and changes are
 * also sent to the server through TranslateAPI. Registered listeners are told of switch, language
 * and settings-click changes before the matching network call is made. A null account falls back
 * to the default manager's target account, and then to user id 0, so every key still resolves. The
 * class is reached only through the lazily created singleton.
 */
package com.taobao.daldafen.icbu.im.translate.impl;

import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.func.AFunc1;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.AppCacheSharedPreferences;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.daldafen.icbu.im.translate.TranslateManager;
import com.taobao.daldafen.icbu.im.translate.TranslateManagerFactory;
import com.taobao.daldafen.icbu.im.translate.api.TranslateAPI;
import com.taobao.daldafen.icbu.im.translate.model.InputLanguageConfig;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AssistantTranslateManagerImpl extends BaseController implements TranslateManager.AssistantManager {
    /**
     * Shared by both key builders: it prefixes the switch key and separates user id from
     * conversation id in config keys.
     */
    private static final String _CONFIG_KEY_PREFIX = "_config_key_";
    /**
     * Pseudo conversation id under which the account-wide default language pair is stored.
     */
    public static final String DEFAULT_VALUE = "default";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile AssistantTranslateManagerImpl mInstance;
    /**
     * Plain list called back in insertion order; duplicates are kept, so a listener added twice is
     * notified twice.
     */
    private ArrayList<TranslateManager.AssistantStateChangeListener> mAssistantStateChangeListeners = new ArrayList<>();
    private TranslateAPI mTranslateAPI = new TranslateAPI();

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Builds the switch key, e.g. user 123 gives "_config_key_123", and no account at all gives
     * "_config_key_0".
     */
    private String getConfigKey(Account account) {
        if (account == null) {
            account = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
        }
        return _CONFIG_KEY_PREFIX + (account != null ? account.getUserId().longValue() : 0L);
    }

    private AssistantTranslateManagerImpl() {
    }

    public static AssistantTranslateManagerImpl getInstance() {
        if (mInstance == null) {
            synchronized (AssistantTranslateManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new AssistantTranslateManagerImpl();
                }
            }
        }
        return mInstance;
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public boolean isAssistantEnable(Account account) {
        // Reads from the "_translate_config" preference file and defaults to off when no value was
        // ever stored for this account.
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), "_translate_config", getConfigKey(account), false);
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void setAssistantEnable(Account account, boolean enable) {
        // The local value is written first, so listeners reading isAssistantEnable during the
        // callback already see the new state.
        AppCacheSharedPreferences.putCacheBoolean(getContext(), "_translate_config", getConfigKey(account), enable);
        if (this.mAssistantStateChangeListeners != null) {
            Iterator<TranslateManager.AssistantStateChangeListener> iterator = this.mAssistantStateChangeListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onAssistantStateChanged(enable);
            }
        }
        // The server copy is updated last, with no callback, so a failed request does not undo the
        // local switch or the listener notifications.
        this.mTranslateAPI.setSendMsgTranslateSwitchConfig(account, enable, null);
    }

    // Key is "<userId>_config_key_<id>"; when convertLongId is set, id is first mapped to a login id
    private String getTranslateConfigKey(Account account, String id, boolean convertLongId) {
        if (account == null) {
            account = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
        }
        String userId = account != null ? account.getUserId().toString() : "0";
        if (convertLongId) {
            return userId + _CONFIG_KEY_PREFIX + ImUtils.getLoginIdByLongId(id);
        }
        return userId + _CONFIG_KEY_PREFIX + id;
    }

    /**
     * Conversation ids here are mapped to login ids before the lookup, matching the keys written
     * by saveDBInputTranConfig, which receives already-mapped ids.
     */
    private InputLanguageConfig getInputTranConfig(Account account, String conversationId) {
        return JSON.parseObject(AppCacheSharedPreferences.getCacheString(getContext(), getTranslateConfigKey(account, conversationId, true)), InputLanguageConfig.class);
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public InputLanguageConfig getInputTranslationConfig(final String conversationId, AFunc1<Pair<LanguageModel, LanguageModel>> callback) {
        // The callback runs synchronously with the stored pair, or with null when no config parses
        // for this conversation; the same config is also returned.
        InputLanguageConfig inputTranConfig = getInputTranConfig(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), conversationId);
        if (callback != null) {
            callback.call(inputTranConfig == null ? null : new Pair<>(inputTranConfig.from, inputTranConfig.to));
        }
        return inputTranConfig;
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void setInputTranslationConfig(final String conversationId, final LanguageModel from, final LanguageModel to) {
        // If either language is missing, the call does nothing: no listener call, no save and no
        // server update.
        if (from == null || to == null) {
            return;
        }
        if (this.mAssistantStateChangeListeners != null) {
            Iterator<TranslateManager.AssistantStateChangeListener> iterator = this.mAssistantStateChangeListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onLanguageSelectChangedListener(from, to);
            }
        }
        // Persisting runs on a background job through the base controller, so it may finish after
        // the server request below has been sent.
        submitJob(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AssistantTranslateManagerImpl.this.saveDBInputTranConfig(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), ImUtils.getLoginIdByLongId(conversationId), from, to);
            }
        });
        this.mTranslateAPI.setSendMsgLanguageTranslatePair(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), ImUtils.getLoginIdByLongId(conversationId), from.getLanguageCode(), to.getLanguageCode(), null);
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void getSuitableConfig(String fromLanguage, String toLanguage, AFunc1<Pair<LanguageModel, LanguageModel>> callback) {
        // Unlike the other callback methods, this one does not null-check callback; each path
        // calls it exactly once and synchronously.
        if (TextUtils.isEmpty(fromLanguage) || TextUtils.isEmpty(toLanguage)) {
            callback.call(getDefaultConfig());
            return;
        }
        HashMap<LanguageModel, List<LanguageModel>> sendConfig = LanguageModelHelper.newSendConfig(getContext());
        LanguageModel fromModel = LanguageModelHelper.newLanguageModel(getContext(), fromLanguage);
        LanguageModel toModel = LanguageModelHelper.newLanguageModel(getContext(), toLanguage);
        // Lookup relies on LanguageModel equality, since models are built fresh from the codes.
        // E.g. from "en" to "fr": if "en" is a send source and "fr" is among its targets, the pair
        // is kept; otherwise the target becomes the first one listed for "en".
        if (sendConfig.containsKey(fromModel)) {
            List<LanguageModel> list = sendConfig.get(fromModel);
            callback.call(list.contains(toModel) ? new Pair<>(fromModel, toModel) : new Pair<>(fromModel, list.get(0)));
            return;
        }
        // A source language absent from the send config discards both inputs and uses the default
        // pair.
        callback.call(getDefaultConfig());
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public Pair<LanguageModel, LanguageModel> getDefaultConfig() {
        InputLanguageConfig inputTranConfig = getInputTranConfig(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), DEFAULT_VALUE);
        // A stored default wins; otherwise the helper's built-in send defaults are used.
        return inputTranConfig != null ? new Pair<>(inputTranConfig.from, inputTranConfig.to) : new Pair<>(LanguageModelHelper.defaultSendFrom(getContext()), LanguageModelHelper.defaultSendTo(getContext()));
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void addAssistantStateChangeListener(TranslateManager.AssistantStateChangeListener listener) {
        this.mAssistantStateChangeListeners.add(listener);
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void removeAssistantStateChangeListener(TranslateManager.AssistantStateChangeListener listener) {
        this.mAssistantStateChangeListeners.remove(listener);
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void onClickTranslateSetting(boolean state) {
        // Only relays the click state to listeners; nothing is stored or sent.
        if (this.mAssistantStateChangeListeners != null) {
            Iterator<TranslateManager.AssistantStateChangeListener> iterator = this.mAssistantStateChangeListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onClickTranslateSetting(state);
            }
        }
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void saveDBInputTranConfig(Account account, String loginId, LanguageModel from, LanguageModel to) {
        // An empty login id skips saving, so no key ending in "_config_key_" alone is ever
        // written.
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        InputLanguageConfig inputLanguageConfig = new InputLanguageConfig();
        inputLanguageConfig.loginId = loginId;
        inputLanguageConfig.from = from;
        inputLanguageConfig.to = to;
        // Key is built without id conversion, so callers must pass an id that is already a login
        // id.
        AppCacheSharedPreferences.putCacheString(getContext(), getTranslateConfigKey(account, loginId, false), JSON.toJSONString(inputLanguageConfig));
    }

    @Override // com.taobao.daldafen.icbu.im.translate.TranslateManager.AssistantManager
    public void saveDbDefaultTranConfig(Account account, LanguageModel from, LanguageModel to) {
        // Stores the default pair as a regular config whose conversation id is "default".
        saveDBInputTranConfig(account, DEFAULT_VALUE, from, to);
    }
}
