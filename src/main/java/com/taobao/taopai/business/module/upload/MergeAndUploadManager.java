/*
 * Runs one publish task for an edited video as a process-wide singleton. init stores the session,
 * bootstrap, upload client, share info and params, and stamps a session token. startMergeAndUpload
 * then moves mTaskStage from UNKNOWN through UPLOADING to UPLOADED, while the upload client
 * reports back through listeners built at init. An export path through startMerge and
 * MergeProcessListener can run first, setting MERGING and MERGED before it hands the output file
 * to the upload. Most stage changes go through updateTaskState, which folds stage and progress
 * into one overall value, stores the raw pair in mOutputResult and pushes it to
 * mFlutterUploadCallback. Callbacks that carry an older token, or that arrive after onDestroy has
 * cleared INSTANCE, are dropped.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.bean.upload.icbu.MergeAndUploadResult;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CutFeatureFragment;
import com.taobao.taopai.business.edit.EditMusicFragment;
import com.taobao.taopai.business.edit.FilterFeatureFragment;
import com.taobao.taopai.business.edit.FontFeatureFragment;
import com.taobao.taopai.business.edit.SubtitleFeatureFragment;
import com.taobao.taopai.business.edit.TPEditFeatureBaseFragment;
import com.taobao.taopai.business.edit.subtitle.SubtitleManager;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.impl.PublishTrackerImpl;
import com.taobao.taopai.util.Throwables;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.media.CompositionExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MergeAndUploadManager {

    private final String TAG = "MergeAndUploadManager";
    private final String DEFAULT_TRANSLATE_LANGUAGE = "en";

    private final String WEEX_FILE_PREFIX = "file://";
    /**
     * Stage codes run from UNKNOWN (-1) to UPLOADED (3). mTaskStage holds one of them, and the
     * numeric order matters to updateTaskState and isRunning.
     */
    private final int UNKNOWN = -1;//未知阶段
    private final int MERGING = 0;//视频导出
    private final int MERGED = 1;//导出完成
    private final int UPLOADING = 2;//视频上传
    private final int UPLOADED = 3;//上传完成
    /**
     * Overall progress from 0 to 100: the export stages fill the first half and the upload stages
     * fill the second. It is recomputed on every updateTaskState call.
     */
    private int mTaskProgress = 0;
    /**
     * Also blocks re-entry. startMergeAndUpload starts work only from UNKNOWN, and
     * startUploadCover runs only from UNKNOWN or UPLOADED.
     */
    private int mTaskStage = -1;//处理阶段：导出、上传,wx重入控制
    /**
     * Set only through setProcessEnd. No other code here reads or changes it.
     */
    private boolean isProcessEnd = false;//处理是否已经点击到一段落
    private MergeProcessListener mMergeListener;
    /**
     * Token for the current task, taken from SystemClock.currentThreadTimeMillis() in init.
     * Listeners copy it when built and compare it with INSTANCE's value, so callbacks from an
     * earlier task are ignored. compareSession and getSessionWithWeexApi expose it in string and
     * long form.
     */
    private long mSessionWithCurTask;
    /**
     * Holds the raw stage and progress and, after a successful upload, the video id and cover URL.
     * A failure resets it to UNKNOWN/-1 with null results.
     */
    private MergeAndUploadResult mOutputResult = new MergeAndUploadResult(UNKNOWN, -1, null, null);

    private static MergeAndUploadManager INSTANCE;
    private Context mContext;
    protected SessionClient mSession;
    private TaopaiParams mTaopaiParams;
    protected SessionBootstrap mBootstrap;
    private CompositionExporter mTPMergeThread;
    private UploadManagerClient mUploadClient;
    private ShareVideoInfo mShareVideoInfo;
    private PublishTracker mUploadTracker;
    private TaskListener mCustomTaskListener;//外部扩展监听器
    private TaskListener mUploadTaskListener;
    private TaskListener mUploadCoverTaskListener;

    private FlutterCallback mFlutterSelectCoverCallback;
    private FlutterCallback mFlutterUploadCallback;
    private FlutterCallback mFlutterUploadCoverCallback;

    private String mSelectedCoverLocalFilePath;

    private SubtitleManager mSubtitleManager;
    private List<SubtitleModel2Net> mSubtitles;

    /**
     * Snapshot of edit-page values that checkVideoInforAndSava compares against to decide whether
     * anything changed since the last call.
     */
    private VideoUploadInfor mCurUploadFileInfor = new VideoUploadInfor();

    public MergeAndUploadManager(){

    }

    /**
     * Creates the singleton lazily under a class lock. After onDestroy sets INSTANCE to null, the
     * next call builds a fresh object with default field values.
     */
    public static MergeAndUploadManager getInstance(){
        if (INSTANCE == null){
            synchronized (MergeAndUploadManager.class){
                if (INSTANCE == null){
                    INSTANCE = new MergeAndUploadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * startMergeAndUpload needs all five of these fields. mSession is not part of the check.
     */
    private boolean checkData(){
        if (mTaopaiParams == null || mContext == null || mBootstrap==null || mUploadClient==null || mShareVideoInfo==null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Returns without storing anything when no singleton exists. init must run before any upload
     * work, because it builds the token and the listeners that capture it.
     */
    public synchronized void init(Context context, SessionClient session, SessionBootstrap bootstrap, UploadManagerClient uploadClient, ShareVideoInfo coverAndVideoInfo, TaopaiParams taopaiParams){
        if (INSTANCE == null){
            return;
        }
        mContext = context;
        mSession = session;
        mBootstrap = bootstrap;
        mUploadClient = uploadClient;
        mShareVideoInfo = coverAndVideoInfo;
        mTaopaiParams = taopaiParams;
        // Resets the stage, so a re-init after an earlier upload lets startMergeAndUpload start a
        // new task.
        mTaskStage = UNKNOWN;
        session.setSubMission(SubMission.PUBLISH);
        // The token must be set before the three listeners below are built, because each one
        // copies it at construction.
        mSessionWithCurTask = SystemClock.currentThreadTimeMillis();
        mUploadTracker = new PublishTrackerImpl(session);
        mMergeListener = new MergeProcessListener(mSessionWithCurTask);
        initUploadTaskListener();
        initUploadCoverListener();
    }

    public boolean isInited(){
        if (INSTANCE == null){
            return false;
        }else {
            return checkData();
        }
    }

    /**
     * 重置与当前任务相关的数据并释放单例
     */
    public void onDestroy(){
        // Only references are cleared; stage and progress fields remain on the old object.
        // Dropping INSTANCE makes every pending callback return early, and the next getInstance
        // starts clean.
        if (INSTANCE == null){
            return;
        }
        mSessionWithCurTask = 0;
        mSelectedCoverLocalFilePath = null;
        mFlutterSelectCoverCallback = null;
        mFlutterUploadCallback = null;
        mFlutterUploadCoverCallback = null;
        mShareVideoInfo = null;
        mSession = null;
        mContext = null;
        mBootstrap = null;
        mUploadClient = null;
        mSubtitles = null;
        mSubtitleManager = null;
        INSTANCE = null;
    }

    /**
     * 编辑页面数据.为了方便,编辑页面缓存的一些数据在执行合成上传前发回处理.增加此方法
     * @param fragments 编辑功能页面
     * @return 数据是否有变化
     */
    public boolean checkVideoInforAndSava(ArrayList<TPEditFeatureBaseFragment> fragments) {
        // Each recognised fragment type is compared with mCurUploadFileInfor and, when it differs,
        // written back. The result is true if any fragment changed. Null entries and other
        // fragment types are skipped.
        boolean isDataChange = false;
        for (TPEditFeatureBaseFragment fragment : fragments) {
            if (fragment!=null && fragment instanceof CutFeatureFragment) {
                long fileDuration = ((CutFeatureFragment) fragment).getTimeLine();
                long longLeft = ((CutFeatureFragment) fragment).getVideoStartPoint();
                long longRight = ((CutFeatureFragment) fragment).getVideoEndPoint();
                // Cut range: if any of duration, left or right differs, all three are stored
                // together.
                if (mCurUploadFileInfor.getFileDuration()!=fileDuration||mCurUploadFileInfor.getLongLeft()!=longLeft||mCurUploadFileInfor.getLongRight()!=longRight){
                    mCurUploadFileInfor.setFileDuration(fileDuration);
                    mCurUploadFileInfor.setLongLeft(longLeft);
                    mCurUploadFileInfor.setLongRight(longRight);
                    isDataChange = true;
                }
            }else if (fragment!=null && fragment instanceof EditMusicFragment){
                String musicStart = ((EditMusicFragment) fragment).getMusicStart();
                String musicEnd = ((EditMusicFragment) fragment).getMusicEnd();
                String musicId = ((EditMusicFragment) fragment).getMusicId();
                float musicVolume = ((EditMusicFragment) fragment).getOriginalTrackVolume();
                float primaryVolume = ((EditMusicFragment) fragment).getPrimaryTrackAudioVolume();
                // Stored strings are compared ignoring case and only when they are non-null.
                // Volumes are compared exactly as floats. Any difference overwrites all five music
                // values.
                if ((mCurUploadFileInfor.getMusicStart()!=null && !mCurUploadFileInfor.getMusicStart().equalsIgnoreCase(musicStart))
                        || (mCurUploadFileInfor.getMusicEnd()!=null && !mCurUploadFileInfor.getMusicEnd().equalsIgnoreCase(musicEnd))
                        || (mCurUploadFileInfor.getMusicId()!=null && !mCurUploadFileInfor.getMusicId().equalsIgnoreCase(musicId))
                        ||mCurUploadFileInfor.getMusicVolume()!=musicVolume
                        || mCurUploadFileInfor.getPrimaryVolume()!=primaryVolume){

                    mCurUploadFileInfor.setMusicStart(musicStart);
                    mCurUploadFileInfor.setMusicEnd(musicEnd);
                    mCurUploadFileInfor.setMusicId(musicId);
                    mCurUploadFileInfor.setMusicVolume(musicVolume);
                    mCurUploadFileInfor.setPrimaryVolume(primaryVolume);
                    isDataChange = true;
                }
            }else if (fragment!=null && fragment instanceof FontFeatureFragment){
                long lastEditTime = ((FontFeatureFragment) fragment).getLastEditTime();
                // The font fragment is treated as unchanged when its last edit time equals the
                // stored one. For example, stored 1000 and reported 1000 gives no change, while
                // 1200 stores 1200 and flags a change.
                if (lastEditTime == mCurUploadFileInfor.getFontEditTime()){
                    //认为字体编辑没有被改动

                }else {
                    //进行了字体编辑的操作
                    mCurUploadFileInfor.setFontEditTime(lastEditTime);
                    isDataChange = true;
                }
            }else if (fragment!=null && fragment instanceof FilterFeatureFragment){
                int filterIndex = ((FilterFeatureFragment) fragment).getFilterIndex();
                if (filterIndex == mCurUploadFileInfor.getFilterIndex()){
                    //操作过滤器上传的和以前的过滤器相同，即既不需要添加滤镜也不需要删除滤镜

                }else {
                    //操作了滤镜上传
                    mCurUploadFileInfor.setFilterIndex(filterIndex);
                    isDataChange = true;
                }


            }

        }
        return isDataChange;
    }

    /**
     * 通过weex返回的sessionKey和现在的session对比是否是同一个
     * @param sessionKey weex返回的sessionKey
     * @return 是否是同一个session
     */
    public boolean compareSession(String sessionKey){
        // The session key arrives as text, so it is matched against the decimal form of the token.
        // For example, token 5321 matches only "5321". A null or empty key returns false.
        if (!TextUtils.isEmpty(sessionKey)){
            String sessionStr = Long.toString(mSessionWithCurTask);
            return sessionKey.equals(sessionStr);
        }else {
            return false;
        }
    }

    /**
     * 开始合成上传
     */
    public void startMergeAndUpload(){
        if (!checkData()){
            Log.fi(TAG, "checkData Fail");
            return;
        }
        // Stages MERGING, MERGED and UPLOADING fall through and do nothing, so repeated calls
        // during a running task start nothing new.
        if (mTaskStage == UPLOADED){//视频已经上传过则直接更新任务状态
            // A finished upload is reported again at 100, which re-sends the success payload if an
            // upload callback is registered.
            updateTaskState(UPLOADED, 100);
        }else if (mTaskStage == UNKNOWN){//还未开始执行任务
            // Export is skipped on this path. The cover is generated, the stage is set to
            // UPLOADING 0, and the existing mTaopaiParams.videoPath is uploaded directly.
            genVideoCover();
            updateTaskState(UPLOADING, 0);
            startUploadVideo(mTaopaiParams.videoPath);
            Map<String, String> nmd = new HashMap<>();
            nmd.put("icbuScene", mTaopaiParams.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startMergeAndUpload", nmd);
        }
    }

    /**
     * 是否任务过程正在执行
     * @return 是否正在执行
     */
    public boolean isRunning(){
        //未开始(-1)时false,已上传(3)完成时false,也就是只有在导出(0)、导出完成(1)和上传中(2)时为true
        if (mTaskStage == UNKNOWN || mTaskStage == UPLOADED){
            // Returns true only for MERGING, MERGED and UPLOADING.
            return false;
        }else {
            return true;
        }
    }

    /**
     * 开始选择视频封面，采用url方式跳转
     */
    public void startSelectCoverPage(){
        try {
            String windvaneUrl = "http://h5.app.example/video/share_video_cover.html";
            Bundle bundle = new Bundle();
            // Session data goes into the extras so the cover page can act on the same session.
            SessionDataHandler.fillSessionData(mSession,bundle);
            Nav.from(mContext)
                    .withExtras(bundle)
                    .toUri(windvaneUrl);
            Map<String, String> nmd = new HashMap<>();
            nmd.put("icbuScene", mTaopaiParams.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "selectCover", nmd);
        } catch (Exception e) {
            // A navigation failure is shown as a toast and tracked with the exception text, and it
            // is not rethrown.
            Toast.makeText(mContext, "Url 错误！！", Toast.LENGTH_SHORT).show();
            Map<String, String> nmd = new HashMap<>();
            nmd.put("Exception", e.toString());
            nmd.put("icbuScene", mTaopaiParams.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "selectCover", nmd);
        }
    }

    /**
     * 开始上传视频
     * @param videoPath 本地视频路径
     */
    private void startUploadVideo(String videoPath){
        // The path is recorded before the business-type check, so mTaopaiParams.videoPath is
        // updated even when no upload is queued.
        mTaopaiParams.videoPath = videoPath;
        //非ICBU详情发布流程不要执行发布
        if (!mTaopaiParams.isIcbuDetailBizType()){
            return;
        }
        mShareVideoInfo.mLocalVideoPath = videoPath;
        // Divides the MediaUtil value by 1000 and truncates. For example, 12345 becomes 12.
        mShareVideoInfo.mDuration = (int) (MediaUtil.getVideoDuration(videoPath) * 1.0 / 1000);
        mUploadClient.addLocalTask(mShareVideoInfo, null,mUploadTracker);
        // The listener is added after the task. Its callbacks move the stage to UPLOADED or back
        // to UNKNOWN.
        mUploadClient.addTaskListener(mUploadTaskListener);
    }

    /**
     * 开始把选的图片上传
     */
    public void startUploadCover(){
        if (mTaopaiParams.isIcbuDetailBizType()){//仅发布到ICBU商详才去上传图片
            // 仅在未开始或已上传完成时允许上传封面
            if (mTaskStage != UPLOADED && mTaskStage != UNKNOWN){
                return;
            }

            // Without a selected file, the cover path already in mShareVideoInfo is used.
            if (!TextUtils.isEmpty(mSelectedCoverLocalFilePath)){
                mShareVideoInfo.mLocalVideoCoverPath = mSelectedCoverLocalFilePath;
            }
            mUploadClient.addCoverTask(mShareVideoInfo, null, mUploadTracker);
            mUploadClient.addTaskListener(mUploadCoverTaskListener);
        }
    }

    /**
     * 创建视频封面
     */
    private void genVideoCover() {
        if (mBootstrap == null || mSession == null) {
            return;
        }
        // Only a failure is acted on. The returned bitmap is not stored here.
        mBootstrap.getPosterImage(mSession)
                .subscribe((bitmap, throwable) -> onPosterImageResult(bitmap, throwable));
    }

    private void onPosterImageResult(Bitmap bitmap, Throwable throwable) {
        if (throwable != null) {
            Log.e(TAG, "thumbnail not created", throwable);
        }
    }

    /**
     * 设置本地被选中封面的文件路径
     * @param path 封面文件路径
     */
    public void setSelectedCoverLocalFilePat(String path){
        // Ignored after onDestroy, and also whenever StringUtils.f(path) is true.
        if (INSTANCE == null || StringUtils.f(path)){
            return;
        }
        mSelectedCoverLocalFilePath = path;
        if (mFlutterSelectCoverCallback!=null){
            JSONObject result = new JSONObject();
            result.put("localCoverUrl",mSelectedCoverLocalFilePath);
            // The select-cover callback gets the path under localCoverUrl and stays registered for
            // later selections.
            mFlutterSelectCoverCallback.invoke(result);
            Map<String, String> nmd = new HashMap<>();
            nmd.put("jsCallbackInvoke", "true");
            nmd.put("icbuScene", mTaopaiParams.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload_Flutter", "selectCover", nmd);
        }
    }

    /**
     * 获取本地选择的封面的文件地址
     * @return 封面文件路径
     */
    public String getSelectedCoverLocalFilePath(){
        if (INSTANCE == null){
            return null;
        }
        return mSelectedCoverLocalFilePath;
    }

    /**
     * 返回一些上传的基本信息
     * @return 合成上传结果
     */
    public MergeAndUploadResult getMergeAndUploadResult(){
        return mOutputResult;
    }

    /**
     * Marks export as done and then hands the file to the three-argument complete. That call
     * immediately moves the stage to UPLOADING 0 and starts the upload.
     */
    private void complete(CompositionExporter exporter, String path){
        if (INSTANCE == null){
            return;
        }
        updateTaskState(MERGED,100);
        complete(exporter, path,false);
        Map<String, String> nmd = new HashMap<>();
        nmd.put("state", "mergeComplete");
        nmd.put("icbuScene", mTaopaiParams.icbuScene);
        IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startMergeAndUpload", nmd);
    }

    private void onError(CompositionExporter exporter, Throwable throwable){
        if (INSTANCE == null){
            return;
        }
        // Keeps the current stage and reports progress -1, which triggers the failure branch of
        // updateTaskState.
        updateTaskState(mTaskStage,-1);
        MediaModuleTracker.TRACKER.onVideoExportError(throwable);
        Map<String, String> nmd = new HashMap<>();
        nmd.put("state", "mergeFailed");
        nmd.put("errorMsg", Throwables.toString(throwable));
        nmd.put("icbuScene", mTaopaiParams.icbuScene);
        IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startMergeAndUpload", nmd);
    }

    private void onProgress(CompositionExporter exporter, int progress, float duration){
        if (mTPMergeThread != null&&INSTANCE!=null){
            // Progress is recomputed from the reported position over the exporter's total
            // duration. For example, 3 of 12 gives 25, which the MERGING stage maps to 12 overall.
            progress = (int)(duration * 100 / mTPMergeThread.getDuration());
            updateTaskState(mTaskStage,progress);
        }
    }

    /**
     * 视频合成完成,错误,进度更新回调
     */
    public class MergeProcessListener{
        private long mSession;

        public MergeProcessListener(long session) {
            mSession = session;
        }

        private void complete(CompositionExporter exporter, String path){
            if (INSTANCE == null){
                return;
            }
            if (mSession != INSTANCE.mSessionWithCurTask){
                return;
            }
            // MERGED 100 is reported first, and then the upload is started on the output path
            // through INSTANCE.
            updateTaskState(MERGED,100);
            INSTANCE.complete(exporter, path,false);
            Map<String, String> nmd = new HashMap<>();
            nmd.put("state", "mergeComplete");
            nmd.put("icbuScene", mTaopaiParams.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startMergeAndUpload", nmd);
        }

        private void onError(CompositionExporter exporter, Throwable throwable){
            if (INSTANCE == null){
                return;
            }
            if (mSession != INSTANCE.mSessionWithCurTask){
                return;
            }
            // Progress -1 keeps the current stage but resets mOutputResult and sends the failure
            // payload.
            INSTANCE.updateTaskState(mTaskStage,-1);
            MediaModuleTracker.TRACKER.onVideoExportError(throwable);
            Map<String, String> nmd = new HashMap<>();
            nmd.put("state", "mergeFailed");
            nmd.put("errorMsg", Throwables.toString(throwable));
            nmd.put("icbuScene", mTaopaiParams.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startMergeAndUpload", nmd);
        }

        private void onProgress(CompositionExporter exporter, int progress, float duration){
            if (mTPMergeThread != null&&INSTANCE!=null){
                if (mSession != INSTANCE.mSessionWithCurTask){
                    return;
                }
                // The progress argument is replaced by position × 100 ÷ exporter duration, as in
                // the outer onProgress.
                progress = (int)(duration * 100 / mTPMergeThread.getDuration());
                INSTANCE.updateTaskState(mTaskStage,progress);
            }
        }
    }


    /**
     * 合并视频并开始上传
     */
    private void startMerge(){
        Project project = mSession.getProject();
        // On API levels below 29, a project that ProjectCompat judges trivial for the size limit
        // is not exported. Its existing file is uploaded with isTrivialCase set, which also skips
        // saving to the album.
        if (ProjectCompat.isTrivial(project, getMaxUploadSize()) && Build.VERSION.SDK_INT < 29) {// Android 10 -
            complete(null, ProjectCompat.getTrivialPath(project),true);
        } else {
            project.setVideoEncodeQuality(mTaopaiParams.getPublishVideoQuality());
            mTPMergeThread = mBootstrap.createExporter(mSession);
            // Passes this fixed mask to the exporter before it starts.
            mTPMergeThread.setShardMask(-0x0002_0001);
            // Throws if init has not built the merge listener. Copying it into a local means the
            // lambdas keep this listener even if a later init replaces the field.
            MergeProcessListener mergeListener = Objects.requireNonNull(mMergeListener);
            mTPMergeThread.setOnCompletionCallback((exporter, path)->mergeListener.complete(exporter,path));
            mTPMergeThread.setOnErrorCallback((exporter, throwable)->mergeListener.onError(exporter,throwable));
            mTPMergeThread.setOnProgressCallback((exporter, progress, duration)->mergeListener.onProgress(exporter,progress,duration));

            File outputPath = ProjectCompat.createVideoOutputPath(mContext, project);
            Log.fi(TAG, "VideoExport: path=%s", outputPath);
            mTPMergeThread.setOutputPath(outputPath);

            //开始导出之初给个0进度.错误任务的状态通过错误回调传递进来就行了
            updateTaskState(MERGING,0);

            mTPMergeThread.start();
        }
    }

    private long getMaxUploadSize() {
        // Limit read from OrangeConfig through OrangeUtil; startMerge passes it to
        // ProjectCompat.isTrivial.
        return OrangeUtil.getUploadFileSizeMax(OrangeConfig.getInstance());
    }

    /**
     * 视频最终出文件完成，开始上传视频，保存至相册
     *
     * @param outputPath 导出的视频路径
     */
    private void complete(CompositionExporter exporter, String outputPath, boolean isTrivialCase) {
        if (INSTANCE==null){
            return;
        }
        Boolean saveToAlbum;//保存前再检查一遍保存选项
        Project project = mSession.getProject();
        // A trivial file, or a session without a project, is never saved to the album. Otherwise
        // the project's save option is read again at this point.
        if (isTrivialCase || project == null) {
            // isTrivial
            saveToAlbum = false;
        } else {
            saveToAlbum = ProjectCompat.isSaveEnabled(project);
        }

        // A null output path skips the album save, but it is still stored and passed on to the
        // upload.
        if (outputPath != null && saveToAlbum) {
            File video = new File(outputPath);
            TPFileUtils.createVideoInMediaStore(mContext, video);
        }
        mTaopaiParams.videoPath = outputPath;
        updateTaskState(UPLOADING, 0);
        startUploadVideo(outputPath);

    }

    /**
     * 更新任务状态,进程数信息
     * @param stage 任务阶段
     * @param progress 阶段进度
     */
    private void updateTaskState(int stage,int progress){
        updateTaskState(stage, progress, null);
    }

    /**
     * 更新任务状态,进程数信息
     * @param stage 任务阶段
     * @param progress 阶段进度
     */
    private void updateTaskState(int stage,int progress, Throwable e){
        if (INSTANCE == null){
            return;
        }
        mTaskStage = stage;
        // 导出阶段占整体进度的前50%，上传阶段占后50%
        mTaskProgress = (int) (mTaskStage == MERGING || mTaskStage == MERGED ? 0.5 * progress :0.5 * progress + 50);

        //暂时是直接返回上传的进度
        mOutputResult.setStageAndProgress(stage,progress);

        // This success-shaped payload is sent on every update, including one with progress -1. A
        // failure therefore reaches the callback twice: first this payload, then the error payload
        // below.
        if (mFlutterUploadCallback!=null){
            JSONObject result = new JSONObject();
            result.put("stage",mTaskStage);
            result.put("progress",mTaskProgress);
            result.put("videoId", mShareVideoInfo.videoId);
            result.put("coverUrl", mShareVideoInfo.coverUrl);
            result.put("errorMsg", "");
            result.put("result", true);
            mFlutterUploadCallback.invoke(result);
            Map<String, String> nmd = new HashMap<>();
            nmd.put("stage", String.valueOf(mTaskStage));
            nmd.put("progress", String.valueOf(mTaskProgress));
            nmd.put("videoId", mShareVideoInfo.videoId);
            IcbuHookWrapper.monitorTrack("Page_Taopai_MergeAndUpload_UpdateTaskState_Flutter", nmd);
        }

        // Only a completed upload fills in the video result. The callback is then dropped, so
        // later updates for this task are not pushed.
        if (mTaskStage == UPLOADED && progress == 100 && mShareVideoInfo != null ){

            if (mOutputResult != null){
                mOutputResult.setVideoResult(mShareVideoInfo.videoId, mShareVideoInfo.coverUrl);
                mFlutterUploadCallback = null;// 发送之后释放引用
            }
        }
        // Any -1 progress means failure whatever the stage. Only an IcbuHookWrapper.OpException
        // supplies errorMsg and errorCode; any other throwable gives "Error!" and a null code.
        if (-1 == progress) {
            mOutputResult.setStageAndProgress(UNKNOWN,-1);
            mOutputResult.setVideoResult(null,null);

            if (mFlutterUploadCallback != null) {
                JSONObject result = new JSONObject();
                result.put("errorMsg", e instanceof IcbuHookWrapper.OpException ? ((IcbuHookWrapper.OpException) e).getErrorMsg() : "Error!");
                result.put("errorCode", e instanceof IcbuHookWrapper.OpException ? ((IcbuHookWrapper.OpException) e).getErrorCode() : null);
                result.put("result", false);
                mFlutterUploadCallback.invoke(result);
            }
        }

    }


    /**
     * Each handler returns once INSTANCE is cleared or its copied token differs. Otherwise it
     * forwards the event to mCustomTaskListener first and then updates this manager's state.
     */
    private void initUploadTaskListener(){
        mUploadTaskListener = new TaskListener() {
            private long mSession;
            {
                // Copies the token in the instance initializer, so the listener is tied to the
                // init call that built it.
                mSession = mSessionWithCurTask;
            }
            @Override
            public void onTaskCompleted(ShareVideoInfo o) {
                if (INSTANCE == null){ // 跳出时已将instance置空
                    return;
                }
                if (mSession != INSTANCE.mSessionWithCurTask){
                    //跳出/再次进入时会清空实例，把之前的任务的回调置空,以及人为重置
                    return;
                }
                if (mCustomTaskListener != null){
                    mCustomTaskListener.onTaskCompleted(o);
                }
                // Reports UPLOADED 100, which records the video id and cover URL in mOutputResult.
                // The listener then unregisters itself, so a later task needs the next init's
                // listener.
                updateTaskState(UPLOADED,100);
                if (mUploadClient != null){
                    mUploadClient.removeTaskListener(mUploadTaskListener);
                }
                Map<String, String> nmd = new HashMap<>();
                nmd.put("state", "videoUploaded");
                nmd.put("icbuScene", mTaopaiParams.icbuScene);
                IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startMergeAndUpload", nmd);
            }

            @Override
            public void onProgress(ShareVideoInfo o, int i) {
                if (INSTANCE == null){
                    return;
                }
                if (mSession != INSTANCE.mSessionWithCurTask){
                    return;
                }
                if (mCustomTaskListener != null){
                    mCustomTaskListener.onProgress(o,i);
                }
                // The stage stays UPLOADING, so upload progress i becomes 50 + i/2 overall. For
                // example, 60 becomes 80.
                updateTaskState(mTaskStage,i);
            }

            @Override
            public void onTaskRemove(ShareVideoInfo o) {
                if (INSTANCE == null){
                    return;
                }
                if (mSession != INSTANCE.mSessionWithCurTask){
                    return;
                }
                if (mCustomTaskListener != null){
                    mCustomTaskListener.onTaskRemove(o);
                }
                // Reports a failure with progress -1 and then sets the stage back to UNKNOWN
                // directly, so startMergeAndUpload can start the task again.
                updateTaskState(UPLOADED,-1);
                mTaskStage = UNKNOWN;
                if (mUploadClient != null){
                    mUploadClient.removeTaskListener(mUploadTaskListener);
                }
            }

            @Override
            public void onError(ShareVideoInfo o, Throwable throwable) {
                if (INSTANCE == null){
                    return;
                }
                if (mSession != INSTANCE.mSessionWithCurTask){
                    return;
                }
                if (mCustomTaskListener != null){
                    mCustomTaskListener.onError(o, throwable);
                }
                // The throwable is passed on so an OpException's message and code reach the upload
                // callback. The stage is then reset to UNKNOWN to allow a retry.
                updateTaskState(UPLOADED, -1, throwable);
                mTaskStage = UNKNOWN;
                if (mUploadClient != null){
                    mUploadClient.removeTaskListener(mUploadTaskListener);
                }
                Map<String, String> nmd = new HashMap<>();
                nmd.put("state", "videoUploadFailed");
                nmd.put("errorMsg", Throwables.toString(throwable));
                nmd.put("icbuScene", mTaopaiParams.icbuScene);
                IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startMergeAndUpload", nmd);
            }

            @Override
            public void onTaskCountChanged(int i) {
                if (INSTANCE == null){
                    return;
                }
                if (mSession != INSTANCE.mSessionWithCurTask){
                    return;
                }
                // Count changes are only forwarded; they do not alter state.
                if (mCustomTaskListener != null){
                    mCustomTaskListener.onTaskCountChanged(i);
                }
            }
        };
    }

    private void initUploadCoverListener(){
        // Cover uploads report only completion and failure. They never touch mTaskStage or
        // mOutputResult.
        mUploadCoverTaskListener = new TaskListener() {
            private long mSession;
            {
                mSession = mSessionWithCurTask;
            }
            @Override
            public void onTaskCompleted(ShareVideoInfo shareVideoInfo) {
                if (INSTANCE == null){ // 跳出时已将instance置空
                    return;
                }
                if (mSession != INSTANCE.mSessionWithCurTask){
                    //跳出/再次进入时会清空实例，把之前的任务的回调置空,以及人为重置
                    return;
                }
                //把图片上传结果返回给三方
                if (mFlutterUploadCoverCallback!=null){
                    JSONObject result = new JSONObject();
                    // Reads coverUrl from mShareVideoInfo, the object handed to addCoverTask.
                    result.put("coverUrl",mShareVideoInfo.coverUrl);
                    result.put("result",true);
                    mFlutterUploadCoverCallback.invoke(result);
                    Map<String, String> nmd = new HashMap<>();
                    nmd.put("state", "coverUploaded");
                    nmd.put("icbuScene", mTaopaiParams.icbuScene);
                    IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload_Flutter", "startUploadCover", nmd);
                }
                if (mUploadClient != null){
                    mUploadClient.removeTaskListener(mUploadCoverTaskListener);
                }
            }

            @Override
            public void onProgress(ShareVideoInfo shareVideoInfo, int i) {

            }

            @Override
            public void onTaskRemove(ShareVideoInfo shareVideoInfo) {

            }

            @Override
            public void onError(ShareVideoInfo shareVideoInfo, Throwable throwable) {
                if (INSTANCE == null){
                    return;
                }
                if (mSession != INSTANCE.mSessionWithCurTask){
                    return;
                }

                //把图片上传结果返回给三方
                if (mFlutterUploadCoverCallback!=null){
                    JSONObject result = new JSONObject();
                    // Failure is reported with an empty coverUrl and result false. The cover
                    // callback stays registered.
                    result.put("coverUrl","");
                    result.put("result",false);
                    mFlutterUploadCoverCallback.invoke(result);
                }
                if (mUploadClient != null){
                    mUploadClient.removeTaskListener(mUploadCoverTaskListener);
                }
                Map<String, String> nmd = new HashMap<>();
                nmd.put("state", "uploadCoverFailed");
                nmd.put("errorMsg", Throwables.toString(throwable));
                nmd.put("icbuScene", mTaopaiParams.icbuScene);
                IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "startUploadCover", nmd);
            }

            @Override
            public void onTaskCountChanged(int i) {

            }
        };
    }

    /**
     * If several subtitle fragments are present, the last one wins. Its list, taken for
     * DEFAULT_TRANSLATE_LANGUAGE, is copied into a new ArrayList.
     */
    public void saveSubtitles(ArrayList<TPEditFeatureBaseFragment> fragments) {
        //保存字幕
        for (TPEditFeatureBaseFragment fragment : fragments) {
            if (fragment != null && fragment instanceof SubtitleFeatureFragment) {
                List<SubtitleModel2Net> subtitles = ((SubtitleFeatureFragment)fragment).getSubtitles(DEFAULT_TRANSLATE_LANGUAGE);
                mSubtitles = new ArrayList<>(subtitles);
            }
        }
    }

    public void setCustomTaskListener(TaskListener taskListener){
        mCustomTaskListener = taskListener;
    }

    public long getSessionWithWeexApi() {
        return mSessionWithCurTask;
    }

    public List<SubtitleModel2Net> getSubtitles() {
        // Reads from mSubtitleManager, not from the list saved by saveSubtitles. Returns null
        // until setSubtitleManager is called.
        if (mSubtitleManager != null)
            return mSubtitleManager.getSubtitles(DEFAULT_TRANSLATE_LANGUAGE);
        else
            return null;
    }

    //返回处理是否已结束
    public boolean isProcessEnd(){
        return isProcessEnd;
    }


    /**
     * Needs init to have run, because the tracking call reads mTaopaiParams.icbuScene.
     */
    public void setProcessEnd(boolean isEnd){
        isProcessEnd = isEnd;
        Map<String, String> nmd = new HashMap<>();
        nmd.put("flag", String.valueOf(isProcessEnd));
        nmd.put("icbuScene", mTaopaiParams.icbuScene);
        IcbuHookWrapper.ctrlClick("Page_Taopai_MergeAndUpload", "endProcess", nmd);
    }

    public void setSubtitleManager(SubtitleManager subtitleManager) {
        mSubtitleManager = subtitleManager;
    }

    public void updateVideoPath(String filePath) {
        // Ignored before init or when StringUtils.f(filePath) is true.
        if (!StringUtils.f(filePath) && mTaopaiParams != null)
            mTaopaiParams.videoPath = filePath;
    }

    public void registerFlutterSelectCoverCallback(FlutterCallback flutterSelectCoverCallback) {
        // A null argument is ignored, so these register methods cannot clear a callback. onDestroy
        // clears all three, and the upload callback is also dropped after a completed upload.
        if (flutterSelectCoverCallback != null){
            mFlutterSelectCoverCallback = flutterSelectCoverCallback;
        }
    }

    public void registerFlutterUploadCallback(FlutterCallback flutterUploadCallback) {
        if (flutterUploadCallback != null){
            mFlutterUploadCallback = flutterUploadCallback;
        }
    }

    public void registerFlutterUploadCoverCallback(FlutterCallback flutterUploadCoverCallback) {
        if (flutterUploadCoverCallback != null){
            mFlutterUploadCoverCallback = flutterUploadCoverCallback;
        }
    }
}
