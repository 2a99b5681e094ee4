/*
 * Uploads one local file per call to the CDN through the shared uploader manager and turns the
 * uploader's task events into three callbacks. uploadToCdn first calls initUploaderManager, which
 * initializes the manager on first use and stamps the user id on the static environment, then
 * builds an UploadFileInfo and starts an asynchronous upload. The listener forwards progress, the
 * file URL on success, and the error code and message on failure. A session-expired failure also
 * records a monitor event and asks AuthService to refresh login. cancel stops the current task and
 * sets a flag that silences later success and error callbacks.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;
import com.brinoro.portal.UploaderDependencyImpl;

public class TaskUploadToCdn {
    /**
     * Replaced on every uploadToCdn call, so cancel reaches only the most recent upload; cancel
     * sets it to null, and a second cancel then skips the manager call.
     */
    private UploadFileInfo uploadFileInfo;

    /**
     * The environment of the shared uploader, made by whichever of TaskUploadToCdn and
     * TaskUploadToCdnExt initializes it; each upload sets its user id on it.
     */
    static QNUploadEnvironment uploadEnvironment;

    private IUploaderManager uploaderManager;

    private String result;
    /**
     * volatile so a cancel() write is seen by listener callbacks on whichever thread runs them; it
     * is never reset, so after a cancel this instance reports no success or error for any later
     * upload either.
     */
    private volatile boolean isCancel;

    /**
     * 取消上传
     */
    public void cancel() {
        if (null != uploadFileInfo && null != uploaderManager) {
            uploaderManager.cancelAsync(uploadFileInfo);
            uploadFileInfo = null;
        }
        // Set even when nothing was started, which still silences callbacks of an upload begun
        // afterwards.
        isCancel = true;
    }

    public void initUploaderManager(String userId) {
        uploaderManager = UploaderCreator.get();
        // The uploader is shared. Only the instance that initializes it creates the environment,
        // which every later instance reuses.
        if (!uploaderManager.isInitialized()) {
            uploadEnvironment = new QNUploadEnvironment(AppContext.getInstance().getContext());
            // 执行uploader初始化流程
            uploaderManager.initialize(AppContext.getInstance().getContext(),
                                       new UploaderDependencyImpl(AppContext.getInstance().getContext(),
                                                                  uploadEnvironment));
        }
        // uploadEnvironment is null when the manager was already initialized before this class
        // created one; the user id is then not recorded.
        if (null != uploadEnvironment) {
            uploadEnvironment.setUserId(userId);
        }
    }

    /**
     * 上传本地文件到CDN
     *
     * @param filePath      本地文件路径
     * @param bizType       业务类型
     * @param userId        用户ID
     * @param callBack      上传回调
     *
     * @return 是否已发起上传
     */
    public boolean uploadToCdn(String filePath, String bizType, String userId,
                               final UploadToCdnCallBack callBack) {
        // Only a null path is rejected here; an empty or missing file still goes to the uploader,
        // and true means the upload was started, not that it succeeded.
        if (null == filePath) {
            return false;
        }
        // Must run before uploadAsync, which needs uploaderManager assigned and the environment
        // carrying the current user id.
        initUploaderManager(userId);
        uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setBizType(bizType);
        uploadFileInfo.setFilePath(filePath);

        // 异步上传，上传失败或者成功通过 ITaskListener 中的 onFailure 或者 onSuccess 进行回调。
        uploaderManager.uploadAsync(uploadFileInfo, new ITaskListener() {
            @Override
            public void onStart(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onWait(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onProgress(IUploaderTask iUploaderTask, int i) {
                // Progress is forwarded even after cancel, unlike success and error; the value is
                // passed on in the uploader's own scale.
                if (null != callBack) {
                    callBack.onProgress(i);
                }
            }

            @Override
            public void onPause(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onResume(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                // 上传成功，成功路径通过iTaskResult.getFileUrl获取
                if (null != callBack && !isCancel) {
                    callBack.onFinish(iTaskResult.getFileUrl());
                }
            }

            @Override
            public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                // 上传失败，错误信息在taskError中获取
                AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
                // session过期
                String code = taskError.code;
                // A substring match, so any code containing that text counts; with no AuthService
                // the refresh is skipped but the error is still reported below.
                if (null != code && code.contains("FAIL_SYS_SESSION_EXPIRED") && authService != null) {
                    // This local shadows the userId parameter: the refresh uses the foreground
                    // account's long nick, not the id given to uploadToCdn.
                    String userId =
                        CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                    IcbuTrack.icbuMonitorTrack("LogoutDialog",
                                               new TrackMap("entry", "TaskUploadToCdn")
                                                   .addMap("loginId", userId)
                                                   .addMap("code", taskError.code));
                    authService.refreshLoginInfo(userId, "TaskUploadToCdn");
                }

                // Runs after the refresh request, so a session-expired failure still reaches the
                // caller as an ordinary error.
                if (null != callBack && !isCancel) {
                    callBack.onError(taskError.code, taskError.info);
                }
            }

            @Override
            public void onCancel(IUploaderTask iUploaderTask) {

            }
        }, null);

        return true;
    }

    /**
     * onProgress may arrive after cancel; onFinish and onError are called only while the task has
     * not been cancelled.
     */
    public interface UploadToCdnCallBack {
        void onProgress(int progress);

        void onFinish(String url);

        void onError(String code, String errorMsg);
    }

}
