/*
 * Builds the network calls for the upload-and-publish flow and returns each one as an RxJava
 * Single. Every method fills a serializable params object from a user id or a ShareVideoInfo. It
 * hands that object and a response class to RequestBuilder, which is set up with a target API and
 * version, POST, and its ECode and session options. The two status checks share one params type,
 * and the other three methods send metadata of an uploaded video. The class holds no state, so
 * callers decide the order of calls.
 */
package com.taobao.taopai.business.module.upload.icbu;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.RequestBuilder;
import com.taobao.taopai.business.request.Response;
import com.taobao.taopai.business.request.share.SubmitRelationshipParams;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.icbu.IcbuHookWrapper;

import io.reactivex.Single;

import java.io.Serializable;

import mtopsdk.mtop.domain.MethodEnum;

public class BizIcbuDataService {

    /**
     * The cast to FeedsNumResponse runs inside map, so a result of a different type reaches
     * subscribers as a ClassCastException error.
     */
    public static Single<FeedsNumResponse> checkFeedsNumObservable(long userId) {
        FeedsNumCheckParams params = new FeedsNumCheckParams();
        params.userId = userId;
        return new RequestBuilder<>(params, FeedsNumResponse.class)
                .setTarget("mtop.alibaba.saosis.content.checkPubishAuthority", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle().map(FeedsNumResponse.class::cast);
    }

    /**
     * Uses the same params and options as checkFeedsNumObservable; only the target and the
     * response type differ.
     */
    public static Single<FeedsCheckResponse> checkFeedsOpenObservable(long userId) {
        FeedsNumCheckParams params = new FeedsNumCheckParams();
        params.userId = userId;
        return new RequestBuilder<>(params, FeedsCheckResponse.class)
                .setTarget("mtop.alibaba.saosis.content.checkIsOpen", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle().map(FeedsCheckResponse.class::cast);
    }

    public static Single<FeedsPublishResponse> publishVideoFeedsObservable(ShareVideoInfo info) {
        FeedsPublishParams params = new FeedsPublishParams();
        params.user_id = IcbuHookWrapper.getUserId();
        // product_ids is set before the parse, so it survives a NumberFormatException, and an
        // empty itemIds leaves it null.
        try {
            if (!TextUtils.isEmpty(info.itemIds)) {
                params.product_ids = info.itemIds;
            }
            // A videoId of "123" becomes 123; a null videoId also throws NumberFormatException.
            params.video_id = Long.valueOf(info.videoId);
        } catch (NumberFormatException e) {
            // video_id stays 0 when videoId is not numeric
        }
        params.video_cover_url = info.coverUrl;
        params.title = info.mTitle;
        params.desc = info.mContent;
        params.topic_ids = info.topicId;
        // A tag list of "a" and "b" becomes "a,b", and a null or empty list leaves tag_ids null.
        if (info.mTags != null && info.mTags.size() > 0) {
            params.tag_ids = android.text.TextUtils.join(",", info.mTags);
        }
        return new RequestBuilder<>(params, FeedsPublishResponse.class)
                .setTarget("mtop.alibaba.saosis.content.publishVideo", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle().map(FeedsPublishResponse.class::cast);
    }

    /**
     * No cast follows toSingle here, and uploadId gets videoId as the raw string, without the
     * numeric parse used for publishing.
     */
    public static Single<Response<VideoSaveResult>> videoBankObservable(ShareVideoInfo info) {
        SubmitVideoBankParams params = new SubmitVideoBankParams();
        params.videoChannel = "LK";
        params.aliId = IcbuHookWrapper.getUserId();
        params.uploadId = info.videoId;
        params.coverUrl = info.coverUrl;
        // fileSize is measured from the local file rather than read from info.
        params.fileSize = FileUtils.getFileSize(info.mLocalVideoPath);
        params.duration = info.mDuration;
        return new RequestBuilder<>(params, DataService.VideoSaveResponse.class)
                .setTarget("mtop.alibaba.icbu.media.video.upload", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle();
    }

    /**
     * Sends the whole video description as one JSON string, wrapped together with the business
     * type and file id.
     */
    public static Single<DataService.VideoSaveResponse> videoSaveObservable(ShareVideoInfo info) {
        // noWeitao takes the inverse of publishWeitao.
        final VideoRelationshipModel model = new VideoRelationshipModel.Builder()
                .fileId(info.fileId)
                .videoUrl(info.fileUrl)
                .duration(info.mDuration)
                .cover(info.coverUrl)
                .title(info.mTitle)
                .content(info.mContent)
                .tags(info.mTags)
                .itemIds(info.itemIds)
                .aspect(info.getAspect())
                .extendParams(info.extendParams)
                .topic(new VideoRelationshipModel.TopicParam(info.topicBizId, info.topicBizType))
                .bizScene(info.bizScene)
                .rippleType(info.rippleType)
                .tagName(info.tagName)
                .noWeitao(!info.publishWeitao)
                .recommondIds(info.recommondIds)
                .cpcItemIds(info.cpcItemIds)
                .aiRecommend(info.aiRecommend)
                .setTemplateId(info.templateId)
                .setTopicId(info.topicId)
                .build();
        // These three fields are set directly on the built model, so they must be assigned before
        // JSON.toJSONString below or they are not included.
        model.activityId = info.activityId;
        model.srcScene = info.srcScene;
        model.urlParams = info.urlParams;
        SubmitRelationshipParams params =
                new SubmitRelationshipParams(info.mBizType, info.fileId, JSON.toJSONString(model));
        return new RequestBuilder<>(params, DataService.VideoSaveResponse.class)
                .setTarget("mtop.media.item.video.saveForICBU", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle().map(DataService.VideoSaveResponse.class::cast);
    }

    public static class FeedsNumCheckParams implements Serializable {
        public long userId;
    }

    /**
     * A named subclass fixes Response's type argument in a Class object that RequestBuilder can
     * take, which Response.class cannot; the two subclasses below follow the same pattern.
     */
    public static class FeedsNumResponse extends Response<FeedsNumResult> {
    }

    public static class FeedsCheckResponse extends Response<FeedsCheckResult> {
    }

    public static class FeedsPublishResponse extends Response<FeedsPublishResult> {
    }

    /**
     * Unset fields keep Java defaults: video_id is 0, and product_ids or tag_ids are null when
     * their inputs are empty.
     */
    public static class FeedsPublishParams implements Serializable {
        public long user_id;
        public String product_ids;
        public long video_id;
        public String video_cover_url;
        public String title;
        public String desc;
        public String tag_ids;
        public String topic_ids;
    }
}
