/*
 * Fetches a cloud file's detail off the main thread and hands it back on the main thread. Each
 * query call starts a new thread, which parses the two ids and asks BizChatDocuments for the
 * detail. The thread then copies the detail's fields into a NewCloudFileInfo and posts the outcome
 * through a handler bound to the main looper. No state is shared between calls except that
 * handler.
 */
package com.taobao.daldafen.icbu.im.cloud;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.model.cloud.CloudFileDetail;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.im.common.model.cloud.FileNode;
import com.taobao.qianniu.icbu.im.util.IDataQueryCallback;

/**
 * Reads the detail of a cloud file (by its id and folder id, in the personal or company disk) on a
 * worker thread and answers on the main thread.
 */
public class NewCloudFileQuerier {

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread calls query.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void query(final String fileId, final String parentId, final String authType,
                      final IDataQueryCallback<NewCloudFileInfo> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewCloudFileInfo info = null;
                Throwable error = null;
                try {
                    // Both ids must be decimal longs. A null or non-numeric id, for example "12a",
                    // throws a NumberFormatException here and is reported as a failure.
                    FileNode node = new FileNode(Long.parseLong(fileId), Long.parseLong(parentId));
                    CloudFileDetail detail = BizChatDocuments.getInstance().getFileDetail(node, authType);
                    // A null detail or file info is not treated as an error: info stays null and
                    // onQuerySucc receives null, so callers must handle a null result.
                    if (detail != null && detail.fileInfo != null) {
                        info = new NewCloudFileInfo();
                        NewCloudFileInfo.FileInfoBean bean = new NewCloudFileInfo.FileInfoBean();
                        bean.setNodeName(detail.fileInfo.nodeName);
                        bean.setMaterialType(detail.fileInfo.materialType);
                        bean.setDownloadUrl(detail.fileInfo.downloadUrl);
                        bean.setPreviewUrl(detail.fileInfo.previewUrl);
                        info.setFileInfo(bean);
                        // A missing scan result becomes an empty string, so getScanResult never
                        // returns null on a filled result.
                        info.setScanResult(detail.scanResult != null ? detail.scanResult : "");
                    }
                } catch (Throwable e) {
                    // Catching Throwable means errors as well as exceptions are kept, so the
                    // callback still hears of them instead of the thread dying silently.
                    error = e;
                }
                // The results are copied into finals because the posted Runnable can only capture
                // effectively final locals.
                final NewCloudFileInfo result = info;
                final Throwable failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback, the result is dropped without any error.
                        if (callback == null) {
                            return;
                        }
                        if (failure != null) {
                            // The error code passed is the exception's simple class name, for
                            // example "NumberFormatException".
                            callback.onQueryFailed(failure.getClass().getSimpleName(), failure);
                        } else {
                            callback.onQuerySucc(result);
                        }
                    }
                });
            }
        }, "NewCloudFileQuerier").start();
    }
}
