/*
 * Drives the status text, progress percentage and tap action of a chat bubble for a file sent
 * between the user's own devices, using the download state that an ECloundFileDownloadController
 * reports. onBindView builds a RemoteFile from the message, asks the controller for its task id
 * and current status, and registers the shared listener on that task. updateDownloadStatus maps
 * the status to labels and a new click handler. Listener callbacks for the bound task store the
 * new status and either ask the Callback to refresh or redraw directly. The nested handler
 * performs the download, pause, redownload or open action chosen when the bubble was drawn.
 */
package com.taobao.daldafen.module.im.ui.chat;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.download.AbsDownloadListener;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadResult;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadTask;
import com.alibaba.icbu.alisupplier.bizbase.base.download.ECloundFileDownloadController;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.im.domain.WWMyComputerMessage;

import java.io.File;

public class MyDeviceFileView {
    private static final String TAG = "MyDeviceFileView";
    private Callback mListener;
    private View mBodyView;
    private TextView mStatusView;
    private TextView mDownloadStatusView;
    /**
     * Null means the controller knows no task for the file; it draws the initial "sent" or "not
     * downloaded" prompt with a download action. onCanceled and reDownload both reset it to null.
     */
    private DownloadStatus downloadStatus;
    private long userId;
    private boolean isSelf;
    private RemoteFile remoteFile;
    /**
     * Id of the task this instance currently follows; callbacks carrying any other id are ignored,
     * so events for a previously bound message have no effect.
     */
    private String taskId;
    private ECloundFileDownloadController eCloundFileDownloadController;

    /**
     * A single listener object per view is added and removed by task id, which lets onBindView
     * detach it from an earlier task. Each callback checks the id, records the matching status,
     * then refreshes through mListener when one is set and otherwise redraws the stored views.
     */
    public AbsDownloadListener absDownloadListener = new AbsDownloadListener() {
        @Override
        public void onWaiting(DownloadTask task) {
            LogUtil.d(TAG, "onWaiting -- " + task.getName());
            if (task.getId().equals(taskId)) {
                downloadStatus = DownloadStatus.WAITING;
                if (mListener != null) {
                    mListener.notifyDataSetChanged();
                } else {
                    updateDownloadStatus();
                }
            }
        }

        @Override
        public void onDownloading(DownloadTask task) {
            LogUtil.d(TAG, "onDownloading -- " + task.getName());
            if (task.getId().equals(taskId)) {
                downloadStatus = DownloadStatus.DOWNLOADING;
                if (mListener != null) {
                    mListener.notifyDataSetChanged();
                } else {
                    updateDownloadStatus();
                }
            }
        }

        @Override
        public void onError(DownloadTask task, DownloadResult result) {
            LogUtil.d(TAG, "onError -- " + task.getName());
            if (task.getId().equals(taskId)) {
                downloadStatus = DownloadStatus.ERROR;
                // The controller's error message is shown as a toast before the bubble switches to
                // its error state.
                ToastUtils.showShort(AppContext.getInstance().getContext(), result.getMsg());
                if (mListener != null) {
                    mListener.notifyDataSetChanged();
                } else {
                    updateDownloadStatus();
                }
            }
        }

        @Override
        public void onComplete(DownloadTask task) {
            LogUtil.d(TAG, "onComplete -- " + task.getName());
            if (task.getId().equals(taskId)) {
                downloadStatus = DownloadStatus.COMPLETE;
                if (mListener != null) {
                    mListener.notifyDataSetChanged();
                } else {
                    updateDownloadStatus();
                }
            }
        }

        @Override
        public void onPaused(DownloadTask task) {
            LogUtil.d(TAG, "onPaused -- " + task.getName());
            if (task.getId().equals(taskId)) {
                downloadStatus = DownloadStatus.PAUSED;
                if (mListener != null) {
                    mListener.notifyDataSetChanged();
                } else {
                    updateDownloadStatus();
                }
            }
        }

        @Override
        public void onCanceled(DownloadTask task) {
            LogUtil.d(TAG, "onCanceled -- " + task.getName());
            if (task.getId().equals(taskId)) {
                // Cancelling maps to null rather than to a status, so the bubble returns to its
                // initial download prompt.
                downloadStatus = null;
                if (mListener != null) {
                    mListener.notifyDataSetChanged();
                }else {
                    updateDownloadStatus();
                }
            }
        }
    };

    /**
     * When a Callback is given, every status change is reported through it and this view does not
     * redraw its own stored views.
     */
    public interface Callback {
        void notifyDataSetChanged();
    }

