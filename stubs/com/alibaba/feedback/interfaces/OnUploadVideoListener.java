// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import com.alibaba.feedback.bean.UploadResult;

public interface OnUploadVideoListener {
    void onUploadFail(String arg0);
    void onUploadSuccess(UploadResult arg0);
    void onUploading(int arg0);
}
