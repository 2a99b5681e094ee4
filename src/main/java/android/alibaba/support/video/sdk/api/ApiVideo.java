package android.alibaba.support.video.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * 视频API
 */
public interface ApiVideo {

    /**
     * 根据视频的ID查询播放地址
     *
     * @param videoId 视频id
     * @param sdkVersion sdk版本
     * @param netSpeed 网络类型 客户端直接传0
     * @param expectedCodec 期望的编码，h264或h265
     * @param formats 期望的清晰度优先级，以#分隔
     */
    @MtopRequestAnno(apiName = "mtop.taobao.cloudvideo.video.query", apiVersion = "3.0", method = "POST", appendDefaultParams = false, needLogin = false)
    MtopResponseWrapper queryVideoUrls(@_HTTP_PARAM("videoId") String videoId,
                                       @_HTTP_PARAM("sdkVersion") String sdkVersion,
                                       @_HTTP_PARAM("netSpeed") String netSpeed,
                                       @_HTTP_PARAM("expectedCodec") String expectedCodec,
                                       @_HTTP_PARAM("expectedDefPriority") String formats
    ) throws MtopException;

}
