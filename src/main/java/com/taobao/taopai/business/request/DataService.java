/*
 * Issues the remote requests behind the video capture, editing and sharing screens: picking music,
 * stickers and filters, submitting face-swap jobs, publishing videos, binding goods, fetching tags
 * and uploading files. Older methods create a per-endpoint client and deliver results to an
 * MtopRequestListener. Newer ones fill a params object, give it to RequestBuilder with an API
 * name, version, method and session/ecode flags, and return an RxJava Single, often mapped down to
 * the response's data field. Concrete Response subclasses serve as class tokens for decoding
 * replies. Uploads turn the uploader manager's callback into a Single. The class holds no instance
 * fields; only the static instance slot is shared.
 */
package com.taobao.taopai.business.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskAdapter;
import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;
import com.taobao.taopai.business.music2.request.category.MusicCategoryParams;
import com.taobao.taopai.business.music2.request.like.MusicLikeBusiness;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.like.MusicLikeParams;
import com.taobao.taopai.business.music2.request.like.MusicUnlikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicListLikeParams;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.list.MusicListTagParams;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.music2.request.url.MusicUrlParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.qianniu.bindnew.BindGoodsParams;
import com.taobao.taopai.business.qianniu.request.AddVideoParams;
import com.taobao.taopai.business.qianniu.request.AddVideoResultModel;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoParams;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoRequestParams;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoResultModel;
import com.taobao.taopai.business.qianniu.upload.UploadParams;
import com.taobao.taopai.business.request.areffects.ArContentModel;
import com.taobao.taopai.business.request.areffects.ArContentRequestParams;
import com.taobao.taopai.business.request.areffects.ArTemplateListModel;
import com.taobao.taopai.business.request.areffects.ArTemplateListRequestParams;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.challenge.HotTopicListBusiness;
import com.taobao.taopai.business.request.challenge.HotTopicListModel;
import com.taobao.taopai.business.request.challenge.HotTopicListParams;
import com.taobao.taopai.business.request.challenge.TopicSearchBusiness;
import com.taobao.taopai.business.request.challenge.TopicSearchModel;
import com.taobao.taopai.business.request.challenge.TopicSearchParams;
import com.taobao.taopai.business.request.faceswap.AlgorithmInvocation;
import com.taobao.taopai.business.request.faceswap.AlgorithmInvocationStatus;
import com.taobao.taopai.business.request.faceswap.AlgorithmRequest;
import com.taobao.taopai.business.request.faceswap.FaceSwapRequest;
import com.taobao.taopai.business.request.faceswap.InvocationStatusQuery;
import com.taobao.taopai.business.request.faceswap.RemotePath;
import com.taobao.taopai.business.request.faceswap.TopicResourceQuery;
import com.taobao.taopai.business.request.faceswap.TopicVideoResourceList;
import com.taobao.taopai.business.request.inputRecommendTag.InputRecommendTagModel;
import com.taobao.taopai.business.request.inputRecommendTag.InputRecommendTagRequestParams;
import com.taobao.taopai.business.request.kfc.KfcModel;
import com.taobao.taopai.business.request.kfc.KfcRequestParams;
import com.taobao.taopai.business.request.material.data.MaterialDataRequestParam;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.taopai.business.request.material.type.MaterialTypeRequestParams;
import com.taobao.taopai.business.request.material.type.MaterialTypeResultModel;
import com.taobao.taopai.business.request.mediatype.MaterialStyleRequestParams;
import com.taobao.taopai.business.request.mediatype.MaterialStyleResultModel;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.business.request.recordtag.TagListBusiness;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.request.recordtag.TagListParams;
import com.taobao.taopai.business.request.share.FetchTagsRequestParams;
import com.taobao.taopai.business.request.share.GoHiPublishData;
import com.taobao.taopai.business.request.share.GoHiPublishParams;
import com.taobao.taopai.business.request.share.GoodsDetailQueryParams;
import com.taobao.taopai.business.request.share.GoodsDetailQueryResult;
import com.taobao.taopai.business.request.share.MaterialSaveParams;
import com.taobao.taopai.business.request.share.MaterialSaveResult;
import com.taobao.taopai.business.request.share.SubmitRelationshipParams;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.request.tag.TagRequestParams;
import com.taobao.taopai.business.request.template.TempDetailBuz;
import com.taobao.taopai.business.request.template.TempDetailModel;
import com.taobao.taopai.business.request.template.TempDetailParams;
import com.taobao.taopai.business.request.template.TemplateListModel;
import com.taobao.taopai.business.request.template.TemplateListParam;
import com.taobao.taopai.business.request.topic.GoodsDetailBusiness;
import com.taobao.taopai.business.request.topic.GoodsDetailModel;
import com.taobao.taopai.business.request.topic.GoodsDetailRequestParams;
import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.request.topic.TopicRequestParams;
import com.taobao.taopai.business.request.weitao.WeitaoRemainBusiness;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.request.weitao.WeitaoRemainParams;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.UploaderCreator;

