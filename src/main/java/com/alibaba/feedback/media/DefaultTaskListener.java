// Written from the program's own callers: the members they use.
package com.alibaba.feedback.media;

import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;

public class DefaultTaskListener {
    public void onCancel(IUploaderTask arg0) {}
    public void onFailure(IUploaderTask arg0, TaskError arg1) {}
    public void onProgress(IUploaderTask arg0, int arg1) {}
    public void onSuccess(IUploaderTask arg0, ITaskResult arg1) {}
}
