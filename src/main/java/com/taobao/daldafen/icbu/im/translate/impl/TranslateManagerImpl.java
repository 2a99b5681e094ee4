/*
 * Handles translation requests and per-account translation settings for chat messages. Translate
 * and detect calls go to LanguageAPI, except that blank or all-smiley text is answered locally
 * through the listener. Per-user boolean flags live in AppCacheSharedPreferences under a prefix
 * plus the account's user id. The supported-language list is parsed from the cache when the object
 * is built and refreshed from the server by updateSupportLanguage; each time it goes through
 * LanguageModelHelper.parseRemoteSupport. fetchAccountInfoTransalteConfig fetches an account's
 * remote config and gray-scale state, then passes the config to the assistant (send) and receive
 * managers, with work queued through the inherited submitJob.
 */
package com.taobao.daldafen.icbu.im.translate.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.AppCacheSharedPreferences;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.im.translate.TranslateHelper;
import com.taobao.daldafen.icbu.im.translate.TranslateManager;
import com.taobao.daldafen.icbu.im.translate.api.LanguageAPI;
import com.taobao.daldafen.icbu.im.translate.api.TranslateAPI;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModelHelper;
import com.taobao.daldafen.icbu.im.translate.model.TranslateSmileyText;
import com.taobao.daldafen.icbu.im.translate.pojo.LanguageTranslateConfig;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationGrayScale;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import com.taobao.daldafen.icbu.util.HermesUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Iterator;
import java.util.Map;

/**
 * 翻译管理类 {@link TranslateManager}实现类
 *
 */
@Deprecated
public class TranslateManagerImpl extends BaseController implements TranslateManager {

    public static final boolean API_REQUEST_ALIBABA_DOMAIN = true;

    /**
     * _SP_NAME and _SP_CONFIG_KEY together address the cached support-language JSON that
     * readRemoteSupport reads and saveRemoteSupport writes; the other constants are key prefixes
     * joined to a user id.
     */
    public static final String _SP_NAME = "_translate_config";
    public static final String _SP_DISCLAIMER = "_sp_disclaimer";
    public static final String _SP_CONFIG_KEY = "_remote_config";
    public static final String _SP_TRANS_SEND_NOTICE = "_sp_trans_send_notice";
    public static final String _SP_TRANS_RECEIVE_NOTICE = "_sp_trans_receive_notice";
    public static final String _SP_GRAY_SCALE = "_sp_gray_scale";

    private AssistantManager mAssistantManager;
    private ReceiveTranslateManager mReceiveManager;

    private LanguageAPI mLanguageAPI;
    private TranslateAPI mTranslateAPI;

    /**
     * Account picked by setTargetAccountInfoFromUserId; while null, getTargetAccountInfo falls
     * back to the current account.
     */
    private Account mTargetAccount;

    private Long mTestMsgId;

    public TranslateManagerImpl() {
        // This runs before the API fields are assigned, which works because the queued job uses
        // only getContext and static helpers, not those fields.
        readRemoteSupport();
        mLanguageAPI = new LanguageAPI();
        mTranslateAPI = new TranslateAPI();

        mAssistantManager = AssistantTranslateManagerImpl.getInstance();
        mReceiveManager = ReceiveTranslateManagerImpl.getInstance();
        mTestMsgId = 1L;
    }

    @Override
    public ReceiveTranslateManager getReceiveTranslateManager() {
        return mReceiveManager;
    }

    @Override
    public AssistantManager getAssistantTranslateManager() {
        return mAssistantManager;
    }

    @Override
    public String getLanguageText(String languageCode) {
        LanguageModel model = LanguageModelHelper.newLanguageModel(getContext(), languageCode);
        return model.getLanguage();
    }

