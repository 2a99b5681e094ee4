// Stand-in for the outside library com.brinoro.export (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.export;

public interface ITaskListener {
    void onCancel(IUploaderTask arg0);
    void onFailure(IUploaderTask arg0, TaskError arg1);
    void onPause(IUploaderTask arg0);
    void onProgress(IUploaderTask arg0, int arg1);
    void onResume(IUploaderTask arg0);
    void onStart(IUploaderTask arg0);
    void onSuccess(IUploaderTask arg0, ITaskResult arg1);
    void onWait(IUploaderTask arg0);
}
