package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a Resource to a file server: on this thread giving the server's result, or reporting
 * progress and the end to a callback (level: the security level or retry count the server kind
 * uses); cancel stops a running upload.
 */
public interface UploadHandler<R> {

    R doUpload(Resource resource) throws IOException;

    void doUpload(Resource resource, int level, FileCallback<File, R> callback);

    void doUpload(Resource resource, FileCallback<File, R> callback);

    void cancel();
}
