// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import android.content.Context;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

public class VideoUploadTask {
    public VideoUploadTask(Context arg0, Object arg1, String arg2, ALBiometricsResult arg3) {}
}
