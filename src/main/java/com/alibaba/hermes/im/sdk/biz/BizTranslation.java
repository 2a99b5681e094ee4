/*
 * Wraps the translation network API behind one shared instance for the IM chat layer. Each request
 * method builds its parameters, calls the API worker, checks the response wrapper, and then either
 * parses the response data into a result object or throws. The config fetch reads the stored
 * timestamp from the account's receive translate manager, requests that account's config, and
 * writes the switches, language pairs, target language and new timestamp back into the per-account
 * TranslateManager, then reports a tracking event. The experiment-country fetch writes a hit flag
 * into the same manager. Two deprecated methods read and write a local translation table through
 * SQLiteOpenManager.
 */
package com.alibaba.hermes.im.sdk.biz;

import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.startreqmanage.MTopRequestTask;
import android.alibaba.support.startreqmanage.MTopRequestTaskManager;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.sdk.api.TranslationApi;
import com.alibaba.hermes.im.sdk.api.TranslationApi_ApiWorker;
import com.alibaba.hermes.im.sdk.pojo.translate.HitExperimentCountryResult;
import com.taobao.daldafen.icbu.im.translate.pojo.LanguageTranslateConfig;
import android.alibaba.hermes.im.sdk.pojo.translate.TranslateData;
import com.alibaba.hermes.im.sdk.pojo.translate.TranslateSrcContent;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import android.alibaba.im.common.model.translate.TranslateDetectData;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.model.translate.TranslateResult;
import com.alibaba.im.common.model.translate.TranslateResult2;
import com.alibaba.im.common.model.translate.TranslateResultItem2;
import com.alibaba.im.common.model.translate.TranslateSource;
import android.alibaba.im.common.model.translate.TranslatedItem;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 含义：提供翻译功能的BIZ层工具类
 * 作用：①封装翻译功能的BIZ层实现；②屏蔽上层对底层的接口调用依赖，增加灵活性
 * 使用：①单例模式；②尽量无状态
 */
public class BizTranslation {
    /**
     * Passed as the biz argument by translateByDamo, translateDetect and translateForMessageSend.
     */
    final public static String BIZ = "sc";
    final public static String TRANS_ENGINE_MENGHE = "ICBU_MENGHE";
    final public static String FORMAT_TEXT = "text";
    final public static String FORMAT_CHAT = "chat";
    final public static String APP_NAME_BUYER = "mobilebuyer";
    /**
     * Used in place of a null or empty source language code in translateByDamo and
     * translateForMessageSend.
     */
    final public static String LANG_CODE_AUTO = "auto";
    final public static String FIELD_TYPE_MESSAGE = "message";

    /**
     * Created once in the constructor; every network call in this class goes through this worker.
     */
    private final TranslationApi mTranslationApi;
    /**
     * Cache for the SQL text; it is null until getTranslateInfoSQL first runs.
     */
    private String mTranslateInfoSQL;

    private BizTranslation() {
        mTranslationApi = new TranslationApi_ApiWorker();
    }

    /**
     * Holder idiom: INSTANCE is built when the holder class is initialized, which happens on the
     * first getInstance call, and JVM class initialization ensures it is built only once.
     */
    public static class SingletonHolder {
        private static final BizTranslation INSTANCE = new BizTranslation();

        private SingletonHolder() {}
    }

    public static BizTranslation getInstance() {
        return BizTranslation.SingletonHolder.INSTANCE;
    }


    @Deprecated
    public long getBucketId(){
        // Always 0. It is passed as the bucket id to batchTranslate, getTranslateMessageNew,
        // translateByDamo and translateForMessageSend.
        return 0;
    }

    /**
     * 初始化输入与接收翻译管理器
     */
    public void initConfigFromStore(String selfAliId) {
        // The return values are discarded, so any effect comes from calling the two getters for
        // this account.
        TranslateManagerFactory.defaultManager(selfAliId).getInputTranslateManager();
        TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager();
    }

    
    /**
     * 批量翻译
     */
    
