// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import com.alibaba.feedback.bean.UploadResult;

/** Hears how an image upload ended: the result on success, or null and the error message. */
public interface OnUploadImageListener {
    void onUploadResult(UploadResult result, String errorMessage);
}
