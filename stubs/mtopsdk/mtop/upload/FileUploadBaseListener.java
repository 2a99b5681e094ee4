/*
 * Stand-in for the API gateway SDK's file upload (mtopsdk.upload): told how an upload goes.
 */
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {
    void onStart();

    void onProgress(int percent);

    void onFinish(UploadFileInfo info, String url);

    void onFinish(String url);

    void onError(String code, String desc);

    void onError(String taskId, String code, String desc);
}
