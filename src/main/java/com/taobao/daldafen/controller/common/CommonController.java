/*
 * Runs shared background work as submitted jobs and reports results only through MsgBus events.
 * One job fetches the shop QR code and shop data. Another drives a multi-stage video upload.
 * uploadVideo configures a single upload client on first use, cancels the previous task and
 * submits a StoppableRunnable. That runnable starts the file upload and polls its progress. It
 * then uploads the thumbnail to the CDN, and the CDN callback registers the video through an mtop
 * request. Each task reports through one reused UploadVideoEvent: progress 1–97 during the video
 * transfer, 98 when the video is done, 99 when the thumbnail is done and 100 with the final URL.
 * pauseUpload, resumeUpload and cancelUpload act only on the latest task, through volatile flags.
 */
package com.taobao.daldafen.controller.common;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdn;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.taobao.daldafen.common.constant.TaskStatus;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.ComTaobaoVideoAddRequest;
import com.taobao.daldafen.domain.ComTaobaoVideoAddResponse;
import com.taobao.daldafen.domain.ComTaobaoVideoAddResponseData;
import com.taobao.video.TBUploadClient;
import com.taobao.video.TBVcpConfig;

import java.io.File;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Common Controller中做一些公用的工作，例如作为公共任务执行器
 *
 */
public class CommonController extends BaseController {
    private static final String sTAG = "CommonController";

    /**
     * Created once by the first uploadVideo call and shared by every later task.
     */
    private TBUploadClient uploadClient;

    /**
     * The most recently submitted task; replaced on each uploadVideo call.
     */
    private StoppableRunnable uploadTask;

    /**
     * A static lock, so run() of any two tasks never overlaps, even across controller instances. A
     * new task waits until the cancelled one leaves run().
     */
    private static final Object lock = new Object();

    private AccountManager mAccountManager = AccountManager.getInstance();

    /**
     * Fields left null mean that step failed or threw.
     */
    public static class RequestShopQRCodeEvent extends MsgRoot {
        String errorString;
        String result;
        Shop shop;

        public Shop getShop() {
            return shop;
        }

        public String getErrorString() {
            return errorString;
        }

        public String getResult() {
            return result;
        }
    }

    private class StoppableRunnable implements TaskUploadToCdn.UploadToCdnCallBack, Runnable {

        /**
         * Volatile because the flags are set on the caller's thread and read by the job thread.
         */
        private volatile boolean stopRequested;
        private volatile boolean paused;

        TBUploadClient uploadClient;
        long userId;
        File thumbnailFile, videoFile;

        /**
         * The same event instance is mutated and reposted at every stage, so subscribers see its
         * latest state.
         */
        private UploadVideoEvent event = new UploadVideoEvent();

        public StoppableRunnable(long userId, TBUploadClient uploadClient,
                                 File thumbnailFile, File videoFile) {
            this.uploadClient = uploadClient;
            this.thumbnailFile = thumbnailFile;
            this.videoFile = videoFile;
            this.userId = userId;
        }

        public void stop() {
            this.stopRequested = true;
        }

        public boolean isStop() {
            return stopRequested;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return this.paused;
        }

        @Override
        public void run() {
            synchronized (lock) {

                // A task stopped before it starts returns without posting any event.
                if (isStop()) {
                    LogUtil.i(sTAG, "stop upload video task!");
                    return;
                }

                // A non-zero code means the client could not initialize; an ERROR event carries
                // the code.
                int code = uploadClient.upInitialize((int) TBVcpConfig.a().bj());
                if (code != 0) {
                    event.status = TaskStatus.ERROR;
                    event.setObj("Can not init taobao video upload client: " + String.valueOf(code));
                    LogUtil.e(sTAG, event.getObj().toString());
                    MsgBus.postMsg(event);
                    return;
                }

                if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.DAILY) {
                    uploadClient.upSetUploadEnv(1);
                }
                // Checked again after initialization, so the client is released and STOPPED is
                // posted.
                if (isStop()) {
                    LogUtil.i(sTAG, "stop upload video task!");
                    uploadClient.upRelease();
                    event.status = TaskStatus.STOPPED;
                    MsgBus.postMsg(event);
                    return;
                }
                event.uploadId = uploadClient.upStartFileUpload(videoFile.getAbsolutePath());
                pollUploadProgress(event);
                // pollUploadProgress leaves status RUNNING only on success; STOPPED and ERROR have
                // already been posted there.
                if (event.status != TaskStatus.RUNNING) {
                    return;
                }
                event.progress = 98;
                MsgBus.postMsg(event); //progress = 98 : video uploaded
                LogUtil.v(sTAG, "Upload video success," +
                        "start upload thumbnail... ");
                // The result arrives through this object's onFinish or onError callbacks.
                new TaskUploadToCdn().uploadToCdn(thumbnailFile.getAbsolutePath(),
                        "daldafen", null, this);

            }
        }