    /**
     * isSelf picks the "sent" label for the null, ERROR and COMPLETE states instead of the
     * receiver-side wording.
     */
    public MyDeviceFileView(ECloundFileDownloadController eCloundFileDownloadController, Callback callback, boolean isSelf) {
        this.eCloundFileDownloadController = eCloundFileDownloadController;
        mListener = callback;
        this.isSelf = isSelf;
    }

    public void onBindView(View mBodyView, TextView statusView, TextView downloadStatusView,
                           WWMyComputerMessage message, long userId){
        RemoteFile remoteFile = new RemoteFile();
        remoteFile.setUserId(userId);
        remoteFile.setFileName(message.getContentTitle());
        remoteFile.setFileId(message.getContentId());
        remoteFile.setSpaceId(message.getSpaceId());
        remoteFile.setExtension(message.getExtension());
        // The controller derives the task id from the file built above; the id is then compared
        // with the one from the previous bind.
        String taskId = eCloundFileDownloadController.getDownloadTaskId(remoteFile);

        // When this instance is re-bound to a different file, the listener is taken off the old
        // task so its events stop reaching this view; the first bind has no previous id and skips
        // this step.
        if (this.taskId != null && !this.taskId.equals(taskId)) {
            eCloundFileDownloadController.removeDownloadListener(this.taskId, absDownloadListener);
        }
        this.userId = userId;
        this.remoteFile = remoteFile;
        this.taskId = taskId;
        // The starting status comes from the controller, so a download that is already running,
        // paused or finished is shown correctly before any callback arrives.
        downloadStatus = eCloundFileDownloadController.getFileStatus(remoteFile);
        eCloundFileDownloadController.addDownloadListener(this.taskId, absDownloadListener);
        this.mBodyView = mBodyView;
        this.mStatusView = statusView;
        this.mDownloadStatusView = downloadStatusView;
        // Draws at once with the status just fetched, since no callback may follow for an idle
        // task.
        updateDownloadStatus();
    }


    /**
     * Starts a download without a tap, but only while no task exists for the file; every other
     * state is left alone. It needs onBindView first, because the handler uses the bound
     * remoteFile. onClick ignores the view it is given.
     */
    public void downloadMessage() {
        if (downloadStatus == null) {
            new OnClickDownloadBtnListener(this, remoteFile, OnClickDownloadBtnListener.ACTION_DOWNLOAD, eCloundFileDownloadController).onClick(mBodyView);
        }
    }

    /**
     * Sets the status label, the percentage label and a new click handler on every redraw,
     * replacing the previous handler so a tap acts on the state shown. Example: PAUSED with a
     * controller percentage of 40 shows the paused label and "40%", and a tap resumes through the
     * download action.
     */
    private void updateDownloadStatus() {
        if (downloadStatus == null) {
            if (isSelf) {
                mStatusView.setText(R.string.device_file_sended);
            } else {
                mStatusView.setText(R.string.device_file_undownload);
            }
            mBodyView.setOnClickListener(new OnClickDownloadBtnListener(this, remoteFile, OnClickDownloadBtnListener.ACTION_DOWNLOAD, eCloundFileDownloadController));
            mDownloadStatusView.setText("");
        } else {
            switch (downloadStatus) {
                case DOWNLOADING:
                    mStatusView.setText(R.string.device_file_downloading);
                    // The percentage appears only for DOWNLOADING, WAITING and PAUSED; the other
                    // states clear it to an empty string.
                    mDownloadStatusView.setText(eCloundFileDownloadController.getDownloadedPercent(remoteFile) + "%");
                    // Tapping while a download is running or waiting pauses it.
                    mBodyView.setOnClickListener(new OnClickDownloadBtnListener(this, remoteFile, OnClickDownloadBtnListener.ACTION_PAUSE, eCloundFileDownloadController));
                    break;
                case WAITING:
                    mStatusView.setText(R.string.device_file_waiting);
                    mDownloadStatusView.setText(eCloundFileDownloadController.getDownloadedPercent(remoteFile) + "%");
                    mBodyView.setOnClickListener(new OnClickDownloadBtnListener(this, remoteFile, OnClickDownloadBtnListener.ACTION_PAUSE, eCloundFileDownloadController));
                    break;
                case PAUSED:
                    mStatusView.setText(R.string.device_file_paused);
                    mDownloadStatusView.setText(eCloundFileDownloadController.getDownloadedPercent(remoteFile) + "%");
                    mBodyView.setOnClickListener(new OnClickDownloadBtnListener(this, remoteFile, OnClickDownloadBtnListener.ACTION_DOWNLOAD, eCloundFileDownloadController));
                    break;
                case ERROR:
                    if (isSelf) {
                        mStatusView.setText(R.string.device_file_sended);
                    } else {
                        mStatusView.setText(R.string.download_error);
                    }
                    mDownloadStatusView.setText("");
                    // Tapping after an error cancels the old task and starts over through
                    // reDownload.
                    mBodyView.setOnClickListener(new OnClickDownloadBtnListener(this, remoteFile, OnClickDownloadBtnListener.ACTION_REDOWNLOAD, eCloundFileDownloadController));
                    break;
                case COMPLETE:
                    if (isSelf) {
                        mStatusView.setText(R.string.device_file_sended);
                    } else {
                        mStatusView.setText(R.string.device_file_downloading);
                    }
                    mDownloadStatusView.setText("");
                    // Tapping a completed file opens it, or downloads it again if it has gone from
                    // disk.
                    mBodyView.setOnClickListener(new OnClickDownloadBtnListener(this, remoteFile, OnClickDownloadBtnListener.ACTION_VIEW, eCloundFileDownloadController));
                    break;
                // Any other status leaves the labels and click handler from the previous draw in
                // place.
                default:
                    break;
            }
        }
    }


