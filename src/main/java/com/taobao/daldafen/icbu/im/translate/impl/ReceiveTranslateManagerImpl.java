/*
 * Keeps the receive-side translation state for one chat in AppCacheSharedPreferences: whether
 * incoming-message translation is on and since when, the source and target languages, and a
 * per-conversation map of already translated message texts. The single instance must get
 * initTranslatedMsgMap first, because that call loads the map and caches the account and
 * conversation id that later key builders, saving and the time check read. Setting changes go to
 * the server through TranslateAPI, and only its success callback writes the local cache and
 * notifies registered listeners. Language detection and text translation also go out as
 * asynchronous requests, except that empty or emoji-only text is answered locally with a
 * synthesized response.
 */
package com.taobao.daldafen.icbu.im.translate.impl;

import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.func.AFunc1;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.AppCacheSharedPreferences;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.icbu.im.translate.TranslateHelper;
import com.taobao.daldafen.icbu.im.translate.TranslateManager;
import com.taobao.daldafen.icbu.im.translate.TranslateManagerFactory;
import com.taobao.daldafen.icbu.im.translate.api.LanguageAPI;
import com.taobao.daldafen.icbu.im.translate.api.TranslateAPI;
import com.taobao.daldafen.icbu.im.translate.control.callback.IReceiveSingleTransCallback;
import com.taobao.daldafen.icbu.im.translate.model.InputLanguageConfig;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModelHelper;
import com.taobao.daldafen.icbu.im.translate.model.TranslateSmileyText;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslateDetectData;
import com.taobao.daldafen.icbu.util.HermesUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 接收消息翻译管理类
 */

@Deprecated
public class ReceiveTranslateManagerImpl extends BaseController implements TranslateManager.ReceiveTranslateManager {

    private static final String TAG = ReceiveTranslateManagerImpl.class.getSimpleName();

    /**
     * Key fragments placed after the "_rec_config_key_" prefix and a user id; for example, user 42
     * gives the enable key "_rec_config_key_receive_enable_42".
     */
    private final String KEY_REC_ENABLE = "receive_enable_";
    private final String KEY_REC_ENABLE_TIME = "receive_enable_time_";

    /**
     * The target key ends with the user id only, while the source key also appends the
     * conversation id, so the target language is shared across a user's conversations but the
     * source is kept per conversation.
     */
    private final String KEY_REC_TRANSLATE_TARGET = "receive_translate_target_";
    private final String KEY_REC_TRANSLATE_SOURCE = "receive_translate_source_";
    private final String KEY_REC_TRANSLATED_MSG = "receive_translated_msg_";

    private TranslateAPI mTranslateAPI;
    private LanguageAPI mLanguageAPI;

    /**
     * Listeners are told only from server success callbacks; add and remove on this plain list are
     * not synchronized.
     */
    private ArrayList<TranslateManager.ReceiveStateChangeListener> mReceiveStateChangeListeners = new ArrayList<TranslateManager.ReceiveStateChangeListener>();

    /**
     * Maps a message id, written as a decimal string, to its translated text; it stays null until
     * initTranslatedMsgMap runs, and until then setTranslateMsg stores nothing and
     * getTranslatedMsg returns null.
     */
    private Map<String, String> mTranslatedMsg; //已翻译的消息列表
    /**
     * Set together with the conversation id below by initTranslatedMsgMap; saveData2Disk,
     * checkIfMsgNeedTranslate and the null fallbacks in the key builders all depend on these two
     * cached values.
     */
    private Account mCacheAccountInfo;
    private String mCacheConversationId;
    /**
     * Holds a single callback, so each set replaces the previous one.
     */
    private IReceiveSingleTransCallback mIReceiveSingleTransCallback;

    /**
     * Construction goes only through getInstance, so every caller shares the same listeners, map
     * and cached conversation.
     */
    private ReceiveTranslateManagerImpl() {
        mLanguageAPI = new LanguageAPI();
        mTranslateAPI = new TranslateAPI();
    }