    @Override
    public void requestTranslateText(String from, String to, String text, IRemoteBaseListener listener) {
        // Blank input such as "   " skips the network, and the listener still gets onSuccess, with
        // an empty result built by TranslateHelper.
        if (TextUtils.isEmpty(text.trim())) {
            if (listener != null) {
                listener.onSuccess(0, TranslateHelper.generatenMtopResponse(TranslateHelper.generateEmptyResult()), null, null);
            }
            return;
        }
        // wrapSmileyForTranslate rewrites the smileys in the text; when isAllSmiley reports there
        // is nothing else, the wrapped content is returned as the result with no request.
        TranslateSmileyText wrap = HermesUtils.wrapSmileyForTranslate(getContext(), text);
        if (wrap.isAllSmiley()) {
            if (listener != null) {
                listener.onSuccess(0, TranslateHelper.generatenMtopResponse(TranslateHelper.generateAllSmilyResult(wrap.getContent())), null, null);
            }
            return;
        }

        if (wrap != null) {
            // Only mixed text reaches the server, and it sends the wrapped content rather than the
            // raw text.
            mLanguageAPI.translate(from, to, wrap.getContent(), listener);
        } else {
            if (listener != null) {
                listener.onSuccess(0, TranslateHelper.generatenMtopResponse(TranslateHelper.generateEmptyResult()), null, null);
            }
        }
    }

    @Override
    public void requestDetectText(String text, IRemoteBaseListener listener) {
        mLanguageAPI.asyncDetect(text, listener);
    }

    @Override
    public Account getTargetAccountInfo() {
        return mTargetAccount == null ? (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount() : mTargetAccount;
    }

    @Override
    public void setTargetAccountInfoFromUserId(String userId) {
        // An empty id clears the target, so later lookups resolve to the current account again.
        if (TextUtils.isEmpty(userId)) {
            mTargetAccount = null;
            return;
        }

        // The id is looked up as a long nick in the account cache; a null result also clears the
        // target, while an exception keeps the previous one.
        try {
            mTargetAccount = AccountManager.getInstance().getCacheAccountByLongNick(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSupportLanguage() {
        // The support list is fetched synchronously inside the job and applied to
        // LanguageModelHelper, then persisted so the constructor's readRemoteSupport can restore
        // it without a request.
        submitJob(new Runnable() {
            @Override
            public void run() {
                TranslationSupportLanguage.TranslationSupportLanguageModel model = mLanguageAPI.syncGetLanguageTranslateSupport();
                LanguageModelHelper.parseRemoteSupport(model);
                saveRemoteSupport(model);
            }
        });
    }

    @Override
    public void readSupportLanguage() {
        readRemoteSupport();
    }

    @Override
    public boolean isDisclaimer(Account account) {
        // Keys are prefix plus user id, e.g. user id 123 gives "_sp_disclaimer123"; a missing key
        // reads as false. getUserId is called without a null check, so account must be non-null
        // here.
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), _SP_DISCLAIMER + account.getUserId(), false);
    }

    @Override
    public void setDisclaimer(Account account, boolean flag) {
        AppCacheSharedPreferences.putCacheBoolean(getContext(), _SP_DISCLAIMER + account.getUserId(), flag);
    }

    @Override
    public boolean isTransReceiveNotice(Account account) {
        // A null account reads as "notice off" instead of reaching getUserId.
        if (null == account) {
            return false;
        }
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), _SP_TRANS_RECEIVE_NOTICE + account.getUserId(), false);
    }

    @Override
    public void setTransReceiveNotice(Account account, boolean flag) {
        AppCacheSharedPreferences.putCacheBoolean(getContext(), _SP_TRANS_RECEIVE_NOTICE + account.getUserId(), flag);
    }

