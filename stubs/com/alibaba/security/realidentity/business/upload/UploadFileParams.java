// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.upload;

import java.util.List;

public class UploadFileParams extends com.alibaba.security.realidentity.business.bucket.BucketParams {
    private int uploadErrorCode;
    private List<?> uploadTaskList;

    public void setUploadErrorCode(int arg0) { this.uploadErrorCode = arg0; }
    public void setUploadTaskList(List<?> arg0) { this.uploadTaskList = arg0; }
}