        @Override
        public void onFinish(String qnURL) {
            try {
                event.status = TaskStatus.RUNNING;
                event.progress = 99;
                MsgBus.postMsg(event);
                event.thumbnailURL = qnURL;
                LogUtil.v(sTAG, "Upload video's thumbnail success," +
                        "start request add video ... ");
                ComTaobaoVideoAddRequest addRequest = new ComTaobaoVideoAddRequest();
                addRequest.appkey = ConfigManager.getInstance()
                        .getLong("TV_APPKEY");
                addRequest.userId = userId;
                addRequest.uploadId = event.uploadId;
                addRequest.coverUrl = qnURL;
                addRequest.title = "Untitled";
                addRequest.tags = "daldafen";
                addRequest.description = "upload from daldafen";
                MtopResponse mtopResponse = MtopWrapper.buildByDataObj(userId, addRequest).syncRequest();
                if (mtopResponse.isApiSuccess()) {
                    ComTaobaoVideoAddResponseData data = (ComTaobaoVideoAddResponseData) MtopConvert.jsonToOutputDO(mtopResponse
                            .getBytedata(), ComTaobaoVideoAddResponse.class).getData();
                    publishVideoUrl(data.result);

                } else {
                    event.status = TaskStatus.ERROR;
                    event.setObj("Request mtop addVideo failed:"
                            + mtopResponse.toString());
                    MsgBus.postMsg(event);
                }
            } catch (Exception e) {
                event.status = TaskStatus.ERROR;
                event.setObj("Request mtop addVideo failed: " + e.getMessage());
                LogUtil.e(sTAG, event.getObj().toString(), e);
                MsgBus.postMsg(event);
            }
        }

        /**
         * Builds the playback URL from the user id and the returned video id, then posts FINISHED
         * at 100.
         */
        private void publishVideoUrl(long videoId) {
            String videoURL = String
                    .format("http://cloud.video.taobao.com/play/u/%s/p/2/e/6/t/1/d/%s/fv/2/%s.mp4",
                            userId, "ld", videoId);
            LogUtil.v(sTAG, "Video url: " + videoURL);
            event.videoURL = videoURL;
            event.progress = 100;
            event.status = TaskStatus.FINISHED;
            MsgBus.postMsg(event);
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            event.status = TaskStatus.ERROR;
            event.setObj("Can not upload thumbnail to cdn :" + errorCode
                    + "  ," + errorMsg + " ," + thumbnailFile);
            MsgBus.postMsg(event);
        }

        @Override
        public void onProgress(int progress) {
        }

        /**
         * The error code is read once before polling. Progress runs 0–1000, so 537 reports 53
         * percent. Only values 1–97 that differ from the last posted value are sent, because 98 is
         * posted after this method returns. On the first paused poll the transfer is stopped once;
         * the first unpaused poll after that resumes it. After 1000 the client is stopped and
         * released. A failed stop is an ERROR, while a failed release is only logged.
         */
        private void pollUploadProgress(UploadVideoEvent event) {
            int errorCode = uploadClient.upGetErrorCode();
            if (errorCode == 0) {
                event.status = TaskStatus.RUNNING;
                MsgBus.postMsg(event);
                int progress = uploadClient.upGetProgress();
                int oldPausedState = 0;
                while (progress != 1000) {

                    if (isStop()) {
                        uploadClient.upStop();
                        uploadClient.upRelease();
                        LogUtil.i(sTAG, "stop upload video task!");
                        event.status = TaskStatus.STOPPED;
                        MsgBus.postMsg(event);
                        return;
                    } else if (isPaused()) {
                        if (oldPausedState == 0) {
                            uploadClient.upStop();
                            LogUtil.i(sTAG, "pause upload video task!");
                            oldPausedState = 1;
                        }
                    } else if (oldPausedState != 0) {

                        int resumeResult = uploadClient.a("", 0L);
                        LogUtil.i(sTAG, "resume upload video task!" + resumeResult
                                + uploadClient.upGetErrorString());
                        oldPausedState = 0;
                    }

                    try {
                        // Polls every 500 ms; an interrupt is only printed and polling continues.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress = uploadClient.upGetProgress();
                    int progressPercent = progress / 10;
                    LogUtil.v(sTAG, "upload video progress: " + progress);
                    if (progressPercent > 0 && progressPercent < 98) {
                        // because 99 & 100 is for thumbnail uploading...
                        if (event.progress != progressPercent) {
                            event.status = TaskStatus.RUNNING;
                            event.progress = progressPercent;
                            MsgBus.postMsg(event);
                        }
                    }
                }

                int stopResult = uploadClient.upStop();
                if (stopResult != 0) {
                    event.status = TaskStatus.ERROR;
                    event.setObj("stop upload video failed: " + stopResult);
                    MsgBus.postMsg(event);
                    return;
                }
                int releaseResult = uploadClient.upRelease();
                if (releaseResult != 0) {
                    LogUtil.e(sTAG, "stop upload video failed: " + releaseResult);
                }

            } else {
                event.status = TaskStatus.ERROR;
                event.setObj("Upload video failed: " + errorCode);
                MsgBus.postMsg(event);
            }
        }
    }

