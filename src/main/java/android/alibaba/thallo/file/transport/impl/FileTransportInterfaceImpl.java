/*
 * Handles file transfer for this module. It looks up a file's stored path through the transport
 * data source, then uploads to OSS either in one piece or as a resumable upload, depending on the
 * file's size, and it builds upload and download task objects, including an FB upload task filled
 * from a JSON string. The size threshold is kept in an instance field. setUploadDividerConfig
 * writes it and upload2Oss reads it, so the threshold must be set before uploading for it to take
 * effect.
 */
package android.alibaba.thallo.file.transport.impl;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.download.Fs2DownloadTaskImpl;
import android.alibaba.support.fs2.oss.OssToken;
import android.alibaba.support.fs2.oss.OssUploadManager;
import android.alibaba.support.fs2.oss.UploaderListener;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.support.fs2.upload.FBUploadTaskImpl;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.fs2.upload.Fs2UploadTaskImpl;
import android.alibaba.thallo.file.transport.FileTransportDataSource;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.thallo.file.transport.FileTransportItem;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;
import java.util.HashMap;

public class FileTransportInterfaceImpl extends FileTransportInterface {
    /**
     * Upload size threshold in megabytes, 1 by default; files at or below it take the simple
     * upload path.
     */
    int sUploadDividerConfig = 1;

    @Override
    public void init(Application application) {

    }

    @Override
    public void setUploadDividerConfig(int size) {
        // Zero or negative sizes clamp to 1, so the threshold is never below 1 MB: 0 becomes 1,
        // and 5 stays 5.
        sUploadDividerConfig = size <= 0 ? 1 : size;
    }

    public FileTransportItem queryFileByPath(Context ctx, String path) {
        // The context argument is not used; the lookup is by path alone.
        return FileTransportDataSource.getInstance().queryFileTransportItemByPath(path);
    }

    @Override
    public String queryFileRealPath(String filePath) {
        // Starts from the given path and switches to the stored path only when a record exists and
        // its path is non-empty; with no record, the input comes back unchanged.
        String result = filePath;
        FileTransportItem item = queryFileByPath(null, filePath);
        if (item == null) {
            return result;
        }
        String dbPath = item.getFilePath();
        if (!TextUtils.isEmpty(dbPath)) {
            result = dbPath;
        }
        return result;
    }

    @Override
    public void upload2Oss(Context ctx, OssToken fileBrokerToken, String ossDirPath, String fileRealPath, UploaderListener listener) {
        // A missing file is reported to the listener, if there is one, with the path, and the
        // method returns before any lookup or upload.
        if (!MediaStoreUtil.isFilePathExists(fileRealPath)) {
            if (listener != null) {
                listener.onUploadFail("FilePathNotExists=" + fileRealPath);
            }
            return;
        }
        FileTransportItem item = queryFileByPath(ctx, fileRealPath);
        // A size stored in the transport record takes priority over the file's length on disk.
        long dataSize = item != null ? item.getDataSize() : new File(fileRealPath).length();
        // The multiplication is done in long, so a large config cannot overflow int; with a config
        // of 2 the limit is 2,097,152 bytes, and a file of exactly that size still goes simple.
        if (dataSize <= sUploadDividerConfig * 1024L * 1024L) {
            OssUploadManager.getInstance().simpleUpload(ctx, fileBrokerToken, ossDirPath, fileRealPath, listener);
        } else {
            OssUploadManager.getInstance().resumeUpload(ctx, fileBrokerToken, ossDirPath, fileRealPath, listener);
        }
    }

    /**
     * @param jsonStr {"bizCode":"InquiryVoice","host":"upload.example","hostPath":"/","filePath":"/storage/emulated/0/recorders/105097573392.wav"}
     */
    @Override
    public FBUploadTask createFBUploadTaskFromJson(String jsonStr) {
        HashMap<String, String> tMap = null;
        try {
            tMap = JsonMapper.json2pojo(jsonStr, HashMap.class);
        } catch (Exception e) {
            // A parse failure leaves an empty map, so every field below reads as null and the task
            // is built with only a null bizCode.
            tMap = new HashMap<>();
        }
        String bizCode = tMap.get("bizCode");
        String host = tMap.get("host");
        String hostPath = tMap.get("hostPath");
        String filePath = tMap.get("filePath");
        FBUploadTaskImpl taskImpl = new FBUploadTaskImpl(bizCode);
        taskImpl.setFileBrokderHostPath(hostPath);
        taskImpl.setFileBrokerHost(host);
        // An upload file is attached only when filePath is present in the JSON.
        if (filePath != null) {
            taskImpl.setUploadFile(new File(filePath));
        }
        return taskImpl;
    }

    @Override
    public FBUploadTask createFBUploadTask(String bizCode) {
        return new FBUploadTaskImpl(bizCode);
    }

    @Override
    public Fs2UploadTask createFs2UploadTask() {
        return new Fs2UploadTaskImpl();
    }

    @Override
    public Fs2DownloadTask createFs2DownloadTask() {
        return new Fs2DownloadTaskImpl();
    }
}
