/*
 * Declares the cloud file RPC calls as annotated methods. Each one is a POST in the "mobile"
 * namespace, signed with OceanApiSignature, requires authentication and takes an access token.
 * ApiCloudFile_ApiWorker implements the interface by building a request with the matching API name
 * and parameters for each method.
 */
package com.alibaba.intl.android.attach.cloud.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.attach.pojo.CloudFileList;
import com.alibaba.intl.android.attach.pojo.CloudFileShareList;
import com.alibaba.intl.android.attach.pojo.SaveResult;

public interface ApiCloudFile {

    /**
     * Fetches one page of files. startRow is the row offset (0 for the first page) and pageSize is
     * the number of rows. filterExtension is sent exactly as given.
     */
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(namespace = "mobile", apiName = "getCloudFileList", isQuake = true, needAuth = true)
    @_HTTP_POST
    public OceanServerResponse<CloudFileList> getCloudFileList(@_HTTP_PARAM("access_token") String token,
                                                               @_HTTP_PARAM("startRow") int startRow,
                                                               @_HTTP_PARAM("pageSize") int pageSize,
                                                               @_HTTP_PARAM("filterExtension") String filterExtension);

    /**
     * Sends the files listed in fileIds, which is passed as a single string parameter, and returns
     * the outcome as a share list.
     */
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(namespace = "mobile", apiName = "sendCloudFiles", isQuake = true, needAuth = true)
    @_HTTP_POST
    public OceanServerResponse<CloudFileShareList> sendCloudFiles(@_HTTP_PARAM("access_token") String token,
                                                                  @_HTTP_PARAM("fileIds") String fileIds);

    /**
     * Looks up a single file by its file name.
     */
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(namespace = "mobile", apiName = "getCloudFileByName", isQuake = true, needAuth = true)
    @_HTTP_POST
    public OceanServerResponse<CloudFileInfo> getCloudFileByName(@_HTTP_PARAM("access_token") String token,
                                                                 @_HTTP_PARAM("filename") String filename);
    /**
     * Saves a file by name and returns the outcome as a SaveResult.
     */
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(namespace = "mobile", apiName = "saveCloudFileByName", isQuake = true, needAuth = true)
    @_HTTP_POST
    public OceanServerResponse<SaveResult> saveCloudFileByName(@_HTTP_PARAM("access_token") String token,
                                                                 @_HTTP_PARAM("filename") String filename);
}
