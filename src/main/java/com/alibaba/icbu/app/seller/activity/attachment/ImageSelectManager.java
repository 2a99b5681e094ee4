/*
 * Keeps the ordered set of images a user has picked, enforcing a per-file byte limit and
 * optionally replacing each pick with a compressed copy. Selections go through toggleSelect, which
 * adds or removes under the instance lock. In compress mode a compressible item first gets a null
 * placeholder and an asynchronous task from the model, and the task's result arrives in onFinish.
 * mRunningCount counts outstanding tasks; SelectCallback gets onSuccessed plus onPostCompress when
 * the count falls back to zero. setCompressImage re-processes the current selection when the mode
 * flips and is ignored while any task runs.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.app.seller.activity.attachment.ImageExplorerModel.CompressCallback;
import com.alibaba.icbu.app.seller.activity.attachment.ImageExplorerModel.ImageItem;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageSelectManager implements CompressCallback {

    /**
     * Codes handed to SelectCallback.onFailed: NEED_COMPRESS means the file would be accepted in
     * compress mode, and EXIST_LARGE_FILE is reported when compress mode cannot be turned off.
     */
    public static final int ERROR_NEED_COMPRESS = 1;
    public static final int ERROR_SIZE_TOO_LARGE = 2;
    public static final int ERROR_FAILED_COMPRESS = 3;
    public static final int ERROR_UNSUPPORT_TYPE = 4;
    public static final int ERROR_EXIST_LARGE_FILE = 5;

    /**
     * onSuccessed carries mTotalSelectedSize in bytes, and onPreCompress and onPostCompress
     * bracket a batch of compression tasks.
     */
    public interface SelectCallback {
        void onFailed(int errorCode);

        void onSuccessed(long totalSize);

        void onPreCompress();

        void onPostCompress();
    }

    // data
    private final ImageExplorerModel mModel;
    /**
     * Compression tasks not yet finished or cancelled; reaching zero triggers onPostCompress.
     */
    private final AtomicInteger mRunningCount = new AtomicInteger(0);
    private final List<ImageItem> mSelectedItems;//选中的结果集合，按顺序
    /**
     * A null value is a placeholder for an item whose compression is still running, so the
     * presence of the key, not the value, means selected.
     */
    private final LongSparseArray<SelectedInfo> mSelectedInfos;//选中的id以及文件
    /**
     * Pending compression futures by image id; onFinish keeps a result only while its id is still
     * here.
     */
    private final LongSparseArray<Future<?>> mTasks;
    /**
     * Sum of SelectedInfo.size over non-placeholder entries, so a pending compression adds nothing
     * until it finishes.
     */
    private long mTotalSelectedSize = 0;
    private SelectCallback mCallback;
    /**
     * Byte limit per file; a file above twice this is rejected in either mode.
     */
    private final long mMaxSize;

    /**
     * Ids whose compression failed or whose file kept compress mode on; read through
     * isItemHasError and emptied only by clearErrors.
     */
    private final HashSet<Long> mErrorSet;

    static class SelectedInfo {
        String filename;
        long size;
    }

    //是否压缩图片，默认不压缩
    private volatile boolean mIsCompressed = false;

    public ImageSelectManager(ImageExplorerModel model, SelectCallback callback, long maxSize) {
        mModel = model;
        mSelectedItems = new LinkedList<ImageItem>();
        mSelectedInfos = new LongSparseArray<SelectedInfo>();
        mTasks = new LongSparseArray<Future<?>>();
        mIsCompressed = false;
        mCallback = callback;
        mMaxSize = maxSize;
        mErrorSet = new HashSet<Long>();
    }

    /**
     * 选择操作
     */
    public boolean toggleSelect(ImageItem item) {
        boolean result = false;
        synchronized (this) {
            // A placeholder counts as selected, so toggling an item mid-compression removes it and
            // cancels its task.
            int index = mSelectedInfos.indexOfKey(item.id);
            if (index >= 0) {
                result = onRemoveSelected(item);
            } else {
                result = onAddSelected(item);
            }
        }
        return result;
    }

    synchronized public boolean isItemSelected(long id) {
        return mSelectedInfos.indexOfKey(id) >= 0;
    }

    synchronized public int getSelectedItemCount() {
        return mSelectedInfos.size();
    }

    synchronized public SelectedInfo getSelectInfo(long id) {
        return mSelectedInfos.get(id);
    }

    @Override
    public void onFinish(ImageItem item, File file) {
        // A failed compression cancels the whole batch and falls back to plain mode;
        // cancellAllTasks has already set the count to zero, so setCompressImage(false) is not
        // blocked.
        if (file == null) {
            synchronized (this) {
                cancellAllTasks();
                mErrorSet.add(item.id);
            }
            mCallback.onFailed(ERROR_FAILED_COMPRESS);
            setCompressImage(false);
        } else {
            SelectedInfo info = new SelectedInfo();
            info.filename = file.getAbsolutePath();
            info.size = file.length();
            synchronized (this) {
                // The result is kept only if the item is still selected and its task is still
                // tracked. A task finishing after the item was removed or its batch was cancelled
                // is dropped and does not touch the count.
                if (mTasks.indexOfKey(item.id) >= 0 && addSelectInfoWithCheck(item.id, info)) {
                    removeFuture(item.id);
                    // The last task to finish reports the final total: with three tasks started,
                    // the third onFinish takes the count from 1 to 0 and fires onSuccessed, then
                    // onPostCompress.
                    if (mRunningCount.decrementAndGet() == 0) {
                        mCallback.onSuccessed(mTotalSelectedSize);
                        mCallback.onPostCompress();
                    }
                }
            }
        }
    }

    private void cancellAllTasks() {
        // Nothing is cancelled or reported unless a task is pending; the count is reset rather
        // than decremented per task, and the tracked futures are dropped so late results are
        // ignored.
        if (mRunningCount.get() > 0) {
            for (int i = 0; i < mTasks.size(); i++) {
                Future<?> task = mTasks.valueAt(i);
                task.cancel(true);
            }
            mTasks.clear();
            mRunningCount.set(0);
            mCallback.onPostCompress();
        }
    }

    /**
     * 当前选中
     */
    private boolean onAddSelected(ImageItem item) {
        boolean result = false;
        // Checks run in order: type, then size. With mMaxSize 1000, a 2500-byte file is too large
        // in either mode; in plain mode a 1500-byte compressible file gets ERROR_NEED_COMPRESS and
        // a non-compressible one gets ERROR_SIZE_TOO_LARGE.
        if (!mModel.isSupportType(item.mineType)) {
            mCallback.onFailed(ERROR_UNSUPPORT_TYPE);
        } else {
            File file = new File(item.data);
            long size = file.length();
            if (mIsCompressed) {//压缩模式
                if (size > mMaxSize * 2) {
                    mCallback.onFailed(ERROR_SIZE_TOO_LARGE);
                } else {
                    if (mModel.isSupportCompress(item.mineType)) {
                        //先添加空的占位
                        addEmptySelectInfo(item.id);
                        mSelectedItems.add(item);
                        // Only the first task of a batch announces onPreCompress.
                        if (mRunningCount.getAndIncrement() == 0) {
                            mCallback.onPreCompress();
                        }
                        // The task calls back onFinish on this manager, which fills the
                        // placeholder.
                        Future<?> future = mModel.getCompressedFile(item, this);
                        addFuture(item.id, future);
                        result = true;
                    } else {
                        // A type that cannot be compressed must fit under mMaxSize even in
                        // compress mode.
                        if (size > mMaxSize) {
                            mCallback.onFailed(ERROR_SIZE_TOO_LARGE);
                        } else {
                            addNoCompressItem(item, size);
                            result = true;
                        }
                    }
                }
            } else {
                if (size > mMaxSize * 2) {
                    mCallback.onFailed(ERROR_SIZE_TOO_LARGE);
                } else if (size > mMaxSize) {
                    //不压缩
                    int errorCode = ERROR_NEED_COMPRESS;
                    if (!mModel.isSupportCompress(item.mineType)) {
                        errorCode = ERROR_SIZE_TOO_LARGE;
                    }
                    mCallback.onFailed(errorCode);
                } else {
                    addNoCompressItem(item, size);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Adds the original file at its current size and reports the new total at once, since no task
     * is involved.
     */
    private void addNoCompressItem(ImageItem item, long size) {
        SelectedInfo info = new SelectedInfo();
        info.filename = item.data;
        info.size = size;
        addSelectInfo(item.id, info);
        mSelectedItems.add(item);
        mCallback.onSuccessed(mTotalSelectedSize);
    }

    /**
     * Handles real entries and placeholders alike; cancelFuture affects only an unfinished task.
     * Always returns true.
     */
    private boolean onRemoveSelected(ImageItem item) {
        removeSelectInfo(item.id);
        cancelFuture(item.id);
        mSelectedItems.remove(item);
        mCallback.onSuccessed(mTotalSelectedSize);
        return true;
    }

    private void addSelectInfo(long id, SelectedInfo info) {
        mSelectedInfos.put(id, info);
        mTotalSelectedSize += info.size;
    }

    /**
     * Used by onFinish: writes the compressed size only if the id still has an entry, so a
     * deselected item is not brought back.
     */
    private boolean addSelectInfoWithCheck(long id, SelectedInfo info) {
        boolean result = false;
        int index = mSelectedInfos.indexOfKey(id);
        if (index >= 0) {
            mSelectedInfos.put(id, info);
            mTotalSelectedSize += info.size;
            result = true;
        }
        return result;
    }

    private void addEmptySelectInfo(long id) {
        synchronized (mSelectedInfos) {
            mSelectedInfos.put(id, null);
        }
    }

    /**
     * A placeholder carries no size, so removing it leaves the total unchanged.
     */
    private void removeSelectInfo(long id) {
        SelectedInfo info = mSelectedInfos.get(id);
        mSelectedInfos.remove(id);
        if (info != null) {
            mTotalSelectedSize -= info.size;
        }
    }

    public boolean isCompressImage() {
        return mIsCompressed;
    }

    /**
     * Reads mRunningCount and mIsCompressed before taking the lock, so a switch requested
     * mid-batch is ignored and has to be requested again later.
     */
    public void setCompressImage(boolean isCompress) {
        //压缩或取消压缩的时候清空已经选中的集合
        //有压缩任务的话，就不做操作
        if (mRunningCount.get() > 0) {
            return;
        }
        if (mIsCompressed == isCompress) {
            return;
        }
        mIsCompressed = isCompress;
        if (mSelectedItems.size() > 0) {
            synchronized (this) {
                if (mIsCompressed) {
                    //压缩的话，通过异步进行压缩
                    mSelectedInfos.clear();
                    mTotalSelectedSize = 0;
                    // onPreCompress is sent even if no item supports compression; the check after
                    // the loop then closes it with onPostCompress. Compressible items get
                    // placeholders and the rest are re-added at their original size.
                    mCallback.onPreCompress();
                    for (ImageItem item : mSelectedItems) {
                        if (mModel.isSupportCompress(item.mineType)) {
                            addEmptySelectInfo(item.id);
                            mRunningCount.incrementAndGet();
                            Future<?> future = mModel.getCompressedFile(item, this);
                            addFuture(item.id, future);
                        } else {
                            directAddItem(item);
                        }
                    }
                    if (mRunningCount.get() == 0) {
                        mCallback.onPostCompress();
                    }
                } else {
                    //不压缩，需要判断存在大图；
                    boolean isExistBigFile = false;
                    // Compares the size of the original file, not of any compressed copy, with
                    // mMaxSize.
                    for (ImageItem item : mSelectedItems) {
                        File file = new File(item.data);
                        if (file.length() > mMaxSize) {
                            isExistBigFile = true;
                            mErrorSet.add(item.id);
                        }
                    }
                    // Any selected file over mMaxSize keeps compress mode on. Those items are
                    // marked as errors and the selection is kept; a placeholder left without a
                    // task takes its original file.
                    if (isExistBigFile) {
                        //有大图，就存在，不切换到不压缩状态
                        mCallback.onFailed(ERROR_EXIST_LARGE_FILE);
                        mIsCompressed = true;
                        for (ImageItem item : mSelectedItems) {
                            if (mSelectedInfos.get(item.id) == null) {
                                directAddItem(item);
                            }
                        }
                    } else {//都比较小，直接添加
                        // Every file fits, so each is re-added at its original size and the total
                        // is recomputed from zero.
                        mSelectedInfos.clear();
                        mTotalSelectedSize = 0;
                        for (ImageItem item : mSelectedItems) {
                            directAddItem(item);
                        }
                        mCallback.onSuccessed(mTotalSelectedSize);
                    }
                }
            }
        }
    }

    /**
     * Unlike addNoCompressItem, it leaves mSelectedItems and the callback alone; callers use it
     * for items already in the list.
     */
    private void directAddItem(ImageItem item) {
        File file = new File(item.data);
        long size = file.length();
        SelectedInfo info = new SelectedInfo();
        info.filename = item.data;
        info.size = size;
        addSelectInfo(item.id, info);
    }

    private void addFuture(long id, Future<?> future) {
        mTasks.put(id, future);
    }

    private void removeFuture(long id) {
        mTasks.remove(id);
    }

    /**
     * The count drops only for a task that is not yet done, and the removal that brings it to zero
     * fires onPostCompress.
     */
    private void cancelFuture(long id) {
        Future<?> future = mTasks.get(id);
        mTasks.remove(id);
        if (future != null && !future.isDone()) {
            future.cancel(true);
            if (mRunningCount.decrementAndGet() == 0) {
                mCallback.onPostCompress();
            }
        }
    }

    /**
     * 获取最终的选择结果
     */
    public List<ImageItem> getSelectedItems() {
        // Returns the live list in selection order, so the caller sees later changes, and any
        // change the caller makes affects this manager.
        return mSelectedItems;
    }

    /**
     * 清除有错误的结果记录
     */
    synchronized public void clearErrors() {
        mErrorSet.clear();
    }

    /**
     * 选择的文件是否存在错误
     */
    public boolean isItemHasError(ImageItem item) {
        synchronized (this) {
            boolean isContains = mErrorSet.contains(item.id);
            return isContains;
        }
    }

    /**
     * Cancels pending tasks, reporting onPostCompress first if any were running, then drops the
     * callback; mErrorSet and mTotalSelectedSize are not reset.
     */
    synchronized public void clear() {
        cancellAllTasks();
        mSelectedInfos.clear();
        mSelectedItems.clear();
        mCallback = null;
    }
}
