/*
 * Declares the cloud-disk requests for chat files: forwarding files, linking a sent file, listing
 * a chat's files, reading one file's detail, listing and saving to the user's own disk, and
 * preparing a file send. Each method's annotation fixes the api name, version, POST method and
 * login need, and turns default parameters off. ApiChatDocuments_ApiWorker repeats these values as
 * literals and does the actual building, so the two must be changed together.
 */
package com.alibaba.im.common.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Chat documents (cloud disk) requests made for one signed-in user: the user info names the
 * account a request runs for, so group chats and several accounts can share them.
 */
public interface ApiChatDocuments {

    /**
     * Each annotation value and each _HTTP_PARAM key here is copied as a literal into
     * ApiChatDocuments_ApiWorker. A changed name, version or key must therefore be made in both
     * places, or the declaration and the request actually sent will differ.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.batchForwardFileNew", apiVersion = "2.0",
            method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper batchForwardWithGroup(@MtopUserInfoAnno String userInfo,
                                              @_HTTP_PARAM("nodeInfos") String nodeInfos,
                                              @_HTTP_PARAM("scene") String scene,
                                              @_HTTP_PARAM("params") String params) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.buildSendFileRelation", apiVersion = "2.0",
            method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper buildFileRelationWithGroup(@MtopUserInfoAnno String userInfo,
                                                   @_HTTP_PARAM("node") String node,
                                                   @_HTTP_PARAM("scene") String scene,
                                                   @_HTTP_PARAM("params") String params) throws MtopException;

    /**
     * The key is "appkey" in lowercase while the Java parameter is appKey. The key string, not the
     * parameter name, is what the worker adds to the request.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.queryChatFileListNew", apiVersion = "2.0",
            method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getChatFileList(@MtopUserInfoAnno String userInfo,
                                        @_HTTP_PARAM("appkey") String appKey,
                                        @_HTTP_PARAM("scene") String scene,
                                        @_HTTP_PARAM("pageQuery") String pageQuery,
                                        @_HTTP_PARAM("params") String params) throws MtopException;

    /**
     * Version 1.0, unlike the 2.0 forward, relation and list calls. This is the only method here
     * with an authType key.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.getFileDetail", apiVersion = "1.0",
            method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getFileDetail(@MtopUserInfoAnno String userInfo,
                                      @_HTTP_PARAM("nodeInfo") String nodeInfo,
                                      @_HTTP_PARAM("authType") String authType) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.queryPersonCloudFileList", apiVersion = "1.0",
            method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper openPersonCloudDisk(@_HTTP_PARAM("appkey") String appKey,
                                            @_HTTP_PARAM("pageQuery") String pageQuery) throws MtopException;

    /**
     * The only version 3.0 call here; passThrough is sent under its own key as the caller gives
     * it.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.newPrepareSendFile", apiVersion = "3.0",
            method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper prepareSendFileWithGroup(@MtopUserInfoAnno String userInfo,
                                                 @_HTTP_PARAM("fileName") String fileName,
                                                 @_HTTP_PARAM("scene") String scene,
                                                 @_HTTP_PARAM("passThrough") String passThrough) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.saveToPersonCloudDisk", apiVersion = "1.0",
            method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper saveToPersonCloudDisk(@MtopUserInfoAnno String userInfo,
                                              @_HTTP_PARAM("appkey") String appKey,
                                              @_HTTP_PARAM("nodeInfo") String nodeInfo) throws MtopException;
}
