// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import android.content.Context;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

/** Uploads the video recorded during the face check, from its file. */
public class VideoUploadTask extends ByteArrayUploadTask {
    private final ALBiometricsResult result;

    public VideoUploadTask(Context context, String path, String protocolVersion, ALBiometricsResult result) {
        super(context, protocolVersion, "dazzleVideo", "dazzleVideo", path);
        this.result = result;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
