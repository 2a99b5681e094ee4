/*
 * Runs a composed video through up to three stages, merge (export), upload and publish, as chosen
 * by flags, and reports start, progress, completion and errors to a SyncPublishListener. start
 * runs the first enabled stage. When merging, onExporterCompletion saves the output path into the
 * TaopaiParams and ShareVideoInfo and then chains into publish, or into upload when publish is
 * off. Merge progress is reported as 0–50 and upload task progress from the UploadManagerClient as
 * 50–100. setData, and for a non-trivial merge setSessionClient and setSessionBootstrap, must
 * precede start, since the stages read those fields; cancel stops whichever stage handles exist.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.ShareMainNewActivity;
import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftService;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.media.CompositionExporter;

import io.reactivex.disposables.Disposable;

import java.io.File;

/*
 * MERGE
 * UPLOAD
 * PUBLISH
 */
public class MUPManager implements TaskListener {

    private final Context mContext;
    /**
     * Stage flags from the constructor; sync picks between subscribing to the publish result and
     * queueing a local task on uploadClient.
     */
    private boolean merge, upload, publish, sync;
    private String draftKey;
    private ScenePublish scene;
    private SyncPublishListener mListener;
    /**
     * Exporter for the current merge; stays null for a trivial merge.
     */
    private CompositionExporter mTPMergeThread;
    private PublishTracker mUploadTracker;
    private AssetManager assets;
    private SessionClient mSessionClient;
    private SessionBootstrap mSessionBootstrap;
    private Project mProject;
    private Disposable mPublishDisposable;
    private Disposable mUploadDisposable;
    private TaopaiParams mTaopaiParams;
    private ShareVideoInfo mShareVideoInfo;
    private UploadManagerClient uploadClient;
    /**
     * Highest merge percent reported so far; progress values below it are dropped.
     */
    private int progress_merge ;

    /**
     * @param merge true包括合成过程
     * @param upload true包括上传过程
     * @param publish true包括发布过程
     * @param sync true使用同步发布 false使用异步发布
     */
    public MUPManager(Context context,
                      boolean merge,
                      boolean upload,
                      boolean publish,
                      boolean sync,
                      ScenePublish scene,
                      String draftKey,
                      PublishTracker uploadTracker) {
        mContext = context;
        this.merge = merge;
        this.upload = upload;
        this.publish = publish;
        this.sync = sync;
        this.scene = scene;
        this.draftKey = draftKey;
        mUploadTracker = uploadTracker;
        assets = mContext.getAssets();
        // Registers itself as the client's TaskListener so queued task progress and errors come
        // back through onProgress and onError.
        uploadClient = new UploadManagerClient(context);
        uploadClient.addTaskListener(this);
    }

    private void merge() {
        long fileSizeMax = OrangeUtil.getUploadFileSizeMax(OrangeConfig.getInstance());
        // Export is skipped only when the project passes ProjectCompat's trivial check against the
        // configured size limit and the device runs below Android 10 (Q).
        boolean isTrivial = ProjectCompat.isTrivial(mProject, fileSizeMax) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        if (mListener != null) {
            mListener.onStart(TYPE.MEARGE);
        }
        if (isTrivial) {
            // Completion runs synchronously here with a null exporter, after the onStart call
            // above.
            onExporterCompletion(null, ProjectCompat.getTrivialPath(mProject));
        } else {
            mProject.setVideoEncodeQuality(mTaopaiParams.getPublishVideoQuality());
            // The exporter calls back into onExporterError, onExporterCompletion and
            // onExporterProgress, and the completion handler then starts the next stage.
            mTPMergeThread = mSessionBootstrap.createExporter(mSessionClient);
            mTPMergeThread.setShardMask(-131073);
            mTPMergeThread.setOnErrorCallback(this::onExporterError);
            mTPMergeThread.setOnCompletionCallback(this::onExporterCompletion);
            mTPMergeThread.setOnProgressCallback(this::onExporterProgress);
            File videoOutputPath = ProjectCompat.createVideoOutputPath(mContext, mProject);
            mTPMergeThread.setOutputPath(videoOutputPath);
            mTPMergeThread.start();
        }
        // Reset for each merge so the monotonic check in onExporterProgress starts from zero.
        progress_merge = 0;
    }