    private static volatile ReceiveTranslateManagerImpl mInstance = null;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible, and the
     * second null check inside the lock stops two threads from each creating one.
     */
    public static ReceiveTranslateManagerImpl getInstance() {
        if (mInstance == null) {
            synchronized (ReceiveTranslateManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new ReceiveTranslateManagerImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initTranslatedMsgMap(Account account, String conversationId) {

        // Loads the JSON object saved for this account and conversation and copies each key's
        // string value into a fresh map. The map is replaced and the account and conversation are
        // cached before parsing, so malformed JSON leaves an empty map bound to the new
        // conversation rather than the previous conversation's entries.
        try {

            String recTranslatedMsgSpName = getRecTranslatedMsgSpName(account, conversationId);
            String recTranslatedMsgConfigKey = getRecTranslatedMsgConfigKey();

            String receiveTransMsgMap = AppCacheSharedPreferences.getCacheString(getContext(), recTranslatedMsgSpName, recTranslatedMsgConfigKey);

            mTranslatedMsg = new HashMap<>();

            this.mCacheAccountInfo = account;
            this.mCacheConversationId = conversationId;

            JSONObject data = null;
            if (!TextUtils.isEmpty(receiveTransMsgMap)) {
                data = new JSONObject(receiveTransMsgMap);
            }

            if (data != null) {
                Iterator<String> keys = data.keys();
                String key = null;
                while (keys.hasNext()) {
                    key = keys.next();
                    String value = data.optString(key);
                    mTranslatedMsg.put(key, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * With no account given, this falls back to the current account and returns null when there is
     * none either.
     */
    private String getRecEnableConfigKey(IAccount account) {
        if (null == account) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
            if (null == account) {
                return null;
            }
        }
        return "_rec_config_key_" + KEY_REC_ENABLE + account.getUserId();
    }

    private String getRecEnableTimeKey(IAccount account) {
        if (null == account) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        return "_rec_config_key_" + KEY_REC_ENABLE_TIME + account.getUserId();
    }

    /**
     * The preferences file name joins the user id and conversation id; user 42 and conversation
     * "c1" give "_rec_translated_msg_sp_name_42c1". A null conversation id falls back to the
     * cached one.
     */
    private String getRecTranslatedMsgSpName(IAccount account, String conversationId) {
        if (null == account) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        if (null == conversationId) {
            conversationId = mCacheConversationId;
        }

        return "_rec_translated_msg_sp_name_" + account.getUserId() + conversationId;
    }

    /**
     * One fixed key is enough because the preferences file name already carries the user and
     * conversation.
     */
    private String getRecTranslatedMsgConfigKey() {
        return "_rec_config_key_" + KEY_REC_TRANSLATED_MSG;
    }


    /**
     * The key is built from the user id alone, so the conversation id argument does not change it.
     */
    private String getRecTargetConfigKey(IAccount account, String conversationId) {
        if (null == account) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        return "_rec_config_key_" + KEY_REC_TRANSLATE_TARGET + account.getUserId();
    }

    /**
     * When no account can be found the user id part becomes 0; user 42 and conversation "c1" give
     * "_rec_config_key_receive_translate_source_42c1".
     */
    private String getRecSourceTargetConfigKey(IAccount account, String conversationId) {
        if (null == account) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        if (null == conversationId) {
            conversationId = mCacheConversationId;
        }
        long userId = 0;
        if (account != null) {
            userId = account.getUserId();
        }
        return "_rec_config_key_" + KEY_REC_TRANSLATE_SOURCE + userId + conversationId;
    }

    private String getRecDetectLngKey() {
        return "_rec_config_key_" + KEY_REC_TRANSLATE_TARGET + mCacheAccountInfo.getUserId() + mCacheConversationId;
    }

    /**
     * Reads the stored switch from the "_translate_config" file and defaults to false when nothing
     * was saved.
     */
    @Override
    public boolean isReceiveTranslationEnable(IAccount account) {
        if (null == account) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), "_translate_config", getRecEnableConfigKey(account), false);
    }

    @Override
    public void setReceiveTranslationEnable(final Account account, final boolean enable) {
        // Local state changes only after the server accepts the switch; the system and business
        // error callbacks just log, so the cache and listeners stay as they were.
        mTranslateAPI.setReceiveMsgTranslateSwitchConfig(account, enable, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "setReceiveTranslationEnable, onSystemError: ");
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                AppCacheSharedPreferences.putCacheBoolean(getContext(), "_translate_config",
                        getRecEnableConfigKey(account), enable);
                // The enable time is now when switched on and Long.MAX_VALUE when switched off, so
                // after disabling, checkIfMsgNeedTranslate rejects every message time.
                AppCacheSharedPreferences.putCacheLong(getContext(), "_translate_config", getRecEnableTimeKey(account), enable ? System.currentTimeMillis() : Long.MAX_VALUE);
                if (mReceiveStateChangeListeners != null) {
                    for (TranslateManager.ReceiveStateChangeListener listener : mReceiveStateChangeListeners) {
                        listener.onReceiveStateChanged(enable);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "setReceiveTranslationEnable, onError: ");
            }
        });
    }

    @Override
    public boolean checkIfMsgNeedTranslate(long msgTime) {
        // Uses the account cached by initTranslatedMsgMap. If translation was enabled at time
        // 1000, a message at 1500 passes, while one at exactly 1000 fails because the comparison
        // is strict; a negative stored time rejects all messages.
        long cacheEnableTime = AppCacheSharedPreferences.getCacheLong(getContext(),
                "_translate_config", getRecEnableTimeKey(mCacheAccountInfo));
        return cacheEnableTime >= 0 && msgTime > cacheEnableTime;
    }

    @Override
    public InputLanguageConfig getReceiveTranslateTargetLang(String converstaionId, AFunc1<Pair<LanguageModel, LanguageModel>> callback) {
        // getLocalReceiveTransConfig always builds a new config, and the callback runs
        // synchronously before return with the same from and to pair.
        Account account = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
        InputLanguageConfig obj = getLocalReceiveTransConfig(account, converstaionId, false);
        if (callback != null) {
            callback.call(obj == null ? null : new Pair<>(obj.from, obj.to));
        }

        return obj;
    }

    @Override
    public InputLanguageConfig getSingleTranslateReceiveTargetLang(String converstaionId, AFunc1<Pair<LanguageModel, LanguageModel>> callback) {
        // Same as getReceiveTranslateTargetLang but in single-message mode, where the cached
        // target is read only while receive translation is enabled.
        Account account = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
        InputLanguageConfig obj = getLocalReceiveTransConfig(account, converstaionId, true);
        if (callback != null) {
            callback.call(obj == null ? null : new Pair<>(obj.from, obj.to));
        }

        return obj;
    }

    /**
     * Resolves the target language in three steps: the cached target, if allowed, then the system
     * language when nothing was read, then the system language again when the result is
     * unsupported. With b true and receive translation off, the cache is skipped and the system
     * language is returned. In debug builds a parse failure is rethrown instead of falling back.
     */
    private LanguageModel getCachedTranslatedLangModel(String conversaionId, boolean b) {
        LanguageModel translatedLanguageModel = null;

        //单条翻译时，只有开启了接收翻译才读取缓存的目标语言
        if (!b || isReceiveTranslationEnable(mCacheAccountInfo)) {
            try {
                Account targetAccount = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
                String targetConfig = getRecTargetConfigKey(targetAccount, conversaionId);
                String sourceConfig = AppCacheSharedPreferences.getCacheString(getContext(), "_translate_config", targetConfig);

                if (!StringUtils.isEmpty(sourceConfig)) {
                    translatedLanguageModel = JSON.parseObject(sourceConfig, LanguageModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (ImLog.debug()) {
                    throw e;
                }
            }
        }

        if (translatedLanguageModel == null) {
            //默认的用当前系统语言
            translatedLanguageModel = LanguageModelHelper.defaultSystemLang(getContext());
        }
        //如果目标语言不在翻译范围内，就设置成默认翻译语言
        if (!LanguageModelHelper.isLanguageModeSupport(translatedLanguageModel)) {
            translatedLanguageModel = LanguageModelHelper.defaultSystemLang(getContext());
        }
        return translatedLanguageModel;
    }


    /**
     * 读取本地存储的源语言配置
     */
    private LanguageModel getCachedSourceTranslatedLangModel(String conversaionId) {
        // Reads the source language stored for this user and conversation; a parse failure is
        // swallowed and, like an empty value, ends in the default receive-from language.
        Account targetAccount = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
        String sourceConfig = AppCacheSharedPreferences.getCacheString(getContext(),
                "_translate_config", getRecSourceTargetConfigKey(targetAccount, conversaionId));
        LanguageModel translatedLanguageModel = null;

        try {
            if (!StringUtils.isEmpty(sourceConfig)) {
                translatedLanguageModel = JSON.parseObject(sourceConfig, LanguageModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果为null，返回默认的源语言Model
        if (translatedLanguageModel == null) {
            translatedLanguageModel = LanguageModelHelper.defaultReceiveFrom(getContext());
        }

        return translatedLanguageModel;
    }

    /**
     * Always writes under the cached conversation id, so a detected language is stored for the
     * conversation opened by initTranslatedMsgMap.
     */
    private void setSourceTranslatedLangModel(LanguageModel model) {
        Account targetAccount = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
        String targetConfig = getRecSourceTargetConfigKey(targetAccount, mCacheConversationId);

        AppCacheSharedPreferences.putCacheString(getContext(),
                "_translate_config", targetConfig, JSON.toJSONString(model));
    }

    @Override
    public void setReceiveTranslateConfig(final Account account, final LanguageModel model, final String conversationId) {
        // A null model is ignored without a server call or any callback.
        if (model == null) return;
        mTranslateAPI.setReceiveMsgLanguageTranslateTarget(account, model.getLanguageCode(), new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "setReceiveTranslateConfig, onError: " + mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Listeners are notified before the new target is written locally, so a listener
                // that reads the target during this callback still gets the previous value.
                if (mReceiveStateChangeListeners != null) {
                    for (TranslateManager.ReceiveStateChangeListener listener : mReceiveStateChangeListeners) {
                        listener.onToLanguageChangedListener(model);
                    }
                }
                setTranslateTargetLanguageModel(account, conversationId, model);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "setReceiveTranslateConfig, onError: " + mtopResponse.getRetMsg());
            }
        });
    }

    /**
     * Stores the model as JSON under the per-user target key, which is where
     * getCachedTranslatedLangModel reads it back.
     */
    private void setTranslateTargetLanguageModel(Account account, String conversationId, LanguageModel model) {
        String targetConfig = getRecTargetConfigKey(account, conversationId);

        AppCacheSharedPreferences.putCacheString(getContext(),
                "_translate_config", targetConfig, JSON.toJSONString(model));
    }

    @Override
    public void addReceiveStateChangeListener(TranslateManager.ReceiveStateChangeListener listener) {
        if (listener != null) {
            // Duplicates are not checked, so a listener added twice is notified twice; remove
            // takes out only the first match.
            mReceiveStateChangeListeners.add(listener);
        }
    }

    @Override
    public void removeReceiveStateChangeListener(TranslateManager.ReceiveStateChangeListener listener) {
        if (listener != null) {
            mReceiveStateChangeListeners.remove(listener);
        }
    }


    @Override
    public void setTranslateMsg(long msgId, String textTranslated) {
        if (mTranslatedMsg != null && !StringUtils.isEmpty(textTranslated)) {
            mTranslatedMsg.put(msgId + "", textTranslated);
            saveData2Disk();
        }
    }

    /**
     * Synchronized on the instance so concurrent saves do not interleave. If building the JSON
     * fails, an empty string is written, which initTranslatedMsgMap then reads as a map with no
     * entries.
     */
    private synchronized void saveData2Disk() {
        String recTranslatedMsgSpName = getRecTranslatedMsgSpName(mCacheAccountInfo, mCacheConversationId);
        String recTranslatedMsgConfigKey = getRecTranslatedMsgConfigKey();

        String strObj = "";
        try {

            JSONObject oldData = new JSONObject(mTranslatedMsg);
            strObj = oldData.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppCacheSharedPreferences.putCacheString(getContext(), recTranslatedMsgSpName, recTranslatedMsgConfigKey, strObj);

    }

    @Override
    public String getTranslatedMsg(long msgId) {
        if (mTranslatedMsg != null) {
            // Returns null both when the id was never stored and when the map has not been loaded
            // yet.
            return mTranslatedMsg.get(msgId + "");
        }

        return null;
    }

    @Override
    public void detectTxtLanguage(String text, final AFunc1<LanguageModel> callback) {
        // Returns without calling the callback when the text is empty or no conversation has been
        // loaded; failed requests only log, so the callback is not reached on those paths either.
        if (StringUtils.isEmpty(text) || StringUtils.isEmpty(mCacheConversationId)) {
            return;
        }
        mLanguageAPI.asyncDetect(text, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "detectTxtLanguage, onSystemError: ");
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // On a successful detection the language is first stored as this conversation's
                // source and only then passed to the callback; the callback is called without a
                // null check, so it must be non-null.
                TranslateDetectData result = LanguageAPI.parseResponse(mtopResponse, TranslateDetectData.class);
                if (result != null && result.result != null && "true".equalsIgnoreCase(result.result.success)) {
                    //key-> en
                    String detectLngKey = result.result.recognizedLanguage;
                    LanguageModel model = LanguageModelHelper.getLanguageModel4key(detectLngKey);
                    setSourceTranslatedLangModel(model);
                    callback.call(model);

                    // The detected code fills every constructor argument so the support check can
                    // be run on it; an unsupported code is still kept as the source but is
                    // reported to monitoring.
                    LanguageModel receiveTargetLanguageModel = new LanguageModel(detectLngKey, detectLngKey, detectLngKey);
                    if (!LanguageModelHelper.isLanguageModeSupport(receiveTargetLanguageModel)) {
                        TrackMap trackMap = new TrackMap("UnableTranslateDetect", detectLngKey);
                        IcbuTrack.icbuMonitorTrack("UnableTranslateDetect", trackMap);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Log.d(TAG, "detectTxtLanguage, onSystemError: ");
            }
        });
    }

    @Override
    public boolean isSingleTranslateEnable() {
        // Defaults to true; an "auto" source language allows single translation, and any other
        // source allows it only if LanguageModelHelper supports it.
        boolean isSingleTranslateEnable = true;//默认支持单条翻译

        LanguageModel fromLang = getCachedSourceTranslatedLangModel(mCacheConversationId);
        //如果是自动检测，默认支持单条翻译
        if (fromLang != null) {
            //是否是自动识别语言
            if ("auto".equals(fromLang.getLanguageCode())) {
                isSingleTranslateEnable = true;
            } else {
                isSingleTranslateEnable = LanguageModelHelper.isLanguageModeSupport(fromLang);
            }
        }

        return isSingleTranslateEnable;
    }

    @Override
    public void setSingleTransSuccessCallback(IReceiveSingleTransCallback iReceiveSingleTransCallback) {
        mIReceiveSingleTransCallback = iReceiveSingleTransCallback;
    }

    @Override
    public void removeSingleTransSuccessCallback() {
        // Clears the single callback slot, after which onSingleTransSuccess does nothing.
        if (null != mIReceiveSingleTransCallback) {
            mIReceiveSingleTransCallback = null;
        }
    }

    @Override
    public void onSingleTransSuccess() {
        if (null != mIReceiveSingleTransCallback) {
            mIReceiveSingleTransCallback.onSingleTransSuccess();
        }
    }

    @Override
    public void requestReceiveTranslateTxt(String sourceLang, String content, boolean isSingle, long msgId, IRemoteBaseListener listener) {

        // content must be non-null because it is trimmed here; blank text is answered at once with
        // a synthesized empty result through onSuccess with code 0, and no request is sent.
        if (TextUtils.isEmpty(content.trim())) {
            if (listener != null) {
                listener.onSuccess(0, TranslateHelper.generatenMtopResponse(TranslateHelper.generateEmptyResult()), null, null);
            }
            return;
        }

        // Smileys are wrapped before translation; when the text is made only of smileys, a
        // synthesized result carrying the wrapped content is returned instead of calling the
        // server.
        TranslateSmileyText textOption = HermesUtils.wrapSmileyForTranslate(getContext(), content);
        if (textOption.isAllSmiley()) {
            if (listener != null) {
                listener.onSuccess(0, TranslateHelper.generatenMtopResponse(TranslateHelper.generateAllSmilyResult(textOption.getContent())), null, null);
            }
            return;
        }
        if (textOption != null && mTranslateAPI != null) {
            // Only the wrapped content goes to the server, together with the source language, the
            // single flag and the message id.
            mTranslateAPI.receiveTranslate(sourceLang, textOption.getContent(), isSingle, msgId, listener);
            return;
        }

        // Reached only when the translate API is missing; the caller then gets the same empty
        // result as for blank text.
        if (listener != null) {
            listener.onSuccess(0, TranslateHelper.generatenMtopResponse(TranslateHelper.generateEmptyResult()), null, null);
        }
    }


    // 获取接收消息翻译的配置，针对单条翻译 isSingle为true
    private InputLanguageConfig getLocalReceiveTransConfig(Account account, String conversationId, boolean isSingle) {
        //本地配置
        InputLanguageConfig languageConfig = new InputLanguageConfig();
        // A fresh config is built on each call; the login id is set only when an account is known,
        // and the source is read before the target.
        if (account != null) {
            languageConfig.setLoginId("" + account.getUserId());
        }
        LanguageModel fromLang = getCachedSourceTranslatedLangModel(conversationId);
        languageConfig.setFrom(fromLang);

        LanguageModel toLang = getCachedTranslatedLangModel(conversationId, isSingle);
        languageConfig.setTo(toLang);

        return languageConfig;
    }
}
