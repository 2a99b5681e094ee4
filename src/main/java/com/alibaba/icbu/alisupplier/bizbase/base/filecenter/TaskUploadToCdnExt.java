/*
 * Uploads local files to a CDN through the shared uploader manager and reports to a weakly held
 * callback: onTaskStart once, then start, progress, success or error for each file, then
 * onTaskFinish once with the (path, URL) pairs and the failed paths. Each file becomes an
 * UploadFileInfo kept in a list so cancel() can cancel the pending ones. Successes and failures
 * are collected per batch, and checkAllFinish compares their combined count with the number of
 * files. isCancel is set both by cancel() and when the batch finishes, and is never cleared, so an
 * instance runs one batch; after that, uploadToCdn returns false and all further events are
 * silenced.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;
import com.brinoro.portal.UploaderDependencyImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 同时使用一个实例的话，会有互相取消的情况
 */
public class TaskUploadToCdnExt {
    private static final String TAG = "TaskUploadToCdnExt";
    private IUploaderManager uploaderManager;
    /**
     * Read from uploader callbacks and written by cancel() and checkAllFinish, hence volatile.
     */
    private volatile boolean isCancel;
    private List<UploadFileInfo> uploadFileInfoList;
    /**
     * Held weakly so a pending upload does not keep the callback's owner alive; every use checks
     * for a cleared reference and skips the event.
     */
    private WeakReference<UploadToCdnCallBack> uploadToCdnCallBack;


    /**
     * 取消全部正在进行的任务
     */
    public void cancel() {
        LogUtil.d(TAG, "cancel --");
        isCancel = true;
        // Before any batch has started there is nothing to cancel, so only the flag is set; the
        // list is dropped afterward, so a second cancel() does nothing more.
        if (uploadFileInfoList != null && uploaderManager != null) {
            for (UploadFileInfo item : uploadFileInfoList) {
                uploaderManager.cancelAsync(item);
            }
            uploadFileInfoList.clear();
            uploadFileInfoList = null;
        }
    }

