/*
 * Declares the contract for uploading a file to OSS and for building a federation credential
 * provider the OSS SDK uses to authenticate requests.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;

public interface OssUploadInterface {

    /**
     * 协议上传文件
     *
     * @param ossBucketOrDcName
     * @param folderName
     * @param ossAccessId
     */
    String uploadFileToOss(String ossBucketOrDcName, String folderName, String ossAccessId);

    OSSFederationCredentialProvider createOSSCredentialProvider(String ascUrl, String longNick, String userName);
}
