package android.alibaba.support.fs2.upload;

import com.alibaba.intl.android.network.task.FileTask;

import java.io.File;

/**
 * An upload of one file to the file broker, for a business code; its result is the broker's
 * answer.
 */
public interface FBUploadTask extends FileTask<File, FBUploadResult> {

    void setUploadFile(File file);

    void setBizCode(String bizCode);

    void setFileBrokerHost(String host);

    void setFileBrokderHostPath(String hostPath);

    void setUploadFileMaxSize(long fileMaxSize);
}
