package android.alibaba.support.fs2.oss;

/**
 * Outcome of an upload to the object storage: progress in percent, then success with the file's
 * url or failure with a message.
 */
public interface UploaderListener {

    void onUploadSuccess(String ossUrl);

    default void onProgress(int percent) {
    }

    void onUploadFail(String errorMessage);
}