    /**
     * Static handler that names its owning view explicitly through downloadBtn, which reDownload
     * needs in order to reset and redraw that view. The action is fixed when the handler is built,
     * so each redraw creates a new handler.
     */
    private static class OnClickDownloadBtnListener implements View.OnClickListener {
        private static final int ACTION_VIEW = 0;
        private static final int ACTION_DOWNLOAD = 1;
        private static final int ACTION_PAUSE = 2;
        private static final int ACTION_REDOWNLOAD = 3;
        int action;
        RemoteFile remoteFile;
        MyDeviceFileView downloadBtn;
        ECloundFileDownloadController eCloundFileDownloadController;
        public OnClickDownloadBtnListener(MyDeviceFileView downloadBtn, RemoteFile remoteFile, int action, ECloundFileDownloadController eCloundFileDownloadController) {
            this.action = action;
            this.remoteFile = remoteFile;
            this.downloadBtn = downloadBtn;
            this.eCloundFileDownloadController = eCloundFileDownloadController;
        }

        @Override
        public void onClick(View v) {
            LogUtil.d(TAG, "onClick -- " + action);
            // An action value outside the four constants does nothing.
            switch (action) {
                case ACTION_DOWNLOAD:
                    download();
                    break;
                case ACTION_VIEW:
                    view();
                    break;
                case ACTION_PAUSE:
                    eCloundFileDownloadController.pause(remoteFile);
                    break;
                case ACTION_REDOWNLOAD:
                    reDownload();
                    break;
            }
        }

        private void download() {
            // External storage must be mounted; otherwise a toast is shown and the controller is
            // never asked to download.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.download_error_sdcard_not_exist);
                return;
            }
            // A false result means the task could not be added and is reported by a toast. On
            // success, progress arrives later through the listener callbacks.
            if (!eCloundFileDownloadController.download(remoteFile.getUserId(), remoteFile)) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.download_add_failed);
            }
        }

        /**
         * 重新下载
         */
        private void reDownload() {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.download_error_sdcard_not_exist);
                return;
            }
            // The old task is cancelled first, then the owner is reset to null and redrawn, so the
            // bubble shows the initial prompt before callbacks for the new download arrive.
            eCloundFileDownloadController.cancelTask(remoteFile);
            downloadBtn.downloadStatus = null;
            downloadBtn.updateDownloadStatus();
            if (!eCloundFileDownloadController.download(remoteFile.getUserId(), remoteFile)) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.download_add_failed);
            }
        }

        private void view() {
            String path = eCloundFileDownloadController.getFilePath(remoteFile);
            // A missing path, or a file removed from disk since the download, starts a fresh
            // download instead of opening.
            if (path == null || !(new File(path)).exists()) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.file_lost_and_re_download);
                reDownload();
            } else {
                Intent openFileIntent = FileTools.getOpenFileIntent(path);
                // A null intent means FileTools offers no way to open this file, which gets its
                // own message.
                if (openFileIntent != null) {
                    // startActivity throwing, for example when no app handles the intent, is
                    // reported as "no app can open the file" rather than crashing.
                    try {
                        AppContext.getInstance().getContext().startActivity(openFileIntent);
                    } catch (Exception e) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.download_no_app_can_open_file);
                    }
                } else {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.file_can_not_open);
                }
            }
        }

    }
}