    /**
     * Called with the output path for both the exported and the trivial case.
     */
    private void onExporterCompletion(CompositionExporter exporter, String outPath) {

        // A non-empty draftKey means the draft is removed once merging completes.
        if (!TextUtils.isEmpty(draftKey) && !draftKey.equals("")) {
            DraftService.runDeleteDraft(mContext, draftKey);
        }

        // Defaults to saving when no project was set.
        boolean isSaveEnabled = true;//是否保存视频
        if (mProject != null) {
            isSaveEnabled = ProjectCompat.isSaveEnabled(mProject);
        }

        if (outPath != null && isSaveEnabled) {
            TPFileUtils.createVideoInMediaStore(mContext, new File(outPath));
        }
        // Later stages read the merged path from these two objects.
        mTaopaiParams.videoPath = outPath;
        mShareVideoInfo.mLocalVideoPath = outPath;

        // When upload or publish follows and there is no network, the merged file is still saved,
        // but upload and publish are not attempted and onError fires.
        if ((publish || upload) && !NetworkUtils.isConnected(mContext)) {//无网络
            callbackError();
            return;
        }

        // Publish takes precedence; upload runs only when publish is off, and with neither the
        // merge alone completes.
        if (publish) {
            publish();
        } else if (upload) {
            upload();
        } else if (mListener != null) {
            mListener.onComplete(TYPE.MEARGE, mShareVideoInfo);
        }
    }

    private void onExporterProgress( CompositionExporter exporter, int result, float timestamp) {

        if (mTPMergeThread == null) {
            return;
        }
        if (null != mListener) {
            // Example: duration 10 and timestamp 4 give 40, reported as 20 because merge fills the
            // first half of the 0–100 range.
            int pr = (int) (timestamp / mTPMergeThread.getDuration() * 100);
            // Drops backward or out-of-range values so the bar never moves back.
            if (pr < progress_merge || pr > 100){
                return;
            }
            progress_merge = pr;
            mListener.onProgress(TYPE.MEARGE, pr/ 2);
        }
    }

    /**
     * Each handle is null when its stage never started, so each is checked.
     */
    public void cancel() {
        if (mTPMergeThread != null) {
            mTPMergeThread.cancel();

        }
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        if (mPublishDisposable != null) {
            mPublishDisposable.dispose();
        }
    }

    private void callbackError() {
        if (mListener != null) {
            mListener.onError();
        }
    }

    private void callbackSuccess(TYPE type, ShareVideoInfo mShareVideoInfo) {
        if (mListener != null) {
            mListener.onComplete(type, mShareVideoInfo);
        }
    }

    /**
     * Picks the stages from the calling page and the page the flow returns to. For example, it
     * runs merge and async publish when the merge page is not the return page, or publish or
     * upload alone when a later page is the return page. Returns null when params are null or no
     * case matches; scene stays at SENCE_WEITAO and draftKey null.
     */
    public static MUPManager parse(TaopaiParams taopaiParams, Class className, Context context, PublishTracker tracker) {
        MUPManager mupManager = null;
        if (taopaiParams != null) {
            if (className == TPMergeVideoActivity.class) {
                if (taopaiParams.returnPage.activityClass != className) {
                    if (taopaiParams.isDaldafenDetailBizType()){
                        mupManager = new Builder().merge().tracker(tracker).build(context);
                    }else {
                        mupManager = new Builder().merge().publish().syncOff().tracker(tracker).build(context);
                    }
                } else {
                    if (taopaiParams.syncPublish) {
                        mupManager = new Builder().merge().publish().tracker(tracker).build(context);

                    } else if (taopaiParams.syncUpload) {
                        mupManager = new Builder().merge().upload().tracker(tracker).build(context);
                    }
                }
            } else if (className == ShareMainNewActivity.class) {
                if (taopaiParams.returnPage.activityClass == TPMergeVideoActivity.class && taopaiParams.syncUpload && taopaiParams.syncPublish) {
                    mupManager = new Builder().merge().upload().publish().tracker(tracker).build(context);
                }
            } else {
                if (taopaiParams.returnPage.activityClass == className) {
                    if (taopaiParams.syncPublish) {
                        mupManager = new Builder().publish().tracker(tracker).build(context);
                    } else if (taopaiParams.syncUpload) {
                        mupManager = new Builder().upload().tracker(tracker).build(context);
                    }
                }
            }
        }
        return mupManager;
    }

    /**
     * Defaults: no stages, sync publish, SENCE_WEITAO scene, no draft key and no tracker.
     */
    public static class Builder {
        boolean merge = false;
        boolean upload = false;
        boolean publish = false;
        boolean sync = true;
        ScenePublish scene = ScenePublish.SENCE_WEITAO;
        String draftKey = null;
        PublishTracker tracker;

        public Builder merge() {
            merge = true;
            return this;
        }

        public Builder upload() {
            upload = true;
            return this;
        }

        public Builder publish() {
            publish = true;
            return this;
        }

        public Builder syncOff() {
            sync = false;
            return this;
        }

        public Builder scene(ScenePublish scene) {
            this.scene = scene;
            return this;
        }

        public Builder draftKey(String draftKey) {
            this.draftKey = draftKey;
            return this;
        }


        public Builder tracker(PublishTracker tracker) {
            this.tracker = tracker;
            return this;
        }

        public MUPManager build(Context context) {
            return new MUPManager(context, merge, upload, publish, sync, scene, draftKey, tracker);
        }
    }

