// Written from the program's own callers: the members they use.
package com.alibaba.feedback.media;

import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;

public interface DefaultTaskListener {
    void onCancel(IUploaderTask arg0);
    void onFailure(IUploaderTask arg0, TaskError arg1);
    void onProgress(IUploaderTask arg0, int arg1);
    void onSuccess(IUploaderTask arg0, ITaskResult arg1);
}
