// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import com.alibaba.feedback.bean.UploadResult;

public class OnUploadVideoListener {
    public void onUploadFail(String arg0) {}
    public void onUploadSuccess(UploadResult arg0) {}
    public void onUploading(int arg0) {}
}
