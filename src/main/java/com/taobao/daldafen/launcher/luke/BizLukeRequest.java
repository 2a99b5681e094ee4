/*
 * Static helpers that send synchronous mtop requests for the current account and turn the replies
 * into simple values. Most methods follow the same steps: look up the current account, parse one
 * of the fixed request templates, replace its empty "param" with an org.json object of arguments,
 * call MtopWrapper.syncRequestMtop, and read the reply's data with org.json or fastjson. Failures
 * end in a sentinel return (null, "", "-1", 0 or false) rather than an exception;
 * syncUploadVideoBank also throws on an API error. The PriviVel global store is shared:
 * getSupportLanguage writes the language list that getCachedSupportLanguage reads, so the cached
 * value is "" until a successful fetch has stored one.
 */
package com.taobao.daldafen.launcher.luke;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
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
import com.daldafen.launcher.luke.FeedsCheckResult;
import com.daldafen.launcher.luke.VideoSaveResult;

/**
 * 发送魔方(Luke)接口提供类
 */
public class BizLukeRequest {
    /**
     * Request templates: each holds an API name, a version, some flags and an empty "param" that
     * callers overwrite with their arguments; among these constants only the subtitle-translation
     * one sets post to 1.
     */
    private static final String API_VIDEO_BANK_UPLOAD = "{\"api\":\"mtop.alibaba.icbu.media.video.save\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.2\"}";
    private static final String API_VIDEO_PUBLISH_FEEDS = "{\"api\":\"mtop.alibaba.saosis.content.publishVideo\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_SAVE_FOR_ICBU = "{\"api\":\"mtop.alibaba.saosis.content.saveMediumVideo\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_TASK_INFO = "{\"api\":\"mtop.alibaba.saosis.content.queryUserTaskByBusinessScene\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_TTS_GET_TOKEN = "{\"api\":\"mtop.alibaba.intl.saosis.getAliyunToken\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_CHECK_FEEDS_NUM = "{\"api\":\"mtop.alibaba.saosis.content.checkPubishAuthority\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_CHECK_FEEDS_IS_OPEN = "{\"api\":\"mtop.alibaba.saosis.content.checkIsOpen\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_FEEDS_INFO = "{\"api\":\"mtop.alibaba.saosis.content.queryOpenInfo\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_TRANSLATE_SUBTITLES = "{\"api\":\"mtop.alibaba.content.video.translateSubtitles\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_SUBTITLE_UPLOAD = "{\"api\":\"mtop.alibaba.content.video.uploadSubtitles\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    private static final String API_VIDEO_SUBTITLE_SUPPORT_LANGUAGE = "{\"api\":\"mtop.alibaba.content.video.getSubtitleSupportLanguages\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    /**
     * PriviVel key that getSupportLanguage writes and getCachedSupportLanguage reads.
     */
    private static final String SUPPORT_LANGUAGES = "SUPPORT_LANGUAGES";

    /**
     * Builds the translate request: a null or empty source language becomes "auto", a monitor
     * event records both languages, and the params go into an inline template that also sets post
     * to 1; on a JSONException the stack trace is printed and the body built so far, possibly
     * null, is returned.
     */
    private static JSONObject genTransalte(String sourceLang, String targetLang, String content) {
        if (TextUtils.isEmpty(sourceLang)) {
            // Example: sourceLang "" gives "auto" in both the monitor event and the request
            // params.
            sourceLang = "auto";
        }
        // Fires on every call, even when translate then returns "" for a missing account, because
        // translate builds the request before checking the account.
        ImUtils.monitorUT("BizLukeCallTranslateMonitor",
                new TrackMap("sourceLanguage", sourceLang).addMap("targetLanguage", targetLang));
        JSONObject body = null;
        try {
            JSONObject params = new JSONObject();
            params.put("sourceText", content);
            params.put("sourceLanguage", sourceLang);
            params.put("targetLanguage", targetLang);
            params.put("bizLine", "sc");
            body = new JSONObject("{\"api\":\"mtop.alibaba.translation.translate\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}");
            body.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Three outcomes: "" when there is no account, the template cannot be parsed, or "model" is
     * missing, empty or unreadable; null when the API call is not successful; otherwise the
     * "model" string, which is also cached.
     */
    public static String getSupportLanguage() {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        JSONObject params = null;
        try {
            params = new JSONObject(API_VIDEO_SUBTITLE_SUPPORT_LANGUAGE); //获取支持语言model
        } catch (Exception e) {
        }
        if (account == null || params == null) {
            return "";
        }
        // The template is sent as parsed, with "param" left as "", since this call takes no
        // arguments.
        MtopResponse response = MtopWrapper.syncRequestMtop(account, params, true, true);
        if (!response.isApiSuccess()) {
            return null;
        } else {
            try {
                JSONObject data = response.getDataJsonObject();
                if (data != null) {
                    // org.json getString throws when "model" is absent, and the empty catch turns
                    // that into "".
                    String maxTask = data.getString("model");
                    if (!StringUtils.isEmpty(maxTask)) {
                        // The cache is written only for a non-empty model, so a failed call leaves
                        // the previous cached list in place.
                        PriviVel.global().putString(SUPPORT_LANGUAGES, maxTask);
                        return data.getString("model").toString();
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }


    /**
     * Always returns null; aliId is not used.
     */
    public static String syncGetTTSSDKToken(long aliId) {
        return null;
    }

    /**
     * 字幕灰度开关
     *
     * @return true:关闭，false:开启
     */
    public static boolean isSubtitleABTestOff() {
        //Activate AB Test
        Variation switchVariation = UTABTest.activate("biz_taopai", "multi_subtitle")
                .getVariation("ALISUPPLIER_AB_TP_SUBTITLE_SWITCH");

        // Off unless the variation exists and its value is exactly "true"; a missing value
        // defaults to "false". Example: a value of "TRUE" fails the case-sensitive equals, so the
        // method returns true (off).
        if (switchVariation == null || !"true".equals(switchVariation.getValueAsString("false"))) {
            return true;
        }

        return false;
    }

    /**
     * @return 可用发布数
     */
    public static String syncRequestFeedsInfo(long aliId) {
        // Every failure path returns "-1"; otherwise the remaining publish count is returned as
        // the server's string.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return "-1";
        }
        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("userId", String.valueOf(aliId));
            param = new JSONObject(API_VIDEO_FEEDS_INFO);
            param.put("param", p);
        } catch (Exception e) {
        }

        // The current account signs the request; the aliId argument only fills the "userId" param.
        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true, true);
        if (response == null) {
            return "-1";
        }
        if (!response.isApiSuccess()) {
            return "-1";
        }

        try {
            // A missing data object or a null entity throws inside the try and ends at "-1".
            FeedsInfoResult feedsInfoResult = JSON.parseObject(response.getDataJsonObject().toString(), FeedsInfoResult.class);
            if (feedsInfoResult != null) {
                // Only the exact string "false" means closed. Example: openStatus null or "true"
                // returns newPublishRemain, while "false" returns "-1".
                boolean isOpen = !"false".equals(feedsInfoResult.getEntity().getOpenStatus());
                if (isOpen) {
                    return feedsInfoResult.getEntity().getNewPublishRemain();
                }
            }
        } catch (Exception e) {
        }
        return "-1";
    }

    /**
     * @return 新照片视频可发布数量
     */
    public static int syncRequestFeedsNum(long aliId) {
        // 0 is both the failure value and a possible real count, so callers cannot tell them
        // apart.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return 0;
        }
        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("userId", String.valueOf(aliId));
            param = new JSONObject(API_CHECK_FEEDS_NUM);
            param.put("param", p);
        } catch (Exception e) {
        }

        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true, true);
        if (response == null) {
            return 0;
        }
        if (!response.isApiSuccess()) {
            return 0;
        }

        try {
            FeedsNumResult feedsNumResult = JSON.parseObject(response.getDataJsonObject().toString(), FeedsNumResult.class);
            if (feedsNumResult != null) {
                return feedsNumResult.entity;
            }
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * 是否开通Feeds
     */
    public static boolean syncRequestFeedsOpen(long aliId) {
        // True only when the parsed reply's responseCode equals the string "200"; every other path
        // returns false.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return false;
        }
        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("userId", String.valueOf(aliId));
            param = new JSONObject(API_CHECK_FEEDS_IS_OPEN);
            param.put("param", p);
        } catch (Exception e) {
        }

        // Unlike the other calls here, the last flag is the negation of the app's debug state
        // instead of a constant true.
        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true, !AppContext.getInstance().isDebug());
        if (response == null) {
            return false;
        }
        if (!response.isApiSuccess()) {
            return false;
        }

        try {
            FeedsCheckResult feedsCheckResult = JSON.parseObject(response.getDataJsonObject().toString(), FeedsCheckResult.class);
            if (feedsCheckResult != null && "200".equals(feedsCheckResult.responseCode)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取线上计划任务
     *
     * @return moduleId, pendingNum（当前可领取的视频数量）
     */
    public static String[] syncRequestTaskInfo(long aliId) {
        // Returns {planId, pendingNum} from the reply's task list, or null when there is no
        // account, the call fails, the list is empty, its first element is null, or parsing
        // throws.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return null;
        }
        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("userId", String.valueOf(aliId));
            param = new JSONObject(API_VIDEO_TASK_INFO);
            param.put("param", p);
        } catch (Exception e) {
        }

        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true,true);
        if (response == null) {
            return null;
        }
        if (!response.isApiSuccess()) {
            return null;
        }

        try {
            TaskInfoResult taskInfoResult = JSON.parseObject(response.getDataJsonObject().toString(), TaskInfoResult.class);

            if (taskInfoResult != null) {
                List<TaskInfoResult.EntityBean> entity = taskInfoResult.getEntity();
                if (entity != null && entity.size() > 0) {
                    // Only the first task is read. Example: a list of three plans returns the
                    // planId and pendingNum of index 0 and ignores the rest.
                    TaskInfoResult.EntityBean detail = entity.get(0);
                    if (detail != null) {
                        String moduleId = detail.getPlanId();
                        String maxTask = detail.getPendingNum();
                        return new String[]{moduleId, maxTask};
                    }
                }

            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 存储视频信息
     *
     * @param shareVideoInfo 分享视频信息
     */
    public static String syncSaveVideoForICBU(ShareVideoInfo shareVideoInfo) {
        // Copies ShareVideoInfo into a VideoRelationshipModel, sends it as fastjson text with
        // bizType and fileId, and returns the saved entity string, or null on any failure.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return null;
        }

        // 构建调用API，保存相关数据。
        VideoRelationshipModel videoRelationshipModel = new VideoRelationshipModel
                .Builder()
                .fileId(shareVideoInfo.fileId)                                   // 任务ID
                .videoUrl(shareVideoInfo.fileUrl)   // 渲染后视频的cdn地址
                .duration(shareVideoInfo.mDuration)                             // 视频时长
                .cover(shareVideoInfo.coverUrl)                                  // 封面
                .title(shareVideoInfo.mTitle != null ? shareVideoInfo.mTitle : "")                                      // 视频标题
                .content(shareVideoInfo.mContent != null ? shareVideoInfo.mContent : "")                                   // 视频描述
                .tags(shareVideoInfo.mTags)
                .itemIds(shareVideoInfo.itemIds)
                .aspect(shareVideoInfo.getAspect())
                .extendParams(shareVideoInfo.extendParams)
                .topic(new VideoRelationshipModel.TopicParam(shareVideoInfo.topicBizId, shareVideoInfo.topicBizType))
                .bizScene(shareVideoInfo.bizScene)
                .rippleType(shareVideoInfo.rippleType)
                .tagName(shareVideoInfo.tagName)
                .noWeitao(!shareVideoInfo.publishWeitao)
                .recommondIds(shareVideoInfo.recommondIds)
                .cpcItemIds(shareVideoInfo.cpcItemIds)
                .aiRecommend(shareVideoInfo.aiRecommend)
                .setTemplateId(shareVideoInfo.templateId)
                .setTopicId(shareVideoInfo.topicId).build();
        // These three fields are set on the built model directly rather than through the builder.
        videoRelationshipModel.activityId = shareVideoInfo.activityId;
        videoRelationshipModel.srcScene = shareVideoInfo.srcScene;
        videoRelationshipModel.urlParams = shareVideoInfo.urlParams;

        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("bizType", shareVideoInfo.mBizType);
            p.put("fileId", shareVideoInfo.fileId);
            // videoJson is a JSON string value, so the server gets serialized text inside param
            // rather than a nested object.
            p.put("videoJson", JSON.toJSONString(videoRelationshipModel));
            param = new JSONObject(API_VIDEO_SAVE_FOR_ICBU);
            param.put("param", p);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true,true);
        if (response == null) {
            return null;
        }
        if (!response.isApiSuccess()) {
            return null;
        }

        try {
            // The reply's data is re-serialized and parsed by fastjson into VideoSaveResult; a
            // missing data object throws and ends at null.
            VideoSaveResult videoSaveResult = JSON.parseObject(response.getDataJsonObject().toString(), VideoSaveResult.class);
            if (videoSaveResult != null) {
                return videoSaveResult.entity;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存视频信息到视频银行
     *
     * @param shareVideoInfo 分享视频信息
     */
    public static boolean syncUploadVideoBank(ShareVideoInfo shareVideoInfo) throws IcbuHookWrapper.OpException {
        // Returns false for a missing account or a null response and true on success; an
        // unsuccessful API reply instead throws OpException carrying its code and message.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return false;
        }
        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("videoChannel", "LK");
            p.put("aliId", account.getUserId());
            p.put("videoId", shareVideoInfo.videoId);
            p.put("uploadId", shareVideoInfo.fileId);
            p.put("coverUrl", shareVideoInfo.coverUrl);
            // The size is read from the local video path, not from the uploaded copy.
            p.put("fileSize", FileUtils.getFileSize(shareVideoInfo.mLocalVideoPath));
            p.put("duration", shareVideoInfo.mDuration);

            // Segmentation data is attached only in template mode, read from the
            // "segmentationDTOS" PriviVel entry and sent as a JSON array string.
            if (null != ICBUTemplateManager.getInstance()
                    && ICBUTemplateManager.getInstance().isTemplateMode()) {
                String mOnboardingDTOs = PriviVel.global().getString("segmentationDTOS", "");
                if (!TextUtils.isEmpty(mOnboardingDTOs)) {
                    JSONArray onboardingDTOArray = new JSONArray(mOnboardingDTOs);
                    for (int i = 0; i < onboardingDTOArray.length(); i++) {
                        JSONObject onboardingDTOObj = onboardingDTOArray.getJSONObject(i);
                        // Strips four display keys from every entry before sending. Example: an
                        // entry with endSec, anchorName and other keys keeps only the other keys.
                        onboardingDTOObj.remove("endSec");
                        onboardingDTOObj.remove("anchorTip");
                        onboardingDTOObj.remove("anchorTipKey");
                        onboardingDTOObj.remove("anchorName");
                    }
                    p.put("videoSegmentation", onboardingDTOArray.toString());
                }
            }

            param = new JSONObject(API_VIDEO_BANK_UPLOAD);
            param.put("param", p);
        } catch (Exception e) {
        }

        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true,true);
        if (response == null) {
            return false;
        }
        if (!response.isApiSuccess()) {
            // Order on failure: toast the message if non-empty, record a tracking event if the
            // code is non-empty, then always throw, even when both are empty.
            String retMsg = response.getRetMsg();
            String retCode = response.getRetCode();
            if (!TextUtils.isEmpty(retMsg)) {
                ToastUtil.showToastLong(AppContext.getInstance().getContext(), retMsg);
            }
            if (!TextUtils.isEmpty(retCode)) {
                BusinessTrackInterface.getInstance().onCustomEvent("MtopVideoSave", new TrackMap("errorCode", retCode).addMap("errorMsg", retMsg));
            }
            throw new IcbuHookWrapper.OpException(retCode, retMsg);
        }
        return true;
    }

    /**
     * 发布 feeds
     */
    public static boolean syncVideoPublishFeeds(ShareVideoInfo shareVideoInfo) {
        // Returns true only when the API reports success; the reply body is not read. Keys here
        // use snake_case, unlike the other requests.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null) {
            return false;
        }

        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("user_id", account.getUserId());
            // This inner catch handles only NumberFormatException from these two puts, so building
            // continues with the remaining fields.
            try {
                // product_ids is added only when itemIds is non-empty.
                if (!TextUtils.isEmpty(shareVideoInfo.itemIds)) {
                    p.put("product_ids", shareVideoInfo.itemIds);
                }
                p.put("video_id", shareVideoInfo.videoId);
            } catch (NumberFormatException e) {
            }
            p.put("video_cover_url", shareVideoInfo.coverUrl);
            p.put("title", shareVideoInfo.mTitle);
            p.put("desc", shareVideoInfo.mContent);
            p.put("topic_ids", shareVideoInfo.topicId);
            if (shareVideoInfo.mTags != null && shareVideoInfo.mTags.size() > 0) {
                // Tags are comma-joined and omitted when null or empty. Example: ["a","b"] becomes
                // "a,b".
                p.put("tag_ids", TextUtils.join(",", shareVideoInfo.mTags));
            }
            param = new JSONObject(API_VIDEO_PUBLISH_FEEDS);
            param.put("param", p);
        } catch (Exception e) {
        }

        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true,true);
        if (response == null) {
            return false;
        }
        if (!response.isApiSuccess()) {
            return false;
        }
        return true;
    }

    /**
     * 字幕翻译
     *
     * @param sourceLang  原始语言代码
     * @param targetLangs 目标语言代码列表
     * @param subtitles   字幕内容列表
     * @return 翻译结果
     */
    public static List<SubtitleModel2Net> translateSubtitles(String sourceLang, List<String> targetLangs, List<SubtitleModel2Net> subtitles) {
        // Proceeds only with a non-empty source language and at least one of targetLangs or
        // subtitles non-null. Example: "en" with null targets and a subtitle list still builds a
        // request.
        if (StringUtils.isEmpty(sourceLang) || (targetLangs == null && subtitles == null)) {
            return null;
        }
        JSONObject jsonMsg = null;
        try {
            JSONObject params = new JSONObject();
            // Both lists are sent as fastjson strings, not as JSON arrays inside params.
            params.put("languages", JSON.toJSONString(targetLangs));
            params.put("sourceLanguage", sourceLang);
            params.put("subtitles", JSON.toJSONString(subtitles));
            jsonMsg = new JSONObject(API_VIDEO_TRANSLATE_SUBTITLES);
            jsonMsg.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        if (account == null || jsonMsg == null) {
            return null;
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, jsonMsg, true, true);
        if (!response.isApiSuccess()) {
            return null;
        } else {
            try {
                JSONObject data = response.getDataJsonObject();
                if (data != null) {
                    String maxTask = data.getString("model");
                    if (!StringUtils.isEmpty(maxTask)) {
                        // "model" is itself JSON text, parsed into one MultiLangTranslateResult
                        // per language.
                        List<MultiLangTranslateResult> ts = JSON.parseArray(maxTask, MultiLangTranslateResult.class);
                        if (ts != null) {
                            // Only the first result is used, and only if its language code equals
                            // the first requested target. Example: targets ["fr","de"] with "fr"
                            // first returns the French subtitles; with "de" first the method
                            // returns null.
                            MultiLangTranslateResult listTemp = ts.get(0);
                            if (listTemp.getLanguageCode().equals(targetLangs.get(0))) {
                                //返回翻译的文本内容
                                List<SubtitleModel2Net> results = new ArrayList<>(listTemp.getSubtitleDTO());
                                return results;
                            }

                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 上传字幕
     *
     * @param videoId   字幕所属视频的Id
     * @param subtitles 字幕内容
     */
    public static void uploadSubtitles(String videoId, List<SubtitleModel2Net> subtitles) {
        // Returns nothing; the outcome is reported only through a ctrlClick tracking event whose
        // ASCBusinessStep is "uploadSuccess" or "uploadFailed".
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        JSONObject param = null;
        try {
            JSONObject p = new JSONObject();
            p.put("userId", String.valueOf(account.getUserId()));
            p.put("videoId", videoId);
            p.put("subtitles", JSON.toJSONString(subtitles));
            param = new JSONObject(API_VIDEO_SUBTITLE_UPLOAD);
            param.put("param", p);
        } catch (Exception e) {
        }
        if (account == null || param == null) {
            return;
        }
        // Both branches share these scene keys; only the step value differs.
        Map<String, String> params = new HashMap<>();
        params.put("ASCBusinessScene", "subtitle");
        params.put("ASCSubBusinessScen", "upload");

        MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true,true);
        if (!response.isApiSuccess()) {
            params.put("ASCBusinessStep", "uploadFailed");
            IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", params);
        } else {
            params.put("ASCBusinessStep", "uploadSuccess");
            IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", params);
        }
    }

    /**
     * Returns "" when there is no account, the request could not be built, or the reply lacks
     * "result" or "translateText"; null when the API call fails; otherwise the translated text.
     */
    public static String translate(String sourceLang, String targetLang, String content) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        JSONObject jsonMsg = genTransalte(sourceLang, targetLang, content);
        if (account == null || jsonMsg == null) {
            return "";
        }
        MtopResponse response = MtopWrapper.syncRequestMtop(account, jsonMsg, true, true);
        if (!response.isApiSuccess()) {
            return null;
        } else {
            try {
                JSONObject data = response.getDataJsonObject();
                if (data != null) {
                    // org.json getJSONObject throws when "result" is missing, and the empty catch
                    // turns that into "".
                    JSONObject obj = data.getJSONObject("result");
                    String maxTask = "";
                    if (obj != null) {
                        maxTask = obj.getString("translateText");
                        return maxTask;
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 获取缓存的支持的字幕语言
     *
     * @return 字幕语言列表
     */
    public static String getCachedSupportLanguage() {
        // Returns "" until getSupportLanguage has stored a non-empty list.
        return PriviVel.global().getString(SUPPORT_LANGUAGES, "");
    }

    /**
     * 获取存储的模板的json数据
     */
    public static String getTemplateCache(String cacheKey){
        // Returns null when the key is absent or the store read throws; the caller chooses the
        // key.
        String templateCache=null;
        try {
            templateCache= PriviVel.global().getString(cacheKey, null);
        }catch (Exception e){
        }
        return templateCache;
    }


}