import dagger.Reusable;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * Dagger may hand out a cached instance under this scope; since the class keeps no per-instance
 * fields, reuse carries no state between callers.
 */
@Reusable
public class DataService {

    /**
     * Null until setInstance is called; while it stays null, newInstance builds a fresh object on
     * every call.
     */
    private static DataService sInstance=null;
    /**
     * The context is ignored; this overload only forwards to the no-argument version.
     */
    public static DataService newInstance(@Nullable Context context) {
        return newInstance();
    }
    /**
     * Returns the installed instance if there is one. A fresh object is not stored in sInstance,
     * so two calls made before setInstance give two distinct objects.
     */
    public static DataService newInstance() {
        if(sInstance!=null){
            return sInstance;
        }
        return new DataService();
    }

    /**
     * Replaces what newInstance returns from then on; passing null restores the fresh-object
     * behaviour. No synchronization guards the slot.
     */
    public static void setInstance(DataService instance) {
        sInstance = instance;
    }

    /**
     * Lets Dagger build the service directly.
     */
    @Inject
    public DataService() {
    }

    /**
     * The cast to the generic client type fixes the params and model types for execute. The detail
     * arrives only through the listener callback.
     */
    public void getVideoTemplateDetail(String recordTagId, MtopRequestListener<TempDetailModel> listener) {
        ((AbsMtopRequestClient<TempDetailParams, TempDetailModel>) new TempDetailBuz())
                .execute(new TempDetailParams(recordTagId), listener);

    }

    /**
     * The third TopicSearchParams argument is fixed at 6 for every search; only the keyword and
     * page number vary.
     */
    public void getTopicSearchList(MtopRequestListener<TopicSearchModel> listener, String keyword, int pageNo) {
        new TopicSearchBusiness()
                .execute(new TopicSearchParams(keyword, pageNo, 6), listener);
    }

    /**
     * Sends a request with an empty params object; the result arrives through the listener.
     */
    public void getHotTopicList(MtopRequestListener<HotTopicListModel> listener) {
        new HotTopicListBusiness()
                .execute(new HotTopicListParams(), listener);
    }

    /**
     * The params object is filled through its public fields rather than a constructor.
     */
    public void getMusicLikeItemList(MtopRequestListener<MusicListLikeModel> listener,
            int pageNo, int channelCode) {
        MusicListLikeParams param = new MusicListLikeParams();
        param.channelCode = channelCode;
        param.pageNo = pageNo;
        new MusicListLikeBusiness().execute(param, listener);
    }

    /**
     * The listener is both registered on the client and passed to execute, matching the like and
     * unlike methods below.
     */
    public void getRecordMaterialTagList(MtopRequestListener<TagListModel> listener) {
        AbsMtopRequestClient<TagListParams, TagListModel> client = new TagListBusiness();
        client.setListener(listener);
        client.execute(new TagListParams(), listener);
    }

    /**
     * The access token and app key are only forwarded into the params; nothing here checks them.
     */
    public void getWeitaoRemain(String accessToken, String appKey,
            MtopRequestListener<WeitaoRemainModel> listener
    ) {
        new WeitaoRemainBusiness()
                .execute(new WeitaoRemainParams(accessToken, appKey), listener);
    }

    /**
     * Uses the same params type as doMusicLike; only the client class decides whether the like is
     * removed or added.
     */
    public void doMusicUnlike(MtopRequestListener<MusicLikeModel> listener, String musicId, int channelCode) {
        AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> client = new MusicUnlikeBusiness();
        client.setListener(listener);
        client.execute(new MusicLikeParams(musicId, channelCode), listener);
    }

    /**
     * Mirror of doMusicUnlike with the like client; the listener is set on the client and also
     * passed to execute.
     */
    public void doMusicLike(MtopRequestListener<MusicLikeModel> listener, String musicId, int channelCode) {
        AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> client = new MusicLikeBusiness();
        client.setListener(listener);
        client.execute(new MusicLikeParams(musicId, channelCode), listener);
    }

    /**
     * Queries a single item; getGoodsDetailList below is the batched, Single-based variant.
     */
    public void getGoodsDetail(String itemId, MtopRequestListener<GoodsDetailModel> listener) {
        new GoodsDetailBusiness()
                .execute(new GoodsDetailRequestParams(itemId), listener);
    }
    