    /**
     * With sync on, the scene's upload is subscribed and its result goes to onSyncPublishResponse;
     * with sync off, the video is queued on uploadClient and its progress arrives through the
     * TaskListener methods. onStart(UPLOAD) fires after the request is issued.
     */
    private void publish() {
        switch (scene) {
            case SENCE_MATERIAL:
                if (sync) {
                    mPublishDisposable = uploadClient.newMaterialUpload(mShareVideoInfo,mUploadTracker).subscribe(this::onSyncPublishResponse);
                } else {
                    mShareVideoInfo.videoType = 1;
                    uploadClient.addLocalTaskForMaterial(mShareVideoInfo,mUploadTracker);
                }
                break;
            case SENCE_GOHI:
                if (sync) {
                    mPublishDisposable = uploadClient.newGoHiUpload(mShareVideoInfo).subscribe(this::onSyncPublishResponse);
                } else {
                    uploadClient.addLocalTask(mShareVideoInfo,null, mUploadTracker);
                }
                break;
            case SENCE_WEITAO:
                if (sync) {
                    mPublishDisposable = uploadClient.newWeitaoUpload(mShareVideoInfo, mUploadTracker).subscribe(this::onSyncPublishResponse);
                } else {
                    uploadClient.addLocalTask(mShareVideoInfo, null, mUploadTracker);
                }
                break;
        }
        if (mListener != null) {
            mListener.onStart(TYPE.UPLOAD);
        }
    }

    private void upload() {
        // Result goes to onSyncUploadResponse; the subscription is kept so cancel can dispose it.
        mUploadDisposable = UploadObservables.videoObservable(mShareVideoInfo, null).subscribe(this::onSyncUploadResponse);
        if (mListener != null) {
            mListener.onStart(TYPE.UPLOAD);
        }
    }

    /**
     * A null throwable means success, reported as PUBLISH with the returned info.
     */
    private void onSyncPublishResponse(ShareVideoInfo info, Throwable e) {
        if (e == null) {
            callbackSuccess(TYPE.PUBLISH, info);
        } else {
            callbackError();
        }
    }

    /**
     * Same as onSyncPublishResponse but reported as UPLOAD.
     */
    private void onSyncUploadResponse(ShareVideoInfo info, Throwable e) {
        if (e == null) {
            callbackSuccess(TYPE.UPLOAD, info);
        } else {
            callbackError();
        }
    }

    public interface SyncPublishListener {
        void onComplete(MUPManager.TYPE type, ShareVideoInfo shareVideoInfo);

        void onError();

        void onProgress(MUPManager.TYPE type, int progress);

        void onStart(MUPManager.TYPE type);

    }

    /**
     * Merge comes first when enabled, and the later stages then start from onExporterCompletion;
     * otherwise publish runs before upload, and only one of them runs.
     */
    public void start() {
        if (merge) {
            merge();
        } else if (publish) {
            publish();
        } else if (upload) {
            upload();
        }
    }

    /**
     * Stage reported to the listener; PUBLISH is sent only from a successful sync publish.
     */
    public enum TYPE {
        MEARGE,
        UPLOAD,
        PUBLISH
    }

    public enum ScenePublish {
        SENCE_WEITAO,
        SENCE_GOHI,
        SENCE_MATERIAL
    }


    public void setSessionClient(SessionClient sessionClient) {
        this.mSessionClient = sessionClient;
    }

    /**
     * Must be called before start: merge reads the project and params, and every stage reads the
     * ShareVideoInfo.
     */
    public void setData(TaopaiParams taopaiParams, ShareVideoInfo shareVideoInfo, Project project) {
        this.mTaopaiParams = taopaiParams;
        this.mShareVideoInfo = shareVideoInfo;
        mProject = project;
    }

    public void setSessionBootstrap(SessionBootstrap sessionBootstrap) {
        this.mSessionBootstrap = sessionBootstrap;
    }

    /**
     * A progress of -1 signals a failed task; other values map into 50–100, so 40 becomes 70.
     */
    @Override
    public void onProgress(ShareVideoInfo    info, int progress) {
        if (null != mListener) {
            if (progress == -1){
                mListener.onError();
            }else {
                mListener.onProgress(TYPE.UPLOAD, progress / 2 + 50);
            }
        }
    }

    @Override
    public void onTaskCompleted(ShareVideoInfo    info) {

    }

    @Override
    public void onTaskCountChanged(int count) {

    }

    /**
     * Task errors are forwarded without the info or throwable.
     */
    @Override
    public void onError(ShareVideoInfo    info, Throwable throwable) {
        if (mListener != null) {
            mListener.onError();
        }
    }

    /**
     * Export failures end the flow with onError, and no later stage starts.
     */
    public void onExporterError(CompositionExporter exporter, Throwable cause) {
        if (mListener != null) {
            mListener.onError();
        }
    }

    @Override
    public void onTaskRemove(ShareVideoInfo    info) {

    }

    /**
     * Optional; every callback checks for a null listener.
     */
    public void setSyncPublishListener(SyncPublishListener listener) {
        mListener = listener;
    }


}
