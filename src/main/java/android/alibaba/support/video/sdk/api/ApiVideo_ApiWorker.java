/*
 * Sends the video-URL query as a POST to API version 3.0 and returns the response that the base
 * worker's executeMtopRequest produces. Each argument becomes a named request parameter, and
 * MtopException from execution propagates to the caller.
 */
package android.alibaba.support.video.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * 视频API
 */
public class ApiVideo_ApiWorker extends BaseApiWorker implements ApiVideo {

    /**
     * 根据视频的ID查询播放地址
     *
     * @param videoId 视频id
     * @param sdkVersion sdk版本
     * @param netSpeed 网络类型 客户端直接传0
     * @param expectedCodec 期望的编码，h264或h265
     * @param formats 期望的清晰度优先级，以#分隔
     */
    @Override
    public MtopResponseWrapper queryVideoUrls(String videoId, String sdkVersion, String netSpeed, String expectedCodec, String formats) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.taobao.cloudvideo.video.query", "3.0", "POST");
        mtopRequestWrapper.addRequestParameters( "videoId", videoId);
        mtopRequestWrapper.addRequestParameters( "sdkVersion", sdkVersion);
        mtopRequestWrapper.addRequestParameters( "netSpeed", netSpeed);
        mtopRequestWrapper.addRequestParameters( "expectedCodec", expectedCodec);
        // The formats argument goes out under the key expectedDefPriority, the same name the
        // interface annotation binds to it.
        mtopRequestWrapper.addRequestParameters( "expectedDefPriority", formats);
        // Set to false to match appendDefaultParams = false in the interface annotation, so only
        // the five explicit parameters are added here.
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

}
