// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import android.content.Context;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

/** Uploads the video recorded during the face check, from its file. */
public class VideoUploadTask extends ByteArrayUploadTask {
    private final ALBiometricsResult result;

    public VideoUploadTask(Context arg0, String arg1, String arg2, ALBiometricsResult arg3) {
        super(arg0, arg2, "dazzleVideo", "dazzleVideo", arg1);
        this.result = arg3;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
