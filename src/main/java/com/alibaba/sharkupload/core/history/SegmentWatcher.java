/*
 * Tracks how long each upload segment takes and keeps a running upload history per file, held in a
 * 60-entry memory cache and backed by a persistent store. A caller brackets each segment with
 * startRecord and then calls one of two methods: endRecord adds the segment's size, time and speed
 * to the file's history and writes it back, while cleanRecord just drops the timing. provide looks
 * up a history in the cache, then the store, and otherwise creates and stores a new one;
 * isUploadEnd uses it to judge completion. Every public method synchronizes on the one shared
 * instance, so cache, start-time map and store writes happen one call at a time.
 */
package com.alibaba.sharkupload.core.history;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;

import java.util.HashMap;

/**
 * 分段信息的记录监控，和分段信息的提供
 */
public class SegmentWatcher implements ISegmentProvider, ISegmentRecorder {
    public static SegmentWatcher instance = new SegmentWatcher();

    private static final String TAG = "SegmentWatcher";

    public static SegmentWatcher getInstance() {
        return instance;
    }

    /**
     * 记录 <fileKey,文件历史>
     */
    public LruCache<FileKey, FileHistory> historyHashMap = new LruCache<>(60);
    /**
     * 记录时间 <segment,开始时间>
     */
    public HashMap<FileSegment, Long> timeHashMap = new HashMap<>();

    private SegmentWatcher() {

    }

    @Override
    public synchronized void startRecord(FileSegment fileSegment) {
        // A second start for the same segment overwrites the earlier start time.
        timeHashMap.put(fileSegment, System.currentTimeMillis());
    }

    @Override
    public synchronized void endRecord(FileSegment fileSegment) {
        // startRecord must have run for this segment first; a missing entry unboxes null and
        // throws NullPointerException.
        long s = timeHashMap.remove(fileSegment);
        fileSegment.costTime = System.currentTimeMillis() - s;
        // Speed is size per millisecond, e.g. 500000 over 250 ms gives 2000.0; a zero duration
        // uses the size itself instead of dividing by zero.
        fileSegment.uploadspeed = fileSegment.costTime == 0 ? fileSegment.size * 1.0f : fileSegment.size * 1.0f / fileSegment.costTime;
        FileHistory history = provide(fileSegment.fileKey);
        history.uploadedSize += fileSegment.size;
        history.costTime += fileSegment.costTime;
        history.lastUploadIndex = fileSegment.index;
        history.history.add(fileSegment);
        LogProxy.getInstance().i(TAG, "endRecord() 分片大小=" + fileSegment.size + ",起始位置=" +fileSegment.startPosition+ ",上传耗时=" + fileSegment.costTime + ",上传速度=" + fileSegment.uploadspeed + ",key" + fileSegment.fileKey);
        // Written through after every segment so the stored history matches the cached one.
        replaceIntoDataBase(fileSegment.fileKey, history);
    }

    @Override
    public synchronized void cleanRecord(FileSegment fileSegment) {
        // Drops the start time without touching the file's history.
        timeHashMap.remove(fileSegment);
    }

    @Override
    public synchronized void deleteFileHistory(FileKey fileKey) {
        deleteFormDataBase(fileKey);
        historyHashMap.remove(fileKey);
    }

    @Override
    public synchronized FileHistory provide(FileKey fileKey) {
        FileHistory history = null;
        //优先从缓存找.
        history = historyHashMap.get(fileKey);
        if (history != null)
            return history;
        //接着从本地持久化找.
        history = queryFromDataBase(fileKey);

        if (history != null) {
            historyHashMap.put(fileKey, history);
        } else { //没找到生成新的数据.
            // A new history is stored at once so a later lookup still finds it after the cache
            // evicts it.
            history = FileHistory.generateFileHistory(fileKey);
            historyHashMap.put(fileKey, history);
            replaceIntoDataBase(fileKey, history);
        }

        return history;
    }

    @Override
    public synchronized boolean isUploadEnd(FileKey fileKey) throws Exception {
        FileHistory fileHistory = provide(fileKey);
        boolean uploaded = false;
        // Nothing recorded counts as not finished, even for a zero-length file.
        if (fileHistory.uploadedSize == 0) {
            uploaded = false;
        } else {
            if (fileHistory.uploadedSize == fileHistory.fileSize) {
                // Fully uploaded but with no result: the history is deleted before throwing, so
                // the next provide starts fresh; e.g. fileSize 1000, uploadedSize 1000, empty
                // uploadResult gives UploadException 65442.
                if (TextUtils.isEmpty(fileHistory.uploadResult)) {
                    deleteFileHistory(fileKey);
                    throw new UploadException(65442,
                            "上传成功，但是没有返回文件服务端地址");
                } else {
                    uploaded = true;
                }
            } else {
                uploaded = false;
            }
        }
        return uploaded;
    }

    private FileHistory queryFromDataBase(FileKey fileKey) {
        FileHistory fileHistory = FileHistoryDaoProxy.getInstance().queryFileHistory(fileKey);
        return fileHistory;
    }

    private void replaceIntoDataBase(FileKey fileKey, FileHistory fileHistory) {
        FileHistoryDaoProxy.getInstance().replaceFileHistory(fileKey, fileHistory);
    }

    private void deleteFormDataBase(FileKey fileKey) {
        FileHistoryDaoProxy.getInstance().deleteFileHistory(fileKey);
    }


}
