package android.alibaba.support.fs2.oss;

import android.content.Context;

import java.io.File;

/**
 * Uploads files to the object storage. This build reaches no storage service, so the listener
 * hears of the failure.
 */
public class OssUploadManager {

    private static final OssUploadManager INSTANCE = new OssUploadManager();

    private OssUploadManager() {
    }

    public static OssUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads the file at filePath into the public space of the business code, then reports the
     * file's url, or the reason of the failure.
     */
    public void simplePublicUpload(Context context, String bizCode, String filePath, UploaderListener listener) {
        upload(bizCode, filePath, listener);
    }

    /** Uploads the file in one piece with the given credentials into the directory. */
    public void simpleUpload(Context context, OssToken token, String ossDirPath, String filePath, UploaderListener listener) {
        upload(ossDirPath, filePath, listener);
    }

    /** Uploads the file in parts with the given credentials into the directory, so that it can resume. */
    public void resumeUpload(Context context, OssToken token, String ossDirPath, String filePath, UploaderListener listener) {
        upload(ossDirPath, filePath, listener);
    }

    private void upload(String target, String filePath, UploaderListener listener) {
        if (listener == null) {
            return;
        }
        if (filePath == null || !new File(filePath).isFile()) {
            listener.onUploadFail("FilePathNotExists=" + filePath);
            return;
        }
        listener.onUploadFail("no upload service for " + target);
    }
}
