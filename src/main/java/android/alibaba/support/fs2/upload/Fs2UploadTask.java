package android.alibaba.support.fs2.upload;

import com.alibaba.intl.android.network.task.FileTask;

import java.io.File;

/**
 * An upload of one file to the file server; the callback gets the server's result.
 */
public interface Fs2UploadTask extends FileTask<File, Fs2UploadResult> {

    void setUploadFile(File file);

    void setUploadFileMaxSize(long fileMaxSize);

    /**
     * How the file is stored on the server (its security level).
     */
    void setSecureLevel(int level);
}