    /**
     * Accepts any number of item ids in one request and returns only the payload. If the reply has
     * no data, RxJava's map treats the null as an error and the subscriber gets a
     * NullPointerException.
     */
    public Single<GoodsDetailQueryResult> getGoodsDetailList(String... itemIds) {
        GoodsDetailQueryParams params = new GoodsDetailQueryParams();
        params.setItemIdList(itemIds);
        
        // GoodsDetailQueryResponse is passed as the class token so the reply decodes into
        // Response<GoodsDetailQueryResult>.
        return new RequestBuilder<>(params, GoodsDetailQueryResponse.class)
                .setTarget("mtop.taobao.media.taopai.item.query", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(new Function<Response<GoodsDetailQueryResult>, GoodsDetailQueryResult>() {
                    @Override
                    public GoodsDetailQueryResult apply(Response<GoodsDetailQueryResult> response) {
                        // Discards the response envelope and keeps only the payload.
                        return response.data;
                    }
                });
    }

    /**
     * A concrete subclass gives a class literal that carries the generic argument, which
     * Response<AlgorithmInvocation>.class cannot express in Java.
     */
    public static class AlgorithmInvocationResponse extends Response<AlgorithmInvocation> {
    }

    /**
     * Submits a face-swap job. The video id and the remote face path go into a FaceSwapRequest,
     * which is serialized to a JSON string and placed inside AlgorithmRequest.params.
     * algorithmType becomes serviceId and style becomes src. The full Response is returned
     * unmapped so callers can read the invocation and its envelope.
     */
    public Single<Response<AlgorithmInvocation>> requestFaceSwap(
            String videoFileId, String faceImagePath, String style, String algorithmType) {
        FaceSwapRequest content = new FaceSwapRequest();
        content.videoId = videoFileId;
        content.image = new RemotePath();
        content.image.remotePath = faceImagePath;

        AlgorithmRequest param = new AlgorithmRequest();
        param.serviceId = algorithmType;
        // The algorithm arguments travel as a JSON string nested inside the outer request, not as
        // separate request fields.
        param.params = JSON.toJSONString(content);
        param.src = style;

        return new RequestBuilder<>(param, AlgorithmInvocationResponse.class)
                .setTarget("mtop.taobao.tmap.gateway.TmapService.asyncCallAlgorithm", "1.0")
                .useMethod(MethodEnum.POST)
                .withSession()
                .withECode()
                .toSingle();
    }
    /**
     * 提交换脸任务 (图片)
     *
     * @param videoFileId   视频id
     * @param faceImagePath 图片的远程地址
     * @param style         风格
     */
    public final Single<Response<AlgorithmInvocation>> requestFaceSwapImage(
            String videoFileId, String faceImagePath, String style) {
        // Passes "2" as the algorithm type; the video variant passes "1". All other arguments are
        // forwarded unchanged.
        return requestFaceSwap(videoFileId, faceImagePath, style, "2");
    }
    /**
     * 提交换脸任务 (视频)
     *
     * @param videoFileId      视频id
     * @param faceVideoLocalId 视频的远程地址
     * @param style            风格
     */
    public final Single<Response<AlgorithmInvocation>> requestFaceSwapVideo(
            String videoFileId, String faceVideoLocalId, String style) {
        // The face video id ends up in the same image.remotePath field that the image variant uses
        // for the face picture path.
        return requestFaceSwap(videoFileId, faceVideoLocalId, style, "1");
    }
    /**
     * Class token for the raw status reply, where algoData is still an undecoded String.
     */
    public final static class AlgorithmInvocationStatusResponse extends Response<AlgorithmInvocationStatus<String>> {

    }
    /**
     * Fetches the raw status and rebuilds it with algoData parsed into T through the given
     * TypeReference. Copying proceeds level by level and stops at the first null, leaving deeper
     * levels null. For example, if the server returns data with errCode set but no inner data, the
     * result has data.errCode copied and data.data null. A JSON parse failure thrown inside map
     * reaches the subscriber as an error.
     */
    public final
    <T> Single<Response<AlgorithmInvocationStatus<T>>> getAlgorithmInvocationStatus(
            String ticketId, String style, final TypeReference<T> typeReference
    ) {
        return getAlgorithmInvocationStatus(ticketId, style)
                .map(new Function<Response<AlgorithmInvocationStatus<String>>,
                        Response<AlgorithmInvocationStatus<T>>>() {

                    @Override
                    public Response<AlgorithmInvocationStatus<T>> apply(
                            Response<AlgorithmInvocationStatus<String>> response) throws Exception {
                        Response<AlgorithmInvocationStatus<T>> result = new Response<>();
                        // The outer envelope is carried over from the raw response through from()
                        // before the payload is rebuilt.
                        result.from(response);

                        // A missing payload yields a result whose data is null, not an error.
                        if (response.data == null) {
                            return result;
                        }

                        AlgorithmInvocationStatus<T> data = new AlgorithmInvocationStatus<>();
                        result.data = data;
                        data.errCode = response.data.errCode;
                        // Only errCode is copied when the inner data block is absent.
                        if (response.data.data == null) {
                            return result;
                        }
                        data.data = new AlgorithmInvocationStatus.Data<>();
                        data.data.algoErrCode = response.data.data.algoErrCode;
                        data.data.algoErrMsg = response.data.data.algoErrMsg;
                        // The algorithm error code and message are kept even when there is no
                        // algoData to decode.
                        if (response.data.data.algoData == null) {
                            return result;
                        }
                        // This is the only step that depends on T; everything above copies fields
                        // unchanged.
                        data.data.algoData = JSON.parseObject(response.data.data.algoData, typeReference);

                        return result;
                    }
                });
    }
    /**
     * Polls a job by the request id returned from a face-swap submission; the generic overload
     * calls this id ticketId. Uses POST with session and ecode, like the submission.
     */
    public Single<Response<AlgorithmInvocationStatus<String>>> getAlgorithmInvocationStatus(
            String requestId, String style) {
        InvocationStatusQuery request = new InvocationStatusQuery();
        request.requestId = requestId;
        request.src = style;

        return new RequestBuilder<>(request, AlgorithmInvocationStatusResponse.class)
                .setTarget("mtop.taobao.tmap.gateway.TmapService.getDataByRequestId", "1.0")
                .withSession()
                .withECode()
                .useMethod(MethodEnum.POST)
                .toSingle();
    }
    public final static class TopicVideoResourceListResponse extends Response<TopicVideoResourceList> {

    }

    /**
     * Fixes both the business name and the video source to constant strings and delegates to
     * getTopicResourceList.
     */
    public final Single<Response<TopicVideoResourceList>> getVideoResourceFor520() {
        String bizName = "yxtb";
        return getTopicResourceList(bizName, "520");
    }
    /**
     * bizName is sent as bizType and videoSource as subType. The whole Response is returned
     * without mapping.
     */
    public Single<Response<TopicVideoResourceList>> getTopicResourceList(String bizName, String videoSource) {
        TopicResourceQuery query = new TopicResourceQuery();
        query.bizType = bizName;
        query.subType = videoSource;
        return new RequestBuilder<>(query, TopicVideoResourceListResponse.class)
                .setTarget("mtop.taobao.media.topic.taopai.resource", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle();
    }

    public final static class VideoMaterialContentResponse extends  Response<ArContentModel> {

    }

    /**
     * The material content arrives as a JSON string in response.data.content and is parsed into
     * MaterialContent here. A reply without data throws inside map, which surfaces as an error on
     * the Single.
     */
    public Single<MaterialContent> getVideoMaterialContentParsed(String id) {
        return getVideoMaterialContent(id).map(new Function<Response<ArContentModel>, MaterialContent>() {
            @Override
            public MaterialContent apply(Response<ArContentModel> response) {
                return JSON.parseObject(response.data.content, MaterialContent.class);
            }
        });
    }
    /**
     * Returns the raw response; getVideoMaterialContentParsed builds on this call.
     */
    public Single<Response<ArContentModel>> getVideoMaterialContent(String id) {
        ArContentRequestParams params = new ArContentRequestParams(id);
        return new RequestBuilder<>(params, VideoMaterialContentResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.content", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle();
    }

    public final static class VideoMaterialListResponse extends Response<ArTemplateListModel> {

    }

    /**
     * Filters and stickers differ only in the fixed channel id string passed to
     * getMaterialByTypeId.
     */
    public Single<PasterData> getFilterList(int currentPage, int pageSize, int platformId, PasterType type) {
        return getMaterialByTypeId(currentPage, pageSize, platformId, "14", type);
    }

    /**
     * Same request as getFilterList with a different fixed channel id.
     */
    public Single<PasterData> getStickerList(int currentPage, int pageSize, int platformId, PasterType type) {
        return getMaterialByTypeId(currentPage, pageSize, platformId, "9", type);
    }
    /**
     * The PasterType supplies the sub-channel through its videoMaterialCode and is also attached
     * to the resulting PasterData, so each result stays tied to the type it was requested for.
     */
    public Single<PasterData> getMaterialByTypeId(int currentPage, int pageSize, int platformId, String channelId, final PasterType type) {
        return getVideoMaterialList(currentPage, pageSize, platformId, channelId, type.videoMaterialCode)
                .map(new Function<Response<ArTemplateListModel>, PasterData>() {
                    @Override
                    public PasterData apply(Response<ArTemplateListModel> response) {
                        return PasterData.newInstance(type, response.data.module);
                    }
                });
    }
    /**
     * subChannel may be null; it is handed to the params constructor as is.
     */
    public Single<Response<ArTemplateListModel>> getVideoMaterialList(
            int currentPage,
            int pageSize,
            int platformId,
            String channelId,
            @Nullable String subChannel) {
        ArTemplateListRequestParams params = new ArTemplateListRequestParams(currentPage, pageSize, platformId, channelId, subChannel);
        return new RequestBuilder<>(params, VideoMaterialListResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle();
    }

    public static class GoodsDetailQueryResponse extends Response<GoodsDetailQueryResult> {

    }

    public static class MaterialStyleResponse extends Response<MaterialStyleResultModel> {}
    /**
     * Overload with an int source and no style id; it queries the style-list endpoint and returns
     * PasterType items. The four-argument overload below returns MaterialType categories from a
     * different endpoint.
     */
    public Single<List<PasterType>> getMaterialTypes(int pageNum, String name, int source) {
        MaterialStyleRequestParams params = new MaterialStyleRequestParams(pageNum, name, source);
        return new RequestBuilder<>(params, MaterialStyleResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.style.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(
                        new Function<Response<MaterialStyleResultModel>, List<PasterType>>() {
                            @Override
                            public List<PasterType> apply(Response<MaterialStyleResultModel> response) {
                                return response.data.result;
                            }
                        }
                );
    }

    public static final class MaterialDataResponse extends Response<MaterialDataResultModel> {

    }

    /**
     * Sends the channel, type id, style id, keyword and paging to the template material list, then
     * wraps the returned model in PasterData through the factory that takes no PasterType.
     */
    public Single<PasterData> getMaterialDatas(String keyword, int pageNum, int pageSize, int channel, Long typeId, Long styleId) {
        MaterialDataRequestParam materialDataRequestParam = new MaterialDataRequestParam(channel, typeId, styleId, keyword, pageNum, pageSize);
        return new RequestBuilder<>(materialDataRequestParam, MaterialDataResponse.class)
                .setTarget("mtop.acp.taopai.template.material.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(new Function<Response<MaterialDataResultModel>, PasterData>() {
                    @Override
                    public PasterData apply(Response<MaterialDataResultModel> materialDataResultModelResponse) {
                        return PasterData.newInstance(materialDataResultModelResponse.data.model);
                    }
                });
    }

    public static class MaterialTypeResponse extends Response<MaterialTypeResultModel> {}

    /**
     * Looks up material categories under parentId, optionally narrowed by style, and returns only
     * the model list from the reply.
     */
    public Single<List<MaterialType>> getMaterialTypes(int parentId, String name, Long style, int source) {
        MaterialTypeRequestParams pa = new MaterialTypeRequestParams(name, parentId, style, source);
        return new RequestBuilder<>(pa, MaterialTypeResponse.class)
                .setTarget("mtop.acp.taopai.material.category.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle().map(new Function<Response<MaterialTypeResultModel>, List<MaterialType>>() {
                    @Override
                    public List<MaterialType> apply(Response<MaterialTypeResultModel> response) {
                        return response.data.model;
                    }
                });
    }

    public static class GoHiPublishResponse extends Response<GoHiPublishData> {}
    /**
     * Builds the publish params from the share info. A non-empty topicId is parsed with
     * Long.parseLong before any Single exists, so a non-numeric id throws straight to the caller
     * instead of reaching a subscriber.
     */
    public Single<Response<GoHiPublishData>> saveGoHiVideo(ShareVideoInfo videoInfo) {
        GoHiPublishParams params = new GoHiPublishParams(videoInfo.fileId, videoInfo.coverUrl);
        if (!TextUtils.isEmpty(videoInfo.topicId)) {
            params.topicId = Long.parseLong(videoInfo.topicId);
        }

        // The music id, type and start time all come from the audio track through ProjectCompat.
        params.taoPaiMusicId = ProjectCompat.getTrackTid(videoInfo.audioTrack);
        params.taoPaiMusicType = ProjectCompat.getAudioTypeId(videoInfo.audioTrack);
        // Duration is scaled by 1000 so it matches the millisecond music start. For example,
        // mDuration 15 with a music start of 2000 gives videoDuration 15000 and a music end of
        // 17000.
        params.videoDuration = videoInfo.mDuration * 1000;
        params.taoPaiMusicTimeStart = ProjectCompat.getAudioTimeRangeStartMillis(videoInfo.audioTrack);
        // The music end is derived, not read from the track: start plus the video length.
        params.taoPaiMusicTimeEnd = params.taoPaiMusicTimeStart + params.videoDuration;

        params.videoDescription = videoInfo.mContent;
        params.videoTitle = videoInfo.mTitle;
        params.itemIds = videoInfo.itemIds;
        // The boolean flag is sent as 1 or 0.
        params.synWeiTao = videoInfo.publishWeitao ? 1 : 0;
        // All seven location fields are set only when location info is present; otherwise they
        // keep the defaults of the params object.
        if (videoInfo.locationInfo!=null){
            params.locationId = videoInfo.locationInfo.id;
            params.locationName = videoInfo.locationInfo.name;
            params.locationAddress = videoInfo.locationInfo.address;
            params.locationCityName = videoInfo.locationInfo.cityName;
            params.locationCityCode = Integer.valueOf(videoInfo.locationInfo.cityCode);
            params.locationSelectLatitude = Double.valueOf(videoInfo.locationInfo.latitude);
            params.locationSelectLongitude = Double.valueOf(videoInfo.locationInfo.longitude);
        }

        return new RequestBuilder<>(params, GoHiPublishResponse.class)
                .setTarget("mtop.gohigh.video.publish", "1.0")
                .withECode()
                .withSession()
                .toSingle();
    }

    public static class AddVideoResponse extends Response<AddVideoResultModel> { }
    /**
     * Sends the caller's params as they are, using GET with ecode and session, and returns only
     * the result model.
     */
    public Single<AddVideoResultModel> addVideo(AddVideoParams params) {
        return new RequestBuilder<>(params, AddVideoResponse.class)
                .setTarget("mtop.taobao.media.video.wireless.create", "1.0")
                .useMethod(MethodEnum.GET)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    /**
     * Binds existing content to one item on the bind2item endpoint. It reuses
     * BindGoodsVideoResponse as the class token, the same one the overload below uses.
     */
    public Single<BindGoodsVideoResultModel> bindGoods(String contentId, String itemId) {
        BindGoodsParams params = new BindGoodsParams();
        params.contentId = contentId;
        params.itemId = itemId;

        return new RequestBuilder<>(params, BindGoodsVideoResponse.class)
                .setTarget("mtop.taobao.media.taopai.bind2item", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    public static class BindGoodsVideoResponse extends Response<BindGoodsVideoResultModel> { }
    /**
     * Builds a BindGoodsVideoParams with the session value stored as sellerId. It adds anchor info
     * from the tags, then serializes the whole object to JSON inside the request params.
     */
    public Single<BindGoodsVideoResultModel> bindGoods(
            String fileId,
            UploadParams uploadParams,
            List<VideoTagInfo> tagInfos,
            String session) {
        BindGoodsVideoParams bgvp = new BindGoodsVideoParams();
        bgvp.fileId = fileId;
        bgvp.itemId = uploadParams.mItemId;
        bgvp.sellerId = session;
        bgvp.cover = uploadParams.mCoverUrl;
        bgvp.title = uploadParams.mTitle;
        // A null or empty tag list leaves anchorInfo unset, so only the base fields are
        // serialized.
        if (tagInfos != null && tagInfos.size() != 0) {


            List<BindGoodsVideoParams.Anchor> anchors = new ArrayList<>();

            // One anchor per tag, in list order. For example, tags A at startTime 0 and B at 3500
            // give anchors (A, "0") and (B, "3500").
            for (VideoTagInfo info : tagInfos) {
                BindGoodsVideoParams.Anchor anchor = new BindGoodsVideoParams.Anchor(
                        info.tag, "" + info.startTime);
                anchors.add(anchor);
            }
            // The main category comes from the first tag only; later tags' categories are not
            // used.
            bgvp.anchorInfo = new BindGoodsVideoParams.AnchorInfoParam(
                    bgvp.itemId,
                    tagInfos.get(0).mainCateId,
                    anchors);
        }

        // The server receives the bind data as one JSON string field, not as separate request
        // fields.
        BindGoodsVideoRequestParams params = new BindGoodsVideoRequestParams(JSON.toJSONString(bgvp));
        return new RequestBuilder<>(params, BindGoodsVideoResponse.class)
                .setTarget("mtop.media.item.video.save", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    public static class VideoSaveResponse extends Response<VideoSaveResult> {
    }

    /**
     * Collects the share info into a VideoRelationshipModel, serializes it to JSON and sends it
     * with the biz type and file id. It uses the same API name and version as the second bindGoods
     * overload, but with different params and response types.
     */
    public Single<VideoSaveResult> saveVideo(ShareVideoInfo shareVideoInfo) {
        VideoRelationshipModel model = new VideoRelationshipModel.Builder()
                .fileId(shareVideoInfo.fileId)
                .videoUrl(shareVideoInfo.fileUrl)
                .duration(shareVideoInfo.mDuration)
                .cover(shareVideoInfo.coverUrl)
                .title(shareVideoInfo.mTitle)
                .content(shareVideoInfo.mContent)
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
                .setTopicId(shareVideoInfo.topicId)
                .build();
        // These three fields are assigned after build(); they must be set before the JSON
        // serialization below for them to be sent.
        model.activityId = shareVideoInfo.activityId;
        model.srcScene = shareVideoInfo.srcScene;
        model.urlParams = shareVideoInfo.urlParams;
        SubmitRelationshipParams bindItemsParams =
                new SubmitRelationshipParams(
                        shareVideoInfo.mBizType,
                        shareVideoInfo.fileId,
                        JSON.toJSONString(model));

        return new RequestBuilder<>(bindItemsParams, VideoSaveResponse.class)
                .setTarget("mtop.media.item.video.save", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    public static class MaterialSaveResponse extends Response<MaterialSaveResult> {}
    /**
     * A missing recordTagInfo sends an empty tag instead of failing. No HTTP method is chosen
     * here, so RequestBuilder's default applies, and the full Response is returned.
     */
    public Single<Response<MaterialSaveResult>> saveMaterialVideo(ShareVideoInfo shareVideoInfo) {
        MaterialSaveParams params = new MaterialSaveParams(
                shareVideoInfo.recordTagInfo != null ? shareVideoInfo.recordTagInfo.tag : "",
                shareVideoInfo.coverUrl,
                shareVideoInfo.fileId,
                shareVideoInfo.fileUrl);
        return new RequestBuilder<>(params, MaterialSaveResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.taopai.save", "1.0")
                .withSession()
                .withECode()
                .toSingle();
    }

    public static class TemplateListResponse extends Response<TemplateListModel> {
    }

    /**
     * Only the page number and size are sent. No session or ecode call is made, so the builder
     * defaults apply.
     */
    public Single<TemplateListModel> getVideoTemplateList(int current, int size) {
        TemplateListParam params = new TemplateListParam();
        params.currentPage = current;
        params.pageSize = size;
        return new RequestBuilder<>(params, TemplateListResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videotemplate.list", "1.0")
                .useMethod(MethodEnum.GET)
                .toSingle()
                .map(response -> response.data);
    }

    public static class TopicResponse extends Response<TopicModel> {
    }

    /**
     * Fetches one topic's media by id over GET and returns only the data.
     */
    public Single<TopicModel> getTopicMedia(String id) {
        TopicRequestParams params = new TopicRequestParams(id);
        return new RequestBuilder<>(params, TopicResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.getById", "1.0")
                .useMethod(MethodEnum.GET)
                .toSingle()
                .map(response -> response.data);
    }

    public static class MusicUrlResponse extends Response<MusicUrlModel> {
    }

    /**
     * Despite its name, channelStr is an int and is passed to the params constructor as is.
     */
    public Single<MusicUrlModel> getMusicUrl(String musicId, int channelStr) {
        MusicUrlParams param = new MusicUrlParams(musicId, channelStr);
        return new RequestBuilder<>(param, MusicUrlResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType", "1.0")
                .toSingle()
                .map(response -> response.data);
    }

    public static class MusicListTagResponse extends Response<MusicListTagModel> {
    }

    /**
     * The names shift here: channelId is sent as type and platformId as channelCode. Uses GET with
     * ecode and session.
     */
    public Single<MusicListTagModel> getMusic2ItemList(int channelId, int currentPage, int platformId) {
        MusicListTagParams param = new MusicListTagParams();
        param.type = channelId;
        param.pageNo = currentPage;
        param.channelCode = platformId;
        return new RequestBuilder<>(param, MusicListTagResponse.class)

                .setTarget("mtop.gohigh.media.listMusic", "1.0")
                .useMethod(MethodEnum.GET)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    public static class MusicCategoryResponse extends Response<MusicCategoryModel> {
    }

    /**
     * The argument is sent as channelCode; the reply is reduced to its data.
     */
    public Single<MusicCategoryModel> getMusic2CategoryList(int channelId) {
        MusicCategoryParams param = new MusicCategoryParams();
        param.channelCode = channelId;
        return new RequestBuilder<>(param, MusicCategoryResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.music.type.list", "1.0")
                .useMethod(MethodEnum.GET)
                .toSingle()
                .map(response -> response.data);
    }

    public static final class KfcResponse extends Response<KfcModel> {
    }

    /**
     * Sends the file id and tag list over POST with a session but without ecode, and returns only
     * the model.
     */
    public Single<KfcModel> getKfc(String iFileId, ArrayList<String> mTags) {
        KfcRequestParams params =
                new KfcRequestParams(iFileId, mTags);
        return new RequestBuilder<>(params, KfcResponse.class)
                .setTarget("mtop.media.video.subtitle.validate", "1.0")
                .withoutECode()
                .withSession()
                .useMethod(MethodEnum.POST)
                .toSingle()
                .map(
                        new Function<Response<KfcModel>, KfcModel>() {
                            @Override
                            public KfcModel apply(Response<KfcModel> model) {
                                return model.data;
                            }
                        }
                );
    }
    public static final class InputRecommendTagResponse extends Response<InputRecommendTagModel> {
    }

    /**
     * Sends the typed tag text without session or ecode and returns only the recommendation model.
     */
    public Single<InputRecommendTagModel> getRecommendTags(String tag) {
        InputRecommendTagRequestParams pa = new InputRecommendTagRequestParams(tag);
        return new RequestBuilder<>(pa, InputRecommendTagResponse.class)
                .setTarget("mtop.taobao.wlpublish.plugin.tag.recommend", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(new Function<Response<InputRecommendTagModel>, InputRecommendTagModel>() {
                    @Override
                    public InputRecommendTagModel apply(
                            Response<InputRecommendTagModel> inputRecommendTagModelResponse) {
                        return inputRecommendTagModelResponse.data;
                    }
                });
    }
    public static final class TagResponse extends Response<TagModel> {
    }
    /**
     * Requests tags for a topic id and tag text, returning only the model.
     */
    public Single<TagModel> getTags(String topicId, String tag) {
        TagRequestParams params =
                new TagRequestParams(topicId, tag);
        return new RequestBuilder<>(params, TagResponse.class)
                .setTarget("mtop.taobao.onion.tag.get", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(
                        new Function<Response<TagModel>,
                                TagModel>() {
                            @Override
                            public TagModel apply(Response<TagModel> model) {
                                return model.data;
                            }
                        }
                );
    }
    /**
     * Shop album tags: fixed biz scene and tag type with no owner, content id or extra params, so
     * no TagJson is built.
     */
    public Single<TagResultModel> fetchShopTag() {
        return getVideoTag("qn_seller", "shopAlbum", null, null, null);
    }

    /**
     * Only the biz scene and the caller's params are set; because params is non-null, a TagJson
     * with a null owner carries them.
     */
    public Single<TagResultModel> fetchWeitaoTag(Map<String, String> params) {
        return getVideoTag("weitao", null, null, null, params);
    }

    /**
     * The item id is sent as the content id, with no TagJson.
     */
    public Single<TagResultModel> fetchQnDetailRecordTag(String itemId) {
        return getVideoTag("qn_seller", "categoryTag", null, itemId, null);
    }

    /**
     * The owner id causes a TagJson to be built, with null urlParams.
     */
    public Single<TagResultModel> fetchQnItemTemplateTag(String ownerId) {
        return getVideoTag("qn_seller", "headAnchor", ownerId, null, null);
    }

    public static class GetVideoTagResponse extends Response<TagResultModel> {
    }

    /**
     * A TagJson is created only when an owner id or extra params are given. With both null, the
     * params carry a null TagJson. This endpoint is called at version 2.0, unlike the 1.0
     * endpoints above.
     */
    public Single<TagResultModel> getVideoTag(String bizScene, @Nullable final String tagType,
                                              @Nullable String iOwnerId, @Nullable final String iWdContentId, @Nullable Map<String, String> params) {
        FetchTagsRequestParams.TagJson tagJson = null;
        if (iOwnerId != null || params != null) {
            tagJson = new FetchTagsRequestParams.TagJson(iOwnerId);
            tagJson.urlParams = params;
        }
        FetchTagsRequestParams getVideoTagParam = new FetchTagsRequestParams(bizScene, tagType, tagJson,
                iWdContentId);

        return new RequestBuilder<>(getVideoTagParam, GetVideoTagResponse.class)
                .setTarget("mtop.media.video.tag.get", "2.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    /**
     * Builds a video upload task for the file and biz type and hands it to upload with the VIDEO
     * marker.
     */
    public Single<ITaskResult> sendVideo(String filePath, String socTopic,
                                         Observer<Integer> integerObserver) {
        UploaderTask task = UploaderTask.newVideo()
                .setFilePath(filePath)
                .setBizType(socTopic)
                .get();
        return upload(task, integerObserver, VIDEO);
    }

    /**
     * Uses a fixed default biz type for cover images.
     */
    public Single<ITaskResult> sendImage(String filePath,
                                         Observer<Integer> integerObserver) {
        return sendImage(filePath, "icbu_video_cover", integerObserver);
    }

    /**
     * Same as sendVideo except for the image task builder and the IMAGE marker.
     */
    public Single<ITaskResult> sendImage(String filePath, String socTopic,
                                         Observer<Integer> integerObserver) {
        UploaderTask task = UploaderTask.newImage()
                .setFilePath(filePath)
                .setBizType(socTopic)
                .get();
        return upload(task, integerObserver, IMAGE);
    }

    /**
     * Passed through upload to UploaderTaskAdapter to tell image tasks from video tasks.
     */
    private static final int IMAGE = 1;
    private static final int VIDEO = 0;

    /**
     * The manager is fetched when upload is called, but the upload starts only on subscription.
     * Single.create runs the body once per subscriber, so subscribing twice starts two uploads of
     * the same task. UploaderTaskAdapter receives the emitter to finish the Single and the
     * observer for integer updates.
     */
    public Single<ITaskResult> upload(@NonNull final UploaderTask task,
                                       final Observer<Integer> observer,
                                       final int type) {
        final IUploaderManager manager = UploaderCreator.get();
        return Single.create(
                new SingleOnSubscribe<ITaskResult>() {
                    @Override
                    public void subscribe(
                            @NonNull SingleEmitter<ITaskResult> emitter)
                            throws Exception {
                        // Android's no-argument Handler binds to the subscribing thread's Looper
                        // and throws if that thread has none, so subscription must happen on a
                        // Looper thread such as the main thread.
                        manager.uploadAsync(task, new UploaderTaskAdapter(manager, task, emitter, observer, type), new Handler());
                    }
                });
    }

}
