/*
 * Uploads a local video through UploadVideoExecutor and, once the file is stored, either binds it
 * to a goods item or adds it as a standalone video, then reports the outcome to a
 * QNBindVideoListener. uploadVideo copies the biz code, biz type and local path, plus item id,
 * cover URL and title when a goods model is given, into UploadParams, and hands them to the
 * executor with an UploadCallbackQianiuImpl. That callback forwards scaled video progress to
 * TaskManager.updateProgress. On onVideoUploadCompleted it stores the file id and URL on the video
 * and runs the bind step; cover events do nothing.
 */
package com.taobao.taopai.business.module.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.qianniu.bind.QNBindVideoListener;
import com.taobao.taopai.business.qianniu.request.AddVideoParams;
import com.taobao.taopai.business.qianniu.request.AddVideoResultModel;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoResultModel;
import com.taobao.taopai.business.qianniu.upload.UploadParams;
import com.taobao.taopai.business.qianniu.upload.UploadVideoExecutor;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.DateUtil;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.logging.Log;

import java.util.List;

/**
 * 用来上传至桃拍云，同时绑定至千牛
 */
public class QNUploadManager {

    private final TaskManager taskManager;

    /**
     * Created lazily by the first uploadVideo call and reused by later calls on the same manager.
     */
    private UploadVideoExecutor mUploadVideoExecutor;
    private QNBindVideoListener taskCallback;
    private UploadParams uploadParams;

    public QNUploadManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void uploadVideo(GoodsListItemModel model, ShareVideoInfo video, List<VideoTagInfo> tagInfos, QNBindVideoListener listener) {

        this.taskCallback = listener;

        UploadParams uploadParams = new UploadParams();
        this.uploadParams = uploadParams;
        uploadParams.mUploadVideoBizCode = video.mUploadVideoBizCode;
        uploadParams.mBizType = video.mBizType;
        uploadParams.mLocalVideoPath = video.mLocalVideoPath;
        // A null model leaves mItemId unset, which later sends bindRelation down the addVideo
        // branch instead of bindGoods.
        if (null != model) {
            uploadParams.mItemId = model.itemId;
            uploadParams.mCoverUrl = model.picUrl;
            uploadParams.mTitle = model.title;
        }

        if (null == mUploadVideoExecutor) {
            mUploadVideoExecutor = new UploadVideoExecutor();
        }
        // The callback keeps its own reference to these params; the bind step reads mItemId and
        // the other goods fields from it.
        mUploadVideoExecutor.execute(uploadParams,
                                     new UploadCallbackQianiuImpl(taskManager, video, uploadParams, tagInfos, listener));
    }

    /**
     * Handles upload events for one video and drives the step that follows the upload;
     * videoProgress is its only state that changes after construction.
     */
    public static class UploadCallbackQianiuImpl implements UploadObservables.UploadCallback {

        private static final String TAG = "fxj";

        private final TaskManager taskManager;
        private final List<VideoTagInfo> tagInfos;
        ShareVideoInfo video;
        UploadParams uploadParams;
        QNBindVideoListener taskListener;

        public UploadCallbackQianiuImpl(@NonNull TaskManager taskManager, @NonNull ShareVideoInfo video, UploadParams uploadParams, List<VideoTagInfo> tagInfos, QNBindVideoListener listener) {
            this.taskManager = taskManager;
            this.video = video;
            this.uploadParams = uploadParams;
            this.taskListener = listener;
            this.tagInfos = tagInfos;
        }

        /**
         * Binds the uploaded file to the item in uploadParams, with the tag infos and the current
         * user id. On success the listener gets onCompleted with the file id. On failure it gets
         * onError with the file id and a null throwable, and the throwable goes only to the
         * tracker under "BindGoods".
         */
        private void bindGoods(String fileId, List<VideoTagInfo> tagInfos) {
            PublishModuleTracker.TRACKER.onPublishStart(video, "BindGoods");
            Log.i(TAG, "bindGoods: begin");
            DataService dataService = DataService.newInstance(null);
            String taobaoId = UserSessionSupport.getUserId();
            dataService
                    .bindGoods(fileId, uploadParams, tagInfos, taobaoId)
                    .subscribe((BindGoodsVideoResultModel bindGoodsVideoResultModel) -> {
                               Log.i(TAG, "QNUploadManager onBindSuccess: ");

                               if (taskListener != null)
                                   taskListener.onCompleted(video, fileId);
                               PublishModuleTracker.TRACKER.onPublishSuccess(video, "BindGoods");
                           },
                            throwable -> {
                                Log.i(TAG, "QNUploadManager onBindError: ");

                                if (taskListener != null)
                                    taskListener.onError(video, fileId, null);
                                PublishModuleTracker.TRACKER.onPublishError(video, "BindGoods", throwable);
                            });
        }