     @NonNull   
     public TranslatedItem batchTranslate(TranslateSource source, String from, String to) throws Exception {
         // A null source or null/empty content fails before any request is sent.
         if (source == null || TextUtils.isEmpty(source.srcContent)) {
             throw new IllegalArgumentException("srcContent null");
         }
         // Wrapped in a one-element array, so the batch request carries exactly one item and only
         // result index 0 is read below.
         TranslateSrcContent srcContent = new TranslateSrcContent(source.messageId, source.srcContent);
         TranslateSrcContent[] sources = {srcContent};
         String jsonSrc = JsonMapper.getJsonString(sources);
         MtopResponseWrapper responseWrapper = mTranslationApi.batchTranslate(source.selfAliId, jsonSrc, from, to, source.targetAliId, getBucketId());
         // A null wrapper and an API failure both surface as the same MtopException.
         boolean apiSuccess = responseWrapper != null && responseWrapper.isApiSuccess();
         if (!apiSuccess) {
             throw new MtopException("response error");
         }
         TranslateResult2 batchTranslateResult = responseWrapper.parseResponseDataAsObject(TranslateResult2.class);
         // A null body or a null or empty result list skips this block and ends in the
         // NullPointerException at the bottom.
         if (batchTranslateResult != null && batchTranslateResult.result != null && batchTranslateResult.result.size() != 0) {
             TranslateResultItem2 resultItem = batchTranslateResult.result.get(0);
             if (resultItem == null) {
                 throw new NullPointerException("response result item null");
             }
             TranslatedItem translatedItem = new TranslatedItem();
             translatedItem.translateText = resultItem.targetContent;
             translatedItem.sourceLanguage = resultItem.srcLang;
             translatedItem.targetLanguage = resultItem.targetLang;
             // The success flag is mapped to resultCode 1 on success and -1 on failure.
             translatedItem.resultCode = (!resultItem.translateSuccess ? -1 : 1);
             translatedItem.traceId = resultItem.traceId;
             translatedItem.translationEngine = resultItem.translationEngine;
     
             // When the source and target languages match and the returned text is wrapped (per
             // TranslateUtil.isContentWrapped), the caller's original content replaces the server
             // text. Example: srcLang "en", targetLang "en" with wrapped content returns
             // source.oriContent. Otherwise the server text is kept.
             if (TextUtils.equals(translatedItem.sourceLanguage, translatedItem.targetLanguage) && TranslateUtil.isContentWrapped(resultItem.targetContent)) {
                 translatedItem.translateText = source.oriContent;
             }
     
             return translatedItem;
         }
         throw new NullPointerException("response result null");
    }

    /**
     * 查询该账号的翻译配置
     */
    @WorkerThread   
    public LanguageTranslateConfig fetchLanguageTranslateConfigList(String selfAliId) throws Exception {
        // The stored timestamp is sent with the request. An empty or non-digit value falls back to
        // -1; for example "abc" gives -1, and "1700" gives 1700.
        String timeStampStr = TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager().getTimeStamp();
        long timeStamp = -1;
        if (!TextUtils.isEmpty(timeStampStr) && TextUtils.isDigitsOnly(timeStampStr)) {
            timeStamp = Long.parseLong(timeStampStr);
        }
        MtopResponseWrapper responseWrapper = mTranslationApi.fetchLanguageTranslateConfigList(selfAliId, timeStamp);
        if (responseWrapper == null) {
           // A null wrapper and a failed API call are reported separately; the failure message is
           // built as retCode;retMsg.
           throw new MtopException("response_is_null");
        }
       if (!responseWrapper.isApiSuccess()) {
           throw new MtopException(responseWrapper.getResponseCode(), responseWrapper.getRetCode() + ";" + responseWrapper.getRetMsg());
       }
       
       // This may return null; doFetchConfigAndSave reports that case as a resultNull error.
       LanguageTranslateConfig languageTranslateConfig = responseWrapper.parseResponseDataAsObject(LanguageTranslateConfig.class);
       return languageTranslateConfig;
    }

