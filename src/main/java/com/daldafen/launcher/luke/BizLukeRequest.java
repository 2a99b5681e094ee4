/*
 * Static helpers that each parse one of the JSON request templates below, put a per-call "param"
 * object into it, and send it synchronously for the foreground account through MtopWrapper. The
 * calling thread blocks until the response arrives, and each response is reduced to a boolean,
 * count, string, array or list. Most failures, including no foreground account, an unsuccessful
 * API result and parse exceptions, turn into a sentinel return value instead of an exception.
 * State is shared through PriviVel global storage (the support-language cache, template cache
 * entries keyed by url, cached video segments) and through the TTS token cache in
 * SpeechToTextManager.
 */
package com.daldafen.launcher.luke;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.taopai.business.edit.subtitle.model.MultiLangTranslateResult;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.icbutemplate.manager.ICBUTemplateManager;
import com.taobao.taopai.business.module.upload.icbu.FeedsNumResult;
import com.taobao.taopai.business.module.upload.icbu.FileUtils;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.icbu.IcbuHookWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.taobao.daldafen.launcher.luke.SpeechToTextManager;

public class BizLukeRequest {
    /**
     * Each template is parsed into a fresh JSONObject on every call, so the constant itself is
     * never changed; only its empty "param" value is replaced. "post" is "1" only here for
     * subtitle translation and in the inline text translation template.
     */
    private static final String API_VIDEO_TTS_GET_TOKEN = "{\"api\":\"mtop.alibaba.intl.saosis.getAliyunToken\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    private static final String API_VIDEO_TASK_INFO = "{\"api\":\"mtop.alibaba.saosis.content.queryUserTaskByBusinessScene\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_FEEDS_INFO = "{\"api\":\"mtop.alibaba.saosis.content.queryOpenInfo\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_CHECK_FEEDS_NUM = "{\"api\":\"mtop.alibaba.saosis.content.checkPubishAuthority\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_CHECK_FEEDS_IS_OPEN = "{\"api\":\"mtop.alibaba.saosis.content.checkIsOpen\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_BANK_UPLOAD = "{\"api\":\"mtop.alibaba.icbu.media.video.upload\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.1\"}";
    private static final String API_VIDEO_SAVE_FOR_ICBU = "{\"api\":\"mtop.alibaba.saosis.content.saveMediumVideo\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    private static final String API_VIDEO_PUBLISH_FEEDS = "{\"api\":\"mtop.alibaba.saosis.content.publishVideo\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    private static final String API_VIDEO_SUBTITLE_SUPPORT_LANGUAGE = "{\"api\":\"mtop.alibaba.content.video.getSubtitleSupportLanguages\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_SUBTITLE_UPLOAD = "{\"api\":\"mtop.alibaba.content.video.uploadSubtitles\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_TRANSLATE_SUBTITLES = "{\"api\":\"mtop.alibaba.content.video.translateSubtitles\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";

    /**
     * PriviVel key. getSupportLanguage writes it and getCachedSupportLanguage reads it, so the cache
     * holds the last non-empty language model fetched.
     */
    private static final String SUPPORT_LANGUAGES = "SUPPORT_LANGUAGES";

    static {
        ReportUtil.by(1510480734);
    }

    /**
     * Returns true only when the call succeeds and the parsed responseCode is exactly "200". No
     * account, a failed call, a parse error or any other code gives false. The last MtopWrapper
     * flag is the inverse of debug mode, so it is true in release builds.
     */
    public static boolean syncRequestFeedsOpen(long userId) {
        JSONObject request = null;
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return false;
        try {
            JSONObject param = new JSONObject();
            // The id is sent as text, e.g. 12345 becomes "12345"; the other user-id calls here do
            // the same.
            param.put("userId", String.valueOf(userId));
            request = new JSONObject(API_CHECK_FEEDS_IS_OPEN);
            request.put("param" , param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , !AppContext.getInstance().isDebug());
        if(response == null) return false;
        if (!response.isApiSuccess()) return false;
        try {
            // The data object is turned back into text so fastjson can bind it to
            // FeedsCheckResult; a null data object throws here and ends in the catch, giving
            // false.
            FeedsCheckResult result = JSON.parseObject(response.getDataJsonObject().toString() ,FeedsCheckResult.class);
            if(result != null){
                if("200".equals(result.responseCode)){
                    return true;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Returns the entity count from FeedsNumResult. No account, a failed call, a null result or a
     * parse error all give 0, so a caller cannot tell a real 0 apart from a failure.
     */
    public static int syncRequestFeedsNum(long userId) {
        JSONObject request = null;
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return 0;
        try {
            JSONObject param = new JSONObject();
            param.put("userId", String.valueOf(userId));
            request = new JSONObject(API_CHECK_FEEDS_NUM);
            request.put("param" , param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , !AppContext.getInstance().isDebug());
        if(response == null) return 0;
        if (!response.isApiSuccess()) return 0;
        try {
            FeedsNumResult result = JSON.parseObject(response.getDataJsonObject().toString() ,FeedsNumResult.class);
            if(result != null){
                return result.entity;
            }
        }catch (Exception e){
            return 0;
        }
        return 0;
    }

    /**
     * Returns the server's newPublishRemain string, or "-1" when there is no account, the call
     * fails, openStatus is exactly "false", or parsing throws.
     */
    public static String syncRequestFeedsInfo(long userId) {
        JSONObject request = null;
        final String ret = "-1";
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return ret;
        try {
            JSONObject param = new JSONObject();
            param.put("userId", String.valueOf(userId));
            request = new JSONObject(API_VIDEO_FEEDS_INFO);
            request.put("param" , param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , !AppContext.getInstance().isDebug());
        if(response == null) return ret;
        if (!response.isApiSuccess()) return ret;
        try {
            FeedsInfoResult result = JSON.parseObject(response.getDataJsonObject().toString() ,FeedsInfoResult.class);
            if(result != null){
                // A null entity throws NullPointerException here, and the catch turns it into
                // "-1".
                if("false".equals(result.getEntity().getOpenStatus())){
                    return ret;
                }
                return result.getEntity().getNewPublishRemain();
            }
        }catch (Exception e){
            return ret;
        }
        return ret;
    }

    /**
     * Returns {planId, pendingNum} taken from the first task of the entity list only; later tasks
     * are ignored. Null covers no account, a failed call, an empty or null list, a null first
     * element and parse errors.
     */
    public static String[] syncRequestTaskInfo(long userId){
        JSONObject request = null;
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return null;
        try {
            JSONObject param = new JSONObject();
            param.put("userId", String.valueOf(userId));
            request = new JSONObject(API_VIDEO_TASK_INFO);
            request.put("param" , param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , !AppContext.getInstance().isDebug());
        if(response == null) return null;
        if (!response.isApiSuccess()) return null;
        try {
            TaskInfoResult result = JSON.parseObject(response.getDataJsonObject().toString() ,TaskInfoResult.class);
            if(result != null){
                List<TaskInfoResult.EntityBean> entitys = result.getEntity();
                if(entitys != null && entitys.size() > 0){
                    TaskInfoResult.EntityBean entity = entitys.get(0);
                    if(entity != null ) return new String[]{entity.getPlanId(), entity.getPendingNum()};
                }
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Returns the entity string of VideoSaveResult, or null on any failure. The share info is
     * copied into a VideoRelationshipModel, and fastjson serializes that model into the
     * "videoJson" string param.
     */
    public static String syncSaveVideoForICBU(ShareVideoInfo shareVideoInfo) {
        JSONObject request = null;
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return null;
        // Null title and content become empty strings before they reach the builder, and
        // publishWeitao is passed negated.
        final VideoRelationshipModel model = new VideoRelationshipModel
                .Builder()
                .g(shareVideoInfo.fileId)
                .f(shareVideoInfo.fileUrl)
                .a(shareVideoInfo.mDuration)
                .h(shareVideoInfo.coverUrl)
                .i(shareVideoInfo.mTitle == null ? "" : shareVideoInfo.mTitle)
                .j(shareVideoInfo.mContent == null ? "" : shareVideoInfo.mContent)
                .a(shareVideoInfo.mTags)
                .k(shareVideoInfo.itemIds)
                .l(shareVideoInfo.getAspect())
                .a(shareVideoInfo.extendParams)
                .a(new VideoRelationshipModel.TopicParam(shareVideoInfo.topicBizId, shareVideoInfo.topicBizType))
                .m(shareVideoInfo.bizScene)
                .q(shareVideoInfo.rippleType)
                .n(shareVideoInfo.tagName)
                .a(!shareVideoInfo.publishWeitao)
                .o(shareVideoInfo.recommondIds)
                .p(shareVideoInfo.cpcItemIds)
                .a(Boolean.valueOf(shareVideoInfo.aiRecommend))
                .r(shareVideoInfo.templateId)
                .s(shareVideoInfo.topicId)
                .a();
        // These three fields are set on the built model after the builder call, before it is
        // serialized below.
        model.activityId = shareVideoInfo.activityId;
        model.srcScene = shareVideoInfo.srcScene;
        model.urlParams = shareVideoInfo.urlParams;
        try {
            JSONObject param = new JSONObject();
            param.put("bizType", shareVideoInfo.mBizType);
            param.put("fileId", shareVideoInfo.fileId);
            param.put("videoJson", JSON.toJSONString(model));
            request = new JSONObject(API_VIDEO_SAVE_FOR_ICBU);
            request.put("param" , param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , !AppContext.getInstance().isDebug());
        if(response == null) return null;
        if (!response.isApiSuccess()) return null;
        try {
            VideoSaveResult result = JSON.parseObject(response.getDataJsonObject().toString() ,VideoSaveResult.class);
            if(result != null){
                return result.entity;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Registers the uploaded video with the video bank. videoChannel is fixed to "LK", uploadId
     * carries the share info's fileId, and fileSize is read from the local video file. True means
     * only that the API call succeeded; the response body is not read. The last MtopWrapper flag
     * is always false here, while most other calls pass the inverse of debug mode.
     */
    public static boolean syncUploadVideoBank(ShareVideoInfo shareVideoInfo) {
        JSONObject request = null;
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return false;
        try {
            JSONObject param = new JSONObject();
            param.put("videoChannel", "LK");
            param.put("aliId", account.getUserId());
            param.put("videoId", shareVideoInfo.videoId);
            param.put("uploadId", shareVideoInfo.fileId);
            param.put("coverUrl", shareVideoInfo.coverUrl);
            param.put("fileSize", FileUtils.getFileSize(shareVideoInfo.mLocalVideoPath));
            param.put("duration", shareVideoInfo.mDuration);
            // 附加缓存的视频分段信息
            ICBUTemplateManager icbuTemplateManager = ICBUTemplateManager.a();
            // Segments are attached only when the template manager exists and its jW() returns
            // true.
            if (icbuTemplateManager != null && icbuTemplateManager.jW()) {
                final String key = "segmentationDTOS";
                // The segments come from a JSON array string stored globally under
                // "segmentationDTOS"; an empty value leaves out the videoSegmentation field. A
                // malformed string throws JSONException before the request is built, and the outer
                // catch leaves request null.
                final String segString = PriviVel.global().getString(key, "");
                if (!TextUtils.isEmpty(segString)) {
                    JSONArray segmentationDTOS = new JSONArray(segString);
                    for (int idx = 0; idx < segmentationDTOS.length(); ++idx) {
                        // endSec and the three anchor keys are removed from each segment in place,
                        // and the array is then sent as one string, e.g. a segment holding endSec,
                        // anchorName and other keys is sent with only the other keys.
                        JSONObject each = segmentationDTOS.getJSONObject(idx);
                        each.remove("endSec");
                        each.remove("anchorTip");
                        each.remove("anchorTipKey");
                        each.remove("anchorName");
                    }
                    param.put("videoSegmentation", segmentationDTOS.toString());
                }
            }

            request = new JSONObject(API_VIDEO_BANK_UPLOAD);
            request.put("param" , param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , false);
        if(response == null) return false;
        if (!response.isApiSuccess()) return false;
        return true;
    }

    /**
     * Publishes the video to the feed and returns true only when the API call succeeds; the
     * response body is not read.
     */
    public static boolean syncVideoPublishFeeds(ShareVideoInfo shareVideoInfo) {
        JSONObject request = null;
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return false;
        try {
            JSONObject param = new JSONObject();
            param.put("user_id", account.getUserId());
            // This inner catch handles only NumberFormatException. product_ids is added only when
            // itemIds is non-empty, while video_id is always added.
            try {
                if(!TextUtils.isEmpty(shareVideoInfo.itemIds)){
                    param.put("product_ids", shareVideoInfo.itemIds);
                }
                param.put("video_id", shareVideoInfo.videoId);
            } catch (NumberFormatException e) {
            }
            param.put("video_cover_url", shareVideoInfo.coverUrl);
            param.put("title", shareVideoInfo.mTitle);
            param.put("desc", shareVideoInfo.mContent);
            param.put("topic_ids", shareVideoInfo.topicId);

            // Tags are joined with commas, e.g. ["a","b"] becomes "a,b"; a null or empty list
            // leaves out tag_ids.
            if(shareVideoInfo.mTags!=null && shareVideoInfo.mTags.size()>0){
                String tagIds = TextUtils.join(",", shareVideoInfo.mTags);
                param.put("tag_ids", tagIds);
            }
            request = new JSONObject(API_VIDEO_PUBLISH_FEEDS);
            request.put("param" , param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , !AppContext.getInstance().isDebug());
        if(response == null) return false;
        if (!response.isApiSuccess()) return false;
        return true;
    }

    /**
     *  获取tts sdk 需要的 token, 增加缓存
     */
    public static String syncGetTTSSDKToken(long userId) {

        JSONObject request = null;
        Account account = AccountManager.getInstance().getForeAccount();
        if(account == null) return null;

        // A non-empty token held by SpeechToTextManager is returned without a network call. The
        // account check runs first, so with no account the result is null even when a token is
        // cached.
        String token = SpeechToTextManager.getInstance().getTTSToken();
        if (!StringUtils.isEmpty(token)) {
            return token;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("userId", String.valueOf(userId));
            request = new JSONObject(API_VIDEO_TTS_GET_TOKEN);
            request.put("param" , param);
        } catch (Exception e) {
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, request ,true , !AppContext.getInstance().isDebug());
        if(response == null) return null;
        if (!response.isApiSuccess()) return null;
        try {

            JSONObject respObj = response.getDataJsonObject();
            // Success requires a data object whose responseCode equals "200", ignoring letter
            // case.
            if (respObj == null || !"200".equalsIgnoreCase(respObj.getString("responseCode"))) {
                return null;
            }

            // A missing entity, token or expireTime key throws JSONException, and the catch
            // returns null before anything is cached.
            token = respObj.getJSONObject("entity").getString("token");

            String expireTime = respObj.getJSONObject("entity").getString("expireTime");
            // Token and expiry are stored together so the next call can return the token from the
            // cache; SpeechToTextManager decides when it stops being reused.
            SpeechToTextManager.getInstance().setTokenAndExpireTime(token, expireTime);
            return token;


        }catch (Exception e){
            return null;
        }

    }

    /**
     * 智能翻译
     * @param source 原始语言（为空时使用 auto）
     * @param target 目标语言
     * @param orignal 原始文字
     */
    public static String translate(String source, String target, String orignal) {
        // Returns translateText from the "result" object. With no account it returns "", when the
        // API result is unsuccessful it returns null, and when parsing throws it returns "".
        Account account = AccountManager.getInstance().getForeAccount();
        String dataString = "";
        // genTransalte may return null if building its JSON fails, and then no request is sent and
        // "" is returned.
        JSONObject request = genTransalte(source, target, orignal);
        if((account != null) && (request != null)) {
            MtopResponse response = MtopWrapper.syncRequestMtop(account, request, true);
            if (!response.isApiSuccess()) {
                return null;
            }

            try {
                JSONObject resultObj = response.getDataJsonObject();
                if (resultObj != null) {
                    JSONObject dataObj = resultObj.getJSONObject("result");
                    if (dataObj != null) {
                        dataString = dataObj.getString("translateText");
                    }
                }
            } catch (Exception e) {
                return "";
            }
        }

        return dataString;
    }

    /**
     * Returns the fresh language model and caches it in PriviVel first. Returns "" when there is no
     * account or the model is empty, and null when the API fails.
     */
    public static String getSupportLanguage() {
        String data = "";
        Account account = AccountManager.getInstance().getForeAccount();
        JSONObject request = null;
        try {
            // If the template cannot be parsed, request stays null, the call is skipped and "" is
            // returned.
            request = new JSONObject(API_VIDEO_SUBTITLE_SUPPORT_LANGUAGE);
        } catch (Exception e) {
        }

        if((account != null) && (request != null)) {
            MtopResponse response = MtopWrapper.syncRequestMtop(account, request, true);
            if (!response.isApiSuccess()){

                return null;
            }

            try {
                JSONObject dataObj = response.getDataJsonObject();
                // An empty model is not cached and gives "", so the cache keeps the value from the
                // last non-empty fetch.
                if(dataObj != null && !StringUtils.isEmpty(dataObj.getString("model"))){
                    PriviVel.global().putString(SUPPORT_LANGUAGES, dataObj.getString("model"));
                    data = dataObj.getString("model").toString();
                }
            } catch (Exception e) {
                return "";
            }
        }
        return data;
    }

    /**
     * Reads the value last stored by getSupportLanguage without a network call, or "" if nothing
     * has been stored.
     */
    public static String getCachedSupportLanguage() {
        return PriviVel.global().getString(SUPPORT_LANGUAGES, "");
    }

    /**
     * Uploads the subtitles as a fastjson string and reports the outcome through
     * IcbuHookWrapper.ctrlClick, with ASCBusinessStep set to uploadSuccess or uploadFailed.
     * Nothing is sent or reported when there is no account or no request.
     */
    public static void uploadSubtitles(String videoId, final List<SubtitleModel2Net> subtitles) {
        Account account = AccountManager.getInstance().getForeAccount();
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            // With no account this line throws inside the try, so request stays null and the block
            // below is skipped.
            param.put("userId" , String.valueOf(account.getUserId()));
            param.put("videoId", videoId);
            param.put("subtitles", JSON.toJSONString(subtitles));
            request = new JSONObject(API_VIDEO_SUBTITLE_UPLOAD);
            request.put("param" , param);
        } catch (Exception e) {
        }

        if((account != null) && (request != null)) {
            // One map serves both outcomes; only the ASCBusinessStep entry added later differs.
            final Map<String, String> params = new HashMap<>();
            params.put("ASCBusinessScene", "subtitle");
            params.put("ASCSubBusinessScen", "upload");
            MtopResponse response = MtopWrapper.syncRequestMtop(account, request, true);
            if (!response.isApiSuccess()) {
                params.put("ASCBusinessStep", "uploadFailed");
                IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", params);
                return;
            }

            params.put("ASCBusinessStep", "uploadSuccess");
            IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", params);
        }
    }

    /**
     * Builds the text translation request from an inline template. An empty or null source becomes
     * "auto", e.g. ("", "en", text) sends sourceLanguage "auto" and targetLanguage "en". bizLine
     * is fixed to "sc". On JSONException it returns null, which makes translate skip the call.
     */
    private static JSONObject genTransalte(String source, String target, String orignal) {

        JSONObject request = null;
        source = TextUtils.isEmpty(source) ? "auto" : source;

        try {
            JSONObject param = new JSONObject();
            param.put("sourceText" , orignal);
            param.put("sourceLanguage" , source);
            param.put("targetLanguage" , target);
            param.put("bizLine" , "sc");

            request = new JSONObject("{\"api\":\"mtop.alibaba.translation.translate\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}");
            request.put("param",param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * The url itself is the PriviVel key. Returns null when nothing is stored or the read throws.
     */
    public static String getTemplateCache(String url) {
        String cache = null;
        try {
            cache = PriviVel.global().getString(url, null);
        }catch (Exception e){

        }
        return cache;
    }

    /**
     * Sends the subtitles with the list of target languages. It returns the subtitles of the first
     * result only when that result's language code equals the first requested target; otherwise it
     * returns null. Null also covers an empty source language, both lists null, no account, API
     * failure and parse errors.
     */
    public static List<SubtitleModel2Net> translateSubtitles(String sourceLanguage, List<String> tagetLanguages, List<SubtitleModel2Net> subtitles) {

        // The request is refused only when both lists are null; if just one of them is null, it is
        // still serialized and sent.
        if (StringUtils.isEmpty(sourceLanguage) || (tagetLanguages == null && subtitles == null)) {
            return null;
        }

        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("languages", JSON.toJSONString(tagetLanguages));
            param.put("sourceLanguage", sourceLanguage);
            param.put("subtitles", JSON.toJSONString(subtitles));
            request = new JSONObject(API_VIDEO_TRANSLATE_SUBTITLES);
            request.put("param" , param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Account account = AccountManager.getInstance().getForeAccount();
        if((account != null) && (request != null)) {
            MtopResponse response = MtopWrapper.syncRequestMtop(account, request, true);
            if (!response.isApiSuccess()) {
                return null;
            }
            try {
                JSONObject dataObj = response.getDataJsonObject();
                if(dataObj != null && !StringUtils.isEmpty(dataObj.getString("model"))){
                    List<MultiLangTranslateResult> result = JSON.parseArray(dataObj.getString("model"), MultiLangTranslateResult.class);
                    // An empty result list or a null tagetLanguages throws here, and the catch
                    // returns null.
                    if (result != null && result.get(0).getLanguageCode().equals(tagetLanguages.get(0))) {
                        // The first result's subtitles are copied into a new ArrayList, which is
                        // what the caller receives.
                        List<SubtitleModel2Net> retSubtitles = new ArrayList<>(result.get(0).getSubtitleDTO());
                        return retSubtitles;
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns false, meaning subtitles are on, only when the multi_subtitle variation's value is
     * exactly "true". A missing variation or any other value gives true. "false" is passed as the
     * default value.
     */
    public static boolean isSubtitleABTestOff() {
        Variation variation = UTABTest
                .activate("biz_taopai", "multi_subtitle")
                .getVariation("ALISUPPLIER_AB_TP_SUBTITLE_SWITCH");
        if (variation == null) {
            return true;
        }

        return !"true".equals(variation.getValueAsString("false"));
    }
}
