// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.upload;

import java.util.List;

public class UploadFileParams {
    private int uploadErrorCode;
    private List<Object> uploadTaskList;

    public void setUploadErrorCode(int arg0) { this.uploadErrorCode = arg0; }
    public List<Object> setUploadTaskList(List<Object> arg0) {
        return null;
    }
}