    /**
     * Runs on a job thread. The shop is queried even when the QR request returns null. An
     * exception, such as a missing account, leaves the remaining fields null, and the event is
     * posted in every case.
     */
    public void requestShopQRCode2(final long userId) {
        submitJob("requestShopQRCode", new Runnable() {
            @Override
            public void run() {
                RequestShopQRCodeEvent event = new RequestShopQRCodeEvent();
                try {
                    Account account = mAccountManager.getAccount(userId);
                    ShopManager manager = new ShopManager();
                    APIResult<String> apiResult = manager.requestShopQRCode(account);
                    if (apiResult != null) {
                        event.errorString = apiResult.getErrorString();
                        event.result = apiResult.getResult();
                    }

                    Shop shop = manager.queryShop(account.getLongNick());
                    event.shop = shop;
                } catch (Exception e) {
                    LogUtil.e(sTAG, "requestShopQRCode() encountered exception!", e);
                }
                MsgBus.postMsg(event);

            }
        });
    }

    /**
     * Null files throw IllegalArgumentException to the caller. Otherwise the method returns true
     * once the task is submitted, or false if setup throws. Configuration runs only on the first
     * call.
     */
    public boolean uploadVideo(final long userId, final File videoFile,
                               final File thumbnailFile) {
        if (videoFile == null || thumbnailFile == null)
            throw new IllegalArgumentException("Video and thumbnail can not be null !");
        try {
            if (uploadClient == null) {
                ConfigManager configManager = ConfigManager.getInstance();
                // The login SDK app key, parsed to a long, and TV_APPKEY are handed to the shared
                // config object before the client is obtained.
                TBVcpConfig.a().bQ(
                        NumberUtils.toLong(configManager.getLoginSDKAppkey()));
                TBVcpConfig.a().bP(
                        configManager.getLong("TV_APPKEY"));
                uploadClient = TBUploadClient.a();
                File cacheDir = FileHelper.getExternalCacheDir(AppContext
                        .getInstance().getContext());
                if (cacheDir != null) {
                    String cachePath = cacheDir.getAbsolutePath();
                    // The cache path gets a trailing slash, so "/x/cache" becomes "/x/cache/".
                    if (!cachePath.endsWith("/"))
                        cachePath += "/";
                    int ret = uploadClient.upSetConfigPath(cachePath);
                    LogUtil.v(
                            sTAG,
                            "upload video config path: " + cachePath + " ,re: "
                                    + ret);
                }
            }
            // The old task is stopped before the reference is replaced; afterwards pause and
            // cancel could no longer reach it.
            cancelUpload();
            this.uploadTask = new StoppableRunnable(userId, uploadClient,
                    thumbnailFile, videoFile);
            uploadTask.thumbnailFile = thumbnailFile;
            uploadTask.videoFile = videoFile;
            submitJob("uploadVideo", uploadTask);
            return true;
        } catch (Exception e) {
            LogUtil.e(sTAG, "Upload video failed !", e);
            return false;
        }
    }

    /**
     * Does nothing before the first upload; the job thread reads the flag on its next poll.
     */
    public void pauseUpload() {
        if (uploadTask != null) {
            uploadTask.setPaused(true);
        }
    }

    public void resumeUpload() {
        if (uploadTask != null) {
            uploadTask.setPaused(false);
        }
    }

    public void cancelUpload() {
        if (uploadTask != null)
            uploadTask.stop();
    }

    public static class UploadVideoEvent extends MsgRoot {
        /**
         * Starts at STANDBY; only the runnable changes it.
         */
        public TaskStatus status = TaskStatus.STANDBY;
        public int progress;
        public String videoURL;
        public String thumbnailURL;
        public String uploadId;

        @Override
        public String toString() {
            return "UploadVideoEvent{" +
                    "status=" + status +
                    ", progress=" + progress +
                    ", videoURL='" + videoURL + '\'' +
                    ", thumbnailURL='" + thumbnailURL + '\'' +
                    ", uploadId='" + uploadId + '\'' +
                    "} ";
        }
    }
}
