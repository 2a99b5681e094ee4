// Stand-in for the outside library com.alibaba.security.realidentity.business.upload (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.upload;

import java.util.List;

public class UploadFileParams {
    private int uploadErrorCode;
    private List<Object> uploadTaskList;

    public void setUploadErrorCode(int arg0) { this.uploadErrorCode = arg0; }
    public void setUploadTaskList(List<Object> arg0) { this.uploadTaskList = arg0; }
}