    /**
     * 从远端拉取配置
     */
    
    public void asyncFetchConfigAndSave(final String selfAliId){
        // Runs on the network async executor and returns at once. All exceptions are caught inside
        // doFetchConfigAndSave, so none reach the caller.
        Async.on(() -> {
            doFetchConfigAndSave(selfAliId);
            return null;
        }).fireNetworkAsync();
    }
    
    /**
     * 从远端拉取配置(app启动异步任务)
     */
     public void asyncFetchConfigAndSaveForStartup(final String selfAliId){
        if (ImDebug.debug()) {
            ImLog.e("BizTranslation", "asyncFetchConfigAndSaveForStartup. selfAliId=" + selfAliId);
        }
        // Same work as asyncFetchConfigAndSave, but queued as a named task in
        // MTopRequestTaskManager instead of going through Async.
        MTopRequestTask task = new MTopRequestTask("fetch_language_translate_config_list", () -> {
           doFetchConfigAndSave(selfAliId);
        });
        MTopRequestTaskManager.getInstance().post(task);
    }
    
    @WorkerThread   
    private void doFetchConfigAndSave(String selfAliId) {
        try {
           LanguageTranslateConfig config = fetchLanguageTranslateConfigList(selfAliId);
           // A null config or null model saves nothing and reports the error "resultNull".
           if (config == null || config.model == null) {
                ImUtils.monitorUT("FetchLanguageTranslateConfigListError",
                new TrackMap("error", "resultNull")
                .addMap("selfAliId", selfAliId));
                return;
            }
            LanguageTranslateConfig.LanguageTranslateConfigModel configModel = config.model;
            TranslateManager translateManager = TranslateManagerFactory.defaultManager(selfAliId);
            TranslateManager.InputTranslateManager inputTranslateManager = translateManager.getInputTranslateManager();
            TranslateManager.ReceiveTranslateManager receiveTranslateManager = translateManager.getReceiveTranslateManager();
            // 保存配置
             if (!TextUtils.isEmpty(configModel.sendMsgTranslateSwitch)) {
                TranslateUtil.setInputTranslateOpen(selfAliId, TextUtils.equals(configModel.sendMsgTranslateSwitch, "1"));
            }

            if (configModel.sendMsgLanguageTranslatePair != null) {
                for (Map.Entry<String, LanguageTranslateConfig.LangConfigPair> entry : configModel.sendMsgLanguageTranslatePair.entrySet()) {
                    // Entries with a null key or null value are skipped. The map key becomes the
                    // first argument of setInputTranslationConfig, with origin and target
                    // languages taken from the value.
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        inputTranslateManager.setInputTranslationConfig(entry.getKey(),
                                null, entry.getValue().originLang, entry.getValue().targetLang, false);
                    }
                }
            }

            if (!TextUtils.isEmpty(configModel.receiveMsgTranslateSwitch)) {
                receiveTranslateManager.setReceiveTranslationEnable(TextUtils.equals(configModel.receiveMsgTranslateSwitch, "1"), false);
            }

            if (!TextUtils.isEmpty(configModel.receiveMsgLanguageTranslateTarget)) {
                // The target code is turned into a language model using the application context
                // before it is stored.
                receiveTranslateManager.setReceiveTranslateConfig(LanguageModelHelper.languageModelReceiveTo(SourcingBase.getInstance().getApplicationContext(), configModel.receiveMsgLanguageTranslateTarget), false);
            }

            if (!TextUtils.isEmpty(configModel.newTimeStamp)) {
                // This is the value that the next fetchLanguageTranslateConfigList call reads and
                // sends.
                receiveTranslateManager.setTimeStamp(configModel.newTimeStamp);
            }
             //buyerApp专属配置
             if (ImUtils.buyerApp()) {
                 // The two buyer-only flags are stored without any empty check, unlike the fields
                 // above.
                 receiveTranslateManager.setBuyerReceiveTranslateAutoOpen(configModel.buyerReceiveTranslateAutoOpen);
                 receiveTranslateManager.setHasPushOpenMsg(configModel.hasPushOpenMsg);
                 // The activity lookup and config init are posted to the main looper. They run
                 // only if the top activity is the chat screen; a null result from get() fails the
                 // instanceof test and nothing happens.
                 Handler handler = new Handler(Looper.getMainLooper());
                 handler.post(() -> {
                        final Activity activity = ActivityTraceHelper.getInstance().getTopActivity().get();
                        if(activity instanceof ChattingActivityV2) {
                            TranslateUtil.initReceiveTranslateConfigIfNeeded(activity, selfAliId);
                            if(ImDebug.debug()) {
                                ImLog.e("BizTranslation", "initReceiveTranslateConfigIfNeeded. selfAliId=" + selfAliId);
                            }
                        }
               });
            }
            // 保存埋点
            TrackMap trackMap = new TrackMap("selfAliId", selfAliId)
                    .addMap("sendMsgTranslateSwitch", configModel.sendMsgTranslateSwitch)
                    .addMap("receiveMsgTranslateSwitch",configModel.receiveMsgTranslateSwitch)
                    .addMap("receiveMsgLanguageTranslateTarget",configModel.receiveMsgLanguageTranslateTarget)
                    .addMap("sendMsgLanguageTranslatePairSize", configModel.sendMsgLanguageTranslatePair != null ? configModel.sendMsgLanguageTranslatePair.size() : -1)
                    .addMap("newTimeStamp", configModel.newTimeStamp)
                    .addMap("buyerReceiveTranslateAutoOpen",configModel.buyerReceiveTranslateAutoOpen)
                    .addMap("hasPushOpenMsg",configModel.hasPushOpenMsg);

            ImUtils.monitorUT("FetchLanguageTranslateConfigListSuccess",trackMap);

        }catch (Exception e) {
            ImUtils.monitorUT("FetchLanguageTranslateConfigListError",
            new TrackMap("error", e.getMessage()).addMap("selfAliId", selfAliId));
        }
    }

    /**
     * 是否命中实验国家，并将结果写入TranslateManager
     */
    public void asyncFetchHitExperimentCountryAndSave(final String selfAliId){
        // The seller app returns early, so the hit flag is not written at all.
        if (ImUtils.sellerApp()) {
            return;
        }
        if(ImDebug.debug()){
            ImLog.e("BizTranslation","asyncFetchHitExperimentCountryAndSave. selfAliId=" + selfAliId);
        }
        MTopRequestTask task = new MTopRequestTask("fetch_hit_experiment_country", () -> {
            doFetchHitExperimentCountry(selfAliId);
        });
        MTopRequestTaskManager.getInstance().post(task);
    }

    @WorkerThread
    private void doFetchHitExperimentCountry(final String selfAliId) {
        
        // Obtained outside the try so the catch block can still reset the flag to false.
        TranslateManager.ReceiveTranslateManager receiveTranslateManager = TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager();
        try {
            MtopResponseWrapper responseWrapper = mTranslationApi.hitExperimentCountry(selfAliId);
            if (responseWrapper != null && responseWrapper.isApiSuccess()) {
                HitExperimentCountryResult result = responseWrapper.parseResponseDataAsObject(HitExperimentCountryResult.class);
                // A null parsed result counts as a miss (false).
                boolean hit = result != null && result.isHit();
                receiveTranslateManager.setHitExperimentCountry(hit);
                TrackMap trackMap = new TrackMap("selfAliId", selfAliId).addMap("hit", hit);
                ImUtils.monitorUT("FetchHitExperimentCountrySuccess", trackMap);
    
                // Only a hit re-runs the receive config init on the chat screen; a miss just
                // stores false.
                if(hit){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        final Activity activity = ActivityTraceHelper.getInstance().getTopActivity().get();
                        if(activity instanceof ChattingActivityV2){
                            TranslateUtil.initReceiveTranslateConfigIfNeeded(activity, selfAliId);
                            if(ImDebug.debug()) {
                                ImLog.e("BizTranslation", "initReceiveTranslateConfigIfNeeded by hitExperimentCountry. selfAliId=" + selfAliId);
                            }
                        }
                    });
                }
            } else {
                // A failed or null response stores false. The error field is the retCode, or
                // "responseNull" when there is no wrapper.
                receiveTranslateManager.setHitExperimentCountry(false);
                ImUtils.monitorUT("FetchHitExperimentCountryError",
                new TrackMap("error", responseWrapper != null ? responseWrapper.getRetCode() : "responseNull")
                        .addMap("selfAliId", selfAliId));
                
            }
        }catch (Exception e){
            // Any exception also stores false, so after the call the flag is defined on every
            // path.
            receiveTranslateManager.setHitExperimentCountry(false);
            ImUtils.monitorUT("FetchHitExperimentCountryError",
            new TrackMap("error", e.getMessage()).addMap("selfAliId", selfAliId));
        }   
    }
    
    /**
     * 单条翻译
     */
     @Deprecated
     @NonNull   
    public TranslatedItem getTranslateMessageNew(List<String> sources, String from, String to, String bizCode) throws Exception{
        // The whole source list is serialized as JSON, but only the first translated item is
        // returned.
        if (sources == null || sources.isEmpty()) {
            throw new IllegalArgumentException("sources null");
        }
        String jsonSrc = JsonMapper.getJsonString(sources);
        MtopResponseWrapper responseWrapper = mTranslationApi.getTranslateMessageNew(jsonSrc, from, to, bizCode, getBucketId());
        // 请求判断
        boolean apiSuccess = responseWrapper != null && responseWrapper.isApiSuccess();
        if(!apiSuccess) {
            throw new MtopException("response error");
        }
        // 结果判断
        TranslateResult oriTranslateResult = responseWrapper.parseResponseDataAsObject(TranslateResult.class);
        if (oriTranslateResult == null || oriTranslateResult.translatedItems == null) {
            throw new NullPointerException("response result null");
        }
        // 结果数据
        TranslatedItem translatedItem = oriTranslateResult.translatedItems.get(0);
        if (translatedItem == null) {
            throw new NullPointerException("response result item null");
        }
        return translatedItem;
    }
    
    /**
     * AI自动翻译
     */
    
     @NonNull   
     public TranslateData translateByDamo(String srcLangCode, String targetLangCode, String content, String bizSpecialParam) throws Exception {
         // An empty source code becomes "auto", and the A/B check in ImBizAbUtils may also force
         // "auto". Both codes are lowercased with Locale.US so that device locale case rules
         // cannot alter them; targetLangCode must be non-null.
         srcLangCode = (TextUtils.isEmpty(srcLangCode) ? LANG_CODE_AUTO : srcLangCode);
         String finalSrcLangCode = ImBizAbUtils.sendTranslateSrcLangCodeUseAuto(srcLangCode) ? LANG_CODE_AUTO : srcLangCode;
         MtopResponseWrapper responseWrapper = mTranslationApi.translateByDamo(finalSrcLangCode.toLowerCase(Locale.US), targetLangCode.toLowerCase(Locale.US), content, FORMAT_TEXT, bizSpecialParam, BIZ, getBucketId());
         // 请求判断
         boolean apiSuccess = responseWrapper != null && responseWrapper.isApiSuccess();
         if(!apiSuccess) {
             if (responseWrapper != null) {
                 // The retCode is used both as the exception code and as the first part of the
                 // message.
                 throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetCode() + ";" + responseWrapper.getRetMsg());
             }
             throw new MtopException("response is failed");
         }
         // 结果判断
         TranslateData translateData = responseWrapper.parseResponseDataAsObject(TranslateData.class);
         if (translateData == null) {
             throw new MtopException("result is null");
         }
         // 返回结果
         return translateData;
     }
    
    /**
     * 语种识别
     */

    
     public TranslateDetectData translateDetect(String content) throws MtopException {
         // Returns the detected-language data or throws; a failed call and an empty body give
         // different messages.
         MtopResponseWrapper responseWrapper = mTranslationApi.translateDetect(content, BIZ);
         // 请求判断
         boolean apiSuccess = responseWrapper != null && responseWrapper.isApiSuccess();
         if (!apiSuccess) {
             throw new MtopException("result is error");
         }
         // 结果判断
         TranslateDetectData detectData = responseWrapper.parseResponseDataAsObject(TranslateDetectData.class);
         if (detectData == null) {
             throw new MtopException("result is null");
         }
         // 返回结果
         return detectData;
    }
    
    /**
     * 自动翻译功能开关设置
     */
    
     public boolean setSendMsgTranslateSwitchConfig(String selfAliId, boolean open) throws Exception {
         // The boolean is sent as 1 or 0. The wrapper is used without a null check, so a null
         // response reaches the caller as a NullPointerException.
         int onSwitch = open ? 1 : 0;
         MtopResponseWrapper responseWrapper = mTranslationApi.setSendMsgTranslateSwitchConfig(selfAliId, onSwitch);
         return responseWrapper.isApiSuccess();
     }

    /**
     * 某一语种的自动翻译功能开关
     */

    public boolean setSendMsgLanguageTranslateTarget(String selfAliId, String originLang, String toAliId, String targetLang) throws Exception {
        // A missing origin or target language returns false without sending a request; toAliId is
        // not checked.
        if(TextUtils.isEmpty(originLang) || TextUtils.isEmpty(targetLang)) {
            return false;
        }
        MtopResponseWrapper responseWrapper = mTranslationApi.setSendMsgLanguageTranslateTarget(selfAliId, originLang, toAliId, targetLang);
        return responseWrapper.isApiSuccess();
    }

    /**
     * 接收消息翻译功能开关设置
     */

    public boolean setReceiveMsgTranslateSwitchConfig(String selfAliId, boolean open) throws Exception {
        int onSwitch = open ? 1 : 0;
        MtopResponseWrapper responseWrapper = mTranslationApi.setReceiveMsgTranslateSwitchConfig(selfAliId, onSwitch);
        return responseWrapper.isApiSuccess();
    }

     /**
      * 语种设置
      */

     public boolean setReceiveMsgLanguageTranslateTarget(String selfAliId, String targetLang) throws Exception {
         // An empty target returns false without sending a request.
         if(TextUtils.isEmpty(targetLang)) {
             return false;
         }
         MtopResponseWrapper responseWrapper = mTranslationApi.setReceiveMsgLanguageTranslateTarget(selfAliId, targetLang);
         return responseWrapper.isApiSuccess();
     }
    

    /**
     * 系统消息透传
     */
    @WorkerThread   
    public String sendSystemMsg(String toAliId, String sysId, String contextMap) throws MtopException {
        // Returns the response data as raw JSON text without parsing it.
        MtopResponseWrapper responseWrapper = mTranslationApi.sendSystemMsg(toAliId, sysId, contextMap);
        // 请求判断
        boolean apiSuccess = responseWrapper != null && responseWrapper.isApiSuccess();
        if (!apiSuccess) {
            throw new MtopException("result is error");
        }
        // 结果判断
        return responseWrapper.getDataAsJsonString();
    }

    /**
     * 老买家系统消息透传
     * @param toAliId toAliId
     * @param sysId sysId
     * @param contextMap 发送消息内容
     * @param bizExtra bizExtra
     * @return 响应数据的JSON字符串
     * @throws MtopException MtopException
     */
    @WorkerThread
    public String sendSystemMsgForOldBuyer(String toAliId, String sysId, String contextMap, String bizExtra) throws MtopException {
        MtopResponseWrapper responseWrapper = mTranslationApi.sendSystemMsgForOldBuyer(toAliId, sysId, contextMap, bizExtra);
        // 请求判断
        boolean apiSuccess = responseWrapper != null && responseWrapper.isApiSuccess();
        if (!apiSuccess) {
            throw new MtopException("result is error");
        }
        // 结果判断
        return responseWrapper.getDataAsJsonString();
    }

    /**
     * 发送消息翻译
     *
     */

   @NonNull
   public TranslateData translateForMessageSend(String srcLangCode, String tgtLangCode, String content,
                                                String functionCode, @Nullable String bizSpecialParam) throws Exception {
       // An empty source becomes "auto", but unlike translateByDamo there is no A/B override. The
       // current time in milliseconds is sent as a string parameter.
       srcLangCode = TextUtils.isEmpty(srcLangCode) ? LANG_CODE_AUTO : srcLangCode;
       MtopResponseWrapper responseWrapper = mTranslationApi.translateForMessageSend(functionCode,
           srcLangCode.toLowerCase(Locale.US), tgtLangCode.toLowerCase(Locale.US), content, FORMAT_TEXT,
           null, BIZ, String.valueOf(System.currentTimeMillis()),
           bizSpecialParam, getBucketId());
       // 请求判断
       boolean apiSuccess = responseWrapper != null && responseWrapper.isApiSuccess();
       if(!apiSuccess) {
           if (responseWrapper != null) {
               // The exception carries retCode and retMsg as separate fields.
               throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg(), null);
           }
           throw new MtopException("translateForMessageSend response is failed");
       }
       // 结果判断
       TranslateData translateData = responseWrapper.parseResponseDataAsObject(TranslateData.class);
       if (translateData == null) {
           throw new MtopException("translateForMessageSend result is null");
       }
       // 返回结果
       return translateData;
   }


    /**
     * Built once and then reused. It selects state and then content for one message id, and
     * getMessageTranslateInfo reads them by column index 0 and 1, so the column order must not
     * change.
     */
    private String getTranslateInfoSQL(){
        if (mTranslateInfoSQL == null) {
            mTranslateInfoSQL = "SELECT " + "_translated_state" + ", " + "_translated_content" + " FROM " + "_tb_im_translation" + " WHERE " + "_message_id" +  " = ?" + " LIMIT 0, 1";
        }
        return mTranslateInfoSQL;
    }

    @Deprecated
    public TranslateInfo getMessageTranslateInfo(String messageId){
        // A null or empty id returns null without touching the database.
        if (TextUtils.isEmpty(messageId)) {
            return null;
        } else {
            Cursor cursor = null;

            try {
                SQLiteOpenManager manager = SQLiteOpenManager.getInstance();
                String args = this.getTranslateInfoSQL();
                String[] selectionArgs = new String[]{messageId};
                cursor = manager.doQueryDataAction(args, selectionArgs);
                // Only the first row is read; with no row the method falls through and returns
                // null.
                if (cursor.moveToNext()) {
                    int translatedState = cursor.getInt(0);
                    String translatedContent = cursor.getString(1);
                    TranslateInfo translateInfo = new TranslateInfo(translatedState, translatedContent);
                    return translateInfo;
                }
            } catch (Throwable e) {
                // Any Throwable, including a null cursor, is printed and mapped to null.
                e.printStackTrace();
                return null;
            } finally {
                // The finally block closes the cursor on every path, including the return inside
                // the try block.
                if (cursor != null) {
                    cursor.close();
                }

            }

            return null;
        }
    }

    @Deprecated
    public static void updateMessageTranslateInfo(String messageId, int translatedState, String translatedContent) {
        // The row is keyed by message id and holds the state and content columns. Exceptions are
        // printed and swallowed, so callers cannot tell whether the write succeeded.
        ContentValues value = new ContentValues();
        value.put("_translated_state", translatedState);
        value.put("_translated_content", translatedContent);
        value.put("_message_id", messageId);
        String strWhere = "_message_id=?";
        String[] params = new String[]{messageId};
        try {
            SQLiteOpenManager.getInstance().doSaveDataAction("_tb_im_translation", value, strWhere, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
