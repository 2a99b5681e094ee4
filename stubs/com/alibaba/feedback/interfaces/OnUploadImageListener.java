// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import com.alibaba.feedback.bean.UploadResult;

public interface OnUploadImageListener {
    void onUploadResult(UploadResult arg0, Object arg1);
    void onUploadResult(Object arg0, String arg1);
}
