/*
 * Runs a batch upload of attachments through the shared FileUploadManager and reports combined
 * progress and completion to one UploadListener. Each item is worth PROGRESS_UNIT points. An item
 * whose file already has a cached URL is credited at once; the rest are uploaded with per-item
 * listeners that turn byte counts into point deltas and send results to onUploadFinish. mTaskCount
 * holds the number of outstanding uploads and blocks a new batch while it is nonzero, and the
 * first failure cancels the remaining tasks. Afterwards getUploadUrls reads the resulting URLs
 * from the upload cache.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import com.alibaba.icbu.app.seller.util.fileupload.FileUploadListener;
import com.alibaba.icbu.app.seller.util.fileupload.FileUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentUploadManager {

    public static class AttachmentInfo {
        public String name;
        public String url;
        public long size;
    }

    public interface UploadListener {
        void onUpdateProgress(int progress);

        void onFinish(int status, String errorMsg);
    }

    /**
     * Points per item; the reported percentage is the points earned divided by the item count
     * times this unit.
     */
    private static final int         PROGRESS_UNIT = 10;
    private final FileUploadManager  mUpload;
    private int                      mTotalProgress;
    private int                      mCurProgress;
    /**
     * Outstanding uploads in the current batch; zero lets a new batch start.
     */
    private volatile int             mTaskCount;
    private UploadListener           mListener;
    private final long               mMaxSize;

    public AttachmentUploadManager(long maxFileSize) {
        mTotalProgress = 0;
        mCurProgress = 0;
        mTaskCount = 0;
        mUpload = FileUploadManager.getInstance();
        mMaxSize = maxFileSize;
    }

    /**
     * Starts the shared upload manager only if it is not already running.
     */
    public void start() {
        if (!mUpload.isRunning()) {
            mUpload.start();
        }
    }

    public void stop() {
        mUpload.stop();
    }

    /**
     * 取消.
     */
    public synchronized void cancel() {
        // Only acts while a batch is outstanding, and the listener is not notified.
        if (mTaskCount > 0) {
            mUpload.cancelTasks();
            mTaskCount = 0;
        }
    }

    /**
     * Appends invalid items to the caller's lists without clearing them; a missing file is
     * reported only as not existing, and valid items go to neither list.
     */
    public void checkItemsValid(List<AttachmentItem> items,
            List<AttachmentItem> notExistedItems,
            List<AttachmentItem> tooLargeItems) {
        for (AttachmentItem item : items) {
            if (!item.exists()) { // 文件是否存在
                notExistedItems.add(item);
            } else if (item.getSize() > mMaxSize) { // 文件是否太大
                tooLargeItems.add(item);
            }
        }
    }

    public void upload(List<AttachmentItem> items, UploadListener listener) {
        // A call made while the previous batch still has tasks is ignored, and that batch's
        // listener stays in place.
        if (mTaskCount > 0) {
            return;
        }

        mListener = listener;
        // Example: 3 items give a total of 30 points; if one is cached it adds 10 at once, and the
        // listener sees 10*100/30 = 33%.
        mTotalProgress = items.size() * PROGRESS_UNIT;
        mCurProgress = 0;
        mTaskCount = 0;
        List<AttachmentItem> pending = new ArrayList<AttachmentItem>();
        for (AttachmentItem item : items) {
            if (!mUpload.hasCachedUrl(item.getFile())) {
                addTaskCount();
                pending.add(item);
            } else {
                onUpdateProgress(PROGRESS_UNIT);
            }
        }
        // All tasks are counted before any upload starts, so an early result cannot drop the count
        // to zero and end the batch too soon.
        for (AttachmentItem item : pending) {
            upload(item);
        }

        // When every item is cached no upload will call onUploadFinish, so success (status 1) is
        // reported here.
        if (pending.isEmpty() && mListener != null) {
            mListener.onFinish(1, null);
        }
    }

    /**
     * Items without a cached URL are left out, so the result can be shorter than the input.
     */
    public List<AttachmentInfo> getUploadUrls(List<AttachmentItem> items) {
        List<AttachmentInfo> outs = new ArrayList<AttachmentInfo>();
        for (AttachmentItem item : items) {
            String url = mUpload.getCachedUrl(item.getFile());
            if (url != null) {
                AttachmentInfo out = new AttachmentInfo();
                out.name = item.getName();
                out.size = item.getSize();
                out.url = url;
                outs.add(out);
            }
        }
        return outs;
    }

    private synchronized void addTaskCount() {
        ++mTaskCount;
    }

    /**
     * Only image items get a listener that prepares a compressed copy; file and camera items
     * upload their file as it is.
     */
    private void upload(AttachmentItem item) {
        if (item instanceof ImageAttachmentItem) {
            ImageAttachmentItem imageItem = (ImageAttachmentItem)item;
            mUpload.uploadFile(imageItem.getFile(), new ImageUploadListener(imageItem));
        } else if (item instanceof FileAttachmentItem) {
            mUpload.uploadFile(item.getFile(), new CommonUploadListener(item));
        } else if (item instanceof CameraAttachmentItem) {
            mUpload.uploadFile(item.getFile(), new CommonUploadListener(item));
        }
    }

    class ImageUploadListener implements FileUploadListener {
        private final ImageAttachmentItem mItem;
        private int                       mlastSend = 0;

        ImageUploadListener(ImageAttachmentItem item) {
            mItem = item;
        }

        @Override
        public void onPreUpload() {
            // The compressed file is created from the original only when it does not exist yet, so
            // a repeated upload reuses it; other MIME types upload whatever getFile points to.
            String mineType = mItem.getMineType();
            if ("image/jpeg".equals(mineType)) {
                if (!mItem.getFile().exists()) {
                    ImageCompressHelper.compressJPEG(mItem.getOrgFile(), mItem.getFile());
                }
            } else if ("image/png".equals(mineType)) {
                if (!mItem.getFile().exists()) {
                    ImageCompressHelper.compressPNG(mItem.getOrgFile(), mItem.getFile());
                }
            }
        }

        @Override
        public void updateProgress(long sent, long total) {
            // Example: 512 of 1024 bytes gives 5 points and reports +5; a later 1024 of 1024 gives
            // 10 and reports +5 more, so each item adds up to PROGRESS_UNIT.
            int count = (int) ((sent * PROGRESS_UNIT) / total);
            onUpdateProgress(count - mlastSend);
            mlastSend = count;
        }

        @Override
        public void onResult(int status, String errorMsg) {
            onUploadFinish(status, mItem, errorMsg);
        }
    }

    class CommonUploadListener implements FileUploadListener {
        private final AttachmentItem mItem;
        private int                  mlastSend = 0;

        CommonUploadListener(AttachmentItem item) {
            mItem = item;
        }

        @Override
        public void onPreUpload() {
        }

        @Override
        public void updateProgress(long sent, long total) {
            // Same point-delta conversion as in ImageUploadListener.
            int count = (int)((sent * PROGRESS_UNIT) / total);
            onUpdateProgress(count - mlastSend);
            mlastSend = count;
        }

        @Override
        public void onResult(int status, String errorMsg) {
            onUploadFinish(status, mItem, errorMsg);
        }
    }

    /**
     * Upload callbacks reach this method, so it locks on this object; the percentage is the
     * cumulative points times 100 over the batch total.
     */
    void onUpdateProgress(int step) {
        synchronized (this) {
            mCurProgress += step;
            if (mListener != null) {
                mListener.onUpdateProgress(mCurProgress * 100 / mTotalProgress);
            }
        }
    }

    /**
     * Status 1 means success, and the listener hears once, when the last outstanding task
     * succeeds; any other status clears the count, cancels remaining tasks and is reported at
     * once.
     */
    synchronized void onUploadFinish(int status, AttachmentItem item, String errorMsg) {
        if (status == 1) {
            --mTaskCount;
            if (mTaskCount == 0 && mListener != null) {
                mListener.onFinish(status, errorMsg);
            }
        } else {
            mTaskCount = 0;
            mUpload.cancelTasks();
            if (mListener != null) {
                mListener.onFinish(status, errorMsg);
            }
        }
    }

    /**
     * Skips the batch bookkeeping: no task counting and no progress reporting.
     */
    public void uploadFile(File file, FileUploadListener listener) {
        mUpload.uploadFile(file, listener);
    }
}
