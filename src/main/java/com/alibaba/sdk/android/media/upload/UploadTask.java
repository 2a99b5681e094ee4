// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.upload;

import java.io.File;

public interface UploadTask {
    long getCurrent();
    File getFile();
    UploadTask.Result getResult();
    String getTag();
    long getTotal();

    public static class Result {
    }
}
