/*
 * Declares the chat file and cloud disk requests in the same annotated form as the chat API, each
 * bound to a remote API name and version. Unlike that interface, none of these methods declare
 * MtopException, and four of them use API versions above 1.0. Every call sends an app key, but the
 * key is spelled appkey in getChatFileList, getFileDetail and the two personal disk calls, and
 * appKey in the other three, so each must be kept exactly as written.
 */
package android.alibaba.im.common.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * chat documents
 */
public interface ApiChatDocuments {
    /**
     * pageQuery and params are single strings, so paging and any extra parameters must be
     * serialized by the caller.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.clouddisk.queryChatFileListNew",
            apiVersion = "2.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getChatFileList(@_HTTP_PARAM("appkey") String appKey,
                                        @_HTTP_PARAM("scene") String scene,
                                        @_HTTP_PARAM("pageQuery") String pageQuery,
                                        @_HTTP_PARAM("params") String params);

    /**
     * Uses API version 3.0, the highest in this interface. Apart from the app key, it sends only
     * the file name and scene.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.clouddisk.newPrepareSendFile",
            apiVersion = "3.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper prepareSendFile(@_HTTP_PARAM("appKey") String appKey,
                                        @_HTTP_PARAM("fileName") String fileName,
                                        @_HTTP_PARAM("scene") String scene);

    /**
     * node, scene and params are each one string sent under their own names.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.clouddisk.buildSendFileRelation",
            apiVersion = "2.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper buildSendFileRelation(@_HTTP_PARAM("appKey") String appKey,
                                              @_HTTP_PARAM("node") String node,
                                              @_HTTP_PARAM("scene") String scene,
                                              @_HTTP_PARAM("params") String params);

    /**
     * nodeInfos is one string, so any set of nodes has to be packed into it by the caller.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.clouddisk.batchForwardFileNew",
            apiVersion = "2.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper batchForwardFile(@_HTTP_PARAM("appKey") String appKey,
                                         @_HTTP_PARAM("nodeInfos") String nodeInfos,
                                         @_HTTP_PARAM("scene") String scene,
                                         @_HTTP_PARAM("params") String params);

    /**
     * authType is sent as a string next to a single nodeInfo.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.clouddisk.getFileDetail",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getFileDetail(@_HTTP_PARAM("appkey") String appKey,
                                      @_HTTP_PARAM("nodeInfo") String nodeInfo,
                                      @_HTTP_PARAM("authType") String authType);

    /**
     * Sends only the app key and pageQuery, with no scene or params.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.clouddisk.queryPersonCloudFileList",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper openPersonCloudDisk(@_HTTP_PARAM("appkey") String appKey,
                                            @_HTTP_PARAM("pageQuery") String pageQuery);

    /**
     * Sends one nodeInfo with the app key under the lowercase appkey.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.clouddisk.saveToPersonCloudDisk",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper saveToPersonCloudDisk(@_HTTP_PARAM("appkey") String appKey,
                                              @_HTTP_PARAM("nodeInfo") String nodeInfo);
}