        /**
         * Picks the step after the upload: missing params or an empty file id end in onError(), an
         * empty item id adds a standalone video, and anything else binds goods.
         */
        private void bindRelation(String fileId, List<VideoTagInfo> tagInfos) {

            if (null == uploadParams || TextUtils.isEmpty(fileId)) {
                Log.w(TAG, "bindRelation: fileId null");
                onError();
                return;
            }

            DataService dataService = DataService.newInstance(null);

            // Example: uploadVideo was given a null goods model, so mItemId was never set and this
            // branch runs.
            if (TextUtils.isEmpty(uploadParams.mItemId)) {
                PublishModuleTracker.TRACKER.onPublishStart(video, "AddVideo");
                AddVideoParams addVideoParams = new AddVideoParams();
                addVideoParams.fileId = fileId;
                // The description and group are fixed, and the title is the current time as
                // DateUtil.now() returns it.
                addVideoParams.description = "千牛-淘拍";
                addVideoParams.groupId = 0;
                addVideoParams.title = DateUtil.now();
                dataService.addVideo(addVideoParams)
                        .subscribe((AddVideoResultModel addVideoResultModel) -> {
                                       if (taskListener != null)
                                           taskListener.onCompleted(video, fileId);

                                       PublishModuleTracker.TRACKER.onPublishSuccess(video, "AddVideo");
                                   },
                                throwable -> {

                                    if (taskListener != null)
                                        taskListener.onError(video, addVideoParams.fileId, throwable);
                                    PublishModuleTracker.TRACKER.onPublishError(video, "AddVideo", throwable);
                                });
            } else {
                bindGoods(fileId, tagInfos);
            }

        }

        /**
         * Caps reported progress below 100 until the bind step is done, e.g. 50 becomes 49 (49.5
         * truncated) and 100 becomes 99; the final 100 comes from the listener's completion, which
         * TaskManager.DaldafenTaskImpl dispatches.
         */
        private void updateProgress() {
            onProgress((int)(videoProgress * 0.99));
        }
        /**
         * Last raw percentage reported for the video file; set to 100 when the upload completes.
         */
        int videoProgress;

        @Override
        public void onCoverError(Throwable e) {

        }

        @Override
        public void onCoverProgress(int progress) {

        }

        @Override
        public void onCoverStart() {

        }

        @Override
        public void onCoverUploadCompleted(String url) {

        }

        /**
         * Reports failure with no file id and no throwable; bindRelation also calls it when the
         * file id or params are missing.
         */
        @Override
        public void onError() {
            Log.d(TAG, "QNUploadManager onError() called with: ");
            if (taskListener != null)
                taskListener.onError(video, null, null);
        }

        /**
         * Receives values that updateProgress has already scaled and passes them to TaskManager,
         * which forwards them to its listeners.
         */
        @Override
        public void onProgress(int progress) {
            Log.d(TAG, "QNUploadManager onProgress() called with: progress = [" + progress + "]");
            taskManager.updateProgress(video, progress);
        }

        /**
         * Only logs; completion reaches the listener through onVideoUploadCompleted and the bind
         * callbacks instead.
         */
        @Override
        public void onSuccess() {
            Log.d(TAG, " QNUploadManager onSuccess() called with: ");
        }

        @Override
        public void onVideoError(Throwable e) {
            // The cause is logged here but not passed on to the listener.
            Log.d(TAG, "QNUploadManager onVideoError()", e);
            if (taskListener != null)
                taskListener.onError(video, null, null);
        }

        @Override
        public void onVideoProgress(int progress) {
            videoProgress = progress;
            updateProgress();
        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoUploadCompleted(String fileid, String videoUrl) {
            Log.d(TAG, "QNUploadManager onVideoUploadCompleted: ");
            // Pushes progress to 99 first, then records the file id and URL on the shared video
            // object, so the bind step and listeners see them set.
            videoProgress = 100;
            updateProgress();
            video.fileId = fileid;
            video.fileUrl = videoUrl;
            bindRelation(fileid, tagInfos);
        }
    }
}