    /**
     * 批量上传文件到cdn
     *
     * @param filePathList 本地文件路径集合
     * @param bizType 业务类型
     * @param userId 用户id
     * @param uploadToCdnCallBack 回调 asyn 可为空
     * @return 是否开始上传
     */
    public boolean uploadToCdn(List<String> filePathList, String bizType, String userId, UploadToCdnCallBack uploadToCdnCallBack) {
        //参数验证
        LogUtil.d(TAG, "uploadToCdn -- " + (filePathList == null ? 0 : filePathList.size()));
        if (filePathList == null || filePathList.size() == 0 || isCancel) {
            return false;
        }

        //初始化
        uploaderManager = UploaderCreator.get();

        // The manager from UploaderCreator is shared and initialized once. Its environment is
        // shared as well (TaskUploadToCdn.uploadEnvironment) and created by the instance that
        // performs the initialization, so every instance sets the user id on it.
        if (!uploaderManager.isInitialized()) {
            TaskUploadToCdn.uploadEnvironment = new QNUploadEnvironment(AppContext.getInstance().getContext());

            // 初始化
            uploaderManager.initialize(AppContext.getInstance().getContext(), new UploaderDependencyImpl(AppContext.getInstance().getContext(), TaskUploadToCdn.uploadEnvironment));
        }

        // Null when the manager was initialized without TaskUploadToCdn.uploadEnvironment being
        // assigned; the user id is then not applied.
        if (TaskUploadToCdn.uploadEnvironment != null) {
            TaskUploadToCdn.uploadEnvironment.setUserId(userId);
        }

        //回调
        this.uploadToCdnCallBack = new WeakReference<UploadToCdnCallBack>(uploadToCdnCallBack);
        //开始上传
        uploadFileInfoList = new ArrayList<>();
        final List<Pair<String, String>> sList = new ArrayList<Pair<String, String>>();
        final List<String> fList = new ArrayList<String>();
        // Total that checkAllFinish waits for; duplicate paths still count as separate files.
        final int totalSize = filePathList.size();
        // Fires synchronously, before any upload is queued.
        if (this.uploadToCdnCallBack != null && this.uploadToCdnCallBack.get() != null) {
            this.uploadToCdnCallBack.get().onTaskStart();
        }

        for (String filePath : filePathList) {
            final UploadFileInfo uploadFileInfo = new UploadFileInfo();
            uploadFileInfo.setBizType(bizType);
            uploadFileInfo.setFilePath(filePath);
            uploadFileInfoList.add(uploadFileInfo);

            uploaderManager.uploadAsync(uploadFileInfo, new ITaskListener() {
                @Override
                public void onStart(IUploaderTask iUploaderTask) {
                    LogUtil.d(TAG, "onStart -- " + uploadFileInfo.getFilePath());
                    UploadToCdnCallBack callBack = TaskUploadToCdnExt.this.uploadToCdnCallBack != null ? TaskUploadToCdnExt.this.uploadToCdnCallBack.get() : null;
                    if (callBack != null && !isCancel) {
                        callBack.onFileStart(uploadFileInfo.getFilePath());
                    }
                }

                @Override
                public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                    LogUtil.d(TAG, "onFinish -- " + iUploaderTask.getFilePath() + "  " + iTaskResult.getFileUrl());
                    // Recorded even after cancellation or when the callback is gone, so the lists
                    // reflect everything the uploader reported.
                    sList.add(new Pair<>(iUploaderTask.getFilePath(), iTaskResult.getFileUrl()));
                    UploadToCdnCallBack callBack = TaskUploadToCdnExt.this.uploadToCdnCallBack != null ? TaskUploadToCdnExt.this.uploadToCdnCallBack.get() : null;
                    if (callBack != null && !isCancel) {
                        callBack.onFileFinish(iUploaderTask.getFilePath(), iTaskResult.getFileUrl());
                        // Completion is only checked while a callback is alive and not cancelled,
                        // so without a callback onTaskFinish is never reached and the batch is
                        // never marked finished.
                        checkAllFinish(sList, fList, totalSize);
                    }
                }

                @Override
                public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                    LogUtil.d(TAG, "onError -- " + uploadFileInfo.getFilePath() + "  " + taskError.info);
                    AuthService authService = ServiceManager.getInstance().getService(AuthService.class);

                    // A session-expired code, matched as a substring, triggers a login refresh for
                    // the foreground account after the event is tracked, provided an AuthService
                    // is registered; the file still counts as failed.
                    if (taskError.code != null && taskError.code.contains("FAIL_SYS_SESSION_EXPIRED") && authService != null) {
                        String loginId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                        IcbuTrack.icbuMonitorTrack("LogoutDialog",
                                new TrackMap("entry", "TaskUploadToCdnExt")
                                        .addMap("loginId", loginId)
                                        .addMap("code", taskError.code)
                        );
                        authService.refreshLoginInfo(loginId, "TaskUploadToCdnExt");
                    }
                    // Recorded before the callback check, for the same reason as successes.
                    fList.add(uploadFileInfo.getFilePath());
                    UploadToCdnCallBack callBack = TaskUploadToCdnExt.this.uploadToCdnCallBack != null ? TaskUploadToCdnExt.this.uploadToCdnCallBack.get() : null;
                    if (callBack != null && !isCancel) {
                        callBack.onFileError(uploadFileInfo.getFilePath(), taskError.code, taskError.info);
                        checkAllFinish(sList, fList, totalSize);
                    }
                }

                @Override
                public void onProgress(IUploaderTask iUploaderTask, int i) {
                    LogUtil.d(TAG, "onProgress -- " + uploadFileInfo.getFilePath() + "  " + i);
                    UploadToCdnCallBack callBack = TaskUploadToCdnExt.this.uploadToCdnCallBack != null ? TaskUploadToCdnExt.this.uploadToCdnCallBack.get() : null;
                    if (callBack != null && !isCancel) {
                        callBack.onFileProgress(uploadFileInfo.getFilePath(), i);
                    }

                }

                // Wait, resume, pause and cancel events are not reported to the callback and do
                // not count toward completion.
                @Override
                public void onWait(IUploaderTask iUploaderTask) {

                }

                @Override
                public void onResume(IUploaderTask iUploaderTask) {

                }

                @Override
                public void onPause(IUploaderTask iUploaderTask) {

                }

                @Override
                public void onCancel(IUploaderTask iUploaderTask) {

                }
            }, null);
        }


        return true;
    }

    /**
     * Synchronized on the instance so the count comparison and the finish notification run for one
     * caller at a time. Example: with 3 files, 2 successes and 1 failure give 2 + 1 >= 3, so
     * onTaskFinish fires with both lists.
     */
    private synchronized void checkAllFinish(List<Pair<String, String>> sList, List<String> fList, int totalSize) {
        int sSize = sList == null ? 0 : sList.size();
        int fSize = fList == null ? 0 : fList.size();
        if ((sSize + fSize) >= totalSize) {
            // Marks the batch done, which silences later events from it and makes the instance
            // refuse new batches.
            isCancel = true;
            UploadToCdnCallBack callBack = uploadToCdnCallBack != null ? uploadToCdnCallBack.get() : null;
            if (callBack != null) {
                LogUtil.d(TAG, "onTaskFinish -- " + "sSize " + sSize + " fSize " + fSize);
                callBack.onTaskFinish(sList, fList);
            }
        }
    }

    public interface UploadToCdnCallBack {
        void onTaskStart();

        void onFileStart(String filePath);

        void onFileFinish(String filePath, String fileUrl);

        void onFileProgress(String filePath, int progress);

        void onFileError(String filePath, String errorCode, String errorMsg);

        void onTaskFinish(List<Pair<String, String>> success, List<String> fail);
    }
}