    @Override
    public boolean isTransSendNotice(Account account) {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), _SP_TRANS_SEND_NOTICE + account.getUserId(), false);
    }

    @Override
    public void setTransSendNotice(Account account, boolean flag) {
        AppCacheSharedPreferences.putCacheBoolean(getContext(), _SP_TRANS_SEND_NOTICE + account.getUserId(), flag);
    }

    @Override
    public boolean isGrayScale(String longNick) {
        // The long nick is first resolved to a cached account; an empty nick or an account that is
        // not cached yields false.
        if (TextUtils.isEmpty(longNick)) {
            return false;
        }
        Account account = AccountManager.getInstance().getCacheAccountByLongNick(longNick);
        if (account != null) {
            return AppCacheSharedPreferences.getCacheBoolean(getContext(), _SP_GRAY_SCALE + account.getUserId(), false);
        }
        return false;
    }

    @Override
    public void setGrayScale(Account account, boolean flag) {
        // A null account is ignored, so no key is written for it.
        if (account == null) {
            return;
        }
        AppCacheSharedPreferences.putCacheBoolean(getContext(), _SP_GRAY_SCALE + account.getUserId(), flag);
    }

    @Override
    public void fetchAccountInfoTransalteConfig(final Account account) {
        // The config fetch comes first and its result goes to saveRemoteConfig, which queues its
        // own job; then the gray-scale state is fetched and stored from grayScaleData.result.
        submitJob(new Runnable() {
            @Override
            public void run() {
                LanguageTranslateConfig.LanguageTranslateConfigModel data = mTranslateAPI.syncfetchLanguageTranslateConfigList(account);

                saveRemoteConfig(account, data);

                TranslationGrayScale grayScaleData = mTranslateAPI.syncIsInGrayScale(account);
                setGrayScale(account, grayScaleData.result);
            }
        });
    }

    //----------------------------- 私有方法 --------------------------

    private Context getContext() {
        // Application-wide context used for every cache read/write and for building language
        // models.
        return AppContext.getInstance().getContext();
    }

    private void readRemoteSupport() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                // Any exception from reading, parsing or applying the cached JSON is caught and
                // printed, so the job started by the constructor cannot throw.
                try {
                    String cacheData = AppCacheSharedPreferences.getCacheString(getContext(), _SP_NAME, _SP_CONFIG_KEY);
                    TranslationSupportLanguage.TranslationSupportLanguageModel model = JsonMapper.json2pojo(cacheData, TranslationSupportLanguage.TranslationSupportLanguageModel.class);
                    LanguageModelHelper.parseRemoteSupport(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void saveRemoteSupport(final TranslationSupportLanguage.TranslationSupportLanguageModel model) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    // The model is serialized to JSON under the same key readRemoteSupport parses.
                    String jsonValue = JsonMapper.getJsonString(model);
                    AppCacheSharedPreferences.putCacheString(getContext(), _SP_NAME, _SP_CONFIG_KEY, jsonValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Spreads one account's remote config into the send and receive managers; a null model changes
     * nothing.
     */
    private void saveRemoteConfig(final Account account, final LanguageTranslateConfig.LanguageTranslateConfigModel model) {
        submitJob(new Runnable() {
            @Override
            public void run() {

                if (model != null) {
                    // A switch is on only when its value is exactly "1"; any other value, e.g.
                    // "0", turns it off.
                    getAssistantTranslateManager().setAssistantEnable(account, model.sendMsgTranslateSwitch.equals("1"));
                    getReceiveTranslateManager().setReceiveTranslationEnable(account, model.receiveMsgTranslateSwitch.equals("1"));

                    // The receive target code becomes a LanguageModel and is stored with an empty
                    // third argument.
                    LanguageModel receiveLanguageModel = LanguageModelHelper.newLanguageModel(getContext(), model.receiveMsgLanguageTranslateTarget);
                    getReceiveTranslateManager().setReceiveTranslateConfig(account, receiveLanguageModel, "");
                    if (null != model.sendMsgLanguageTranslatePair) {
                        // Each map key is used as a contact login id, and its pair is saved only
                        // when both originLang and targetLang resolve through
                        // getLanguageModel4key; unresolved pairs are skipped.
                        Iterator<Map.Entry<String, LanguageTranslateConfig.LangConfigPair>> iterator = model.sendMsgLanguageTranslatePair.entrySet().iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<String, LanguageTranslateConfig.LangConfigPair> entry = iterator.next();
                            LanguageTranslateConfig.LangConfigPair langConfigPair = entry.getValue();
                            String loginId = entry.getKey();
                            if (langConfigPair != null) {
                                LanguageModel from = LanguageModelHelper.getLanguageModel4key(langConfigPair.originLang);
                                LanguageModel to = LanguageModelHelper.getLanguageModel4key(langConfigPair.targetLang);

                                if (from != null && to != null) {
                                    getAssistantTranslateManager().saveDBInputTranConfig(account, loginId, from, to);
                                }
                            }

                        }
                    }
                    // The default pair is saved once for the account, with no login id and no
                    // check on whether from and to resolved.
                    if (null != model.defaultSendTranslatePair) {
                        LanguageTranslateConfig.LangConfigPair configPair = model.defaultSendTranslatePair;
                        LanguageModel from = LanguageModelHelper.getLanguageModel4key(configPair.originLang);
                        LanguageModel to = LanguageModelHelper.getLanguageModel4key(configPair.targetLang);
                        getAssistantTranslateManager().saveDbDefaultTranConfig(account, from, to);
                    }

                }

            }

        });
    }
}
