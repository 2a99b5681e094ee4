/*
 * Runs the video capture screen. init builds the capture pipeline from the session in a fixed
 * order: compositor, camera client, audio device, recorder and an injected
 * RecorderModel/TPClipManager pair. initView then wires the views and binding objects around that
 * shared model. A record button press starts or stops one clip on the clip manager, and stopping
 * may drop a clip that is too short or trigger the limit path. Completion checks that every clip
 * file is readable before opening the post-recording page. onResume starts the compositor, camera
 * and model, onPause stops any recording and the camera, and onDestroy releases everything it
 * created.
 */
package com.taobao.taopai.business;

import android.alibaba.support.permission.RequestPermissionTip;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.databinding.Observable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.icbutemplate.manager.ICBUTemplateInterface;
import com.taobao.taopai.business.icbutemplate.manager.ICBUTemplateManager;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.business.module.capture.GoodsDialogFragment;
import com.taobao.taopai.business.module.capture.PasterManager;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.ITemplateController;
import com.taobao.taopai.business.record.RecordButtonBinding;
import com.taobao.taopai.business.record.RecordTagBinding;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.business.record.SettingsBinding;
import com.taobao.taopai.business.record.StickerUsageBinding;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.record.ViewfinderBinding;
import com.taobao.taopai.business.record.recordline.TPRecorderTimeline;
import com.taobao.taopai.business.record.setting.TPRecordSettingsChangeListener;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPScreenOrientationListenerImpl;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.TPPlayer;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.icbu.LukeHandler;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.stage.VisionExtension;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import mtopsdk.mtop.domain.MtopResponse;

public class TPRecordVideoActivity extends BaseActivity
        implements View.OnClickListener, CameraClient.Callback, ObjectLocator<Activity>, RecorderModel.Callback, OnActivityResult, ICBUTemplateInterface, ITemplateController {
    /**
     * Request codes handed to navigation and to AlertDialogFragment.get; onActivityResult
     * dispatches only on these values, so they must stay distinct from each other and from the
     * literal 110 used by openEditActivity and openPickLocalVideoActivity.
     */
    private static final int REQUEST_PREVIEW = 257;
    public static final int REQUEST_QNA = 259;
    private static final int REQUEST_QUIT = 258;
    private static final int REQUEST_UPLOAD_MANAGER = 260;
    private static final int REQUEST_QUIT_TEMPLATE_MODE = 261;
    public static final int REQUEST_CODE_DELETE_CLIP_BACK = 3;
    /**
     * Milliseconds the filter name stays visible after the last finger lift on the camera overlay
     * before the handler hides it.
     */
    private static final long DISPLAY_TIME = 1500L;
    private final String TAG = "TPRecordVideoActivity";
    private final String ICBU_UT_TAG = "Page_Taopai_Record";
    /**
     * The only message code sent to handler; handleMessage hides the filter name layout for any
     * message it receives.
     */
    private static final int UPDATE_FILTER = 1;
    /**
     * SharedPreferences file name under which the self-timer radio selection is saved and restored
     * ("needTimer" key).
     */
    public final static String KEY_CHECKED_SETTINGS = "CHECKED_SETTINGS";


    /**
     * Bottom viewfinder margins in pixels, one per aspect mode: slot 0 for mode 8, slot 1 for mode
     * 2, slot 2 for mode 4 (see onVideoSizeChanged). They are filled by the window-insets
     * listener, so they stay 0 until the first insets dispatch.
     */
    private final int[] mRatioPadding = new int[3];
    /**
     * Display cutout height in pixels. It is set only by the insets listener and then added to
     * every ratio padding; initView shifts the top bar down by half of it.
     */
    private int cutOutHeight = 0;
    /**
     * Injected list of recorded clips. Start, stop, delete, preview selection and completion all
     * read or mutate it, and TimelineBinding and TPRecorderTimeline share the same instance.
     */
    @Inject
    TPClipManager mClipManager;
    private RecordTagBinding recordTagBinding;

    @Inject
    RecorderBinding bindingRecorder;

    private SettingsBinding bindingSettings;

    @Inject
    RecorderModel modelRecorder;

    private CameraOverlayBinding bindingCameraOverlay;
    private RecordButtonBinding bindingRecordButton;
    private TimelineBinding bindingTimeline;
    private SelfTimerBinding bindingSelfTimer;
    private ContentAreaLayoutBinding bindingCameraArea;

    private RequestPermissionTip mPermissionTip;

    private View mRecordControllLayout;
    private View mSettingLayout;
    private RadioGroup mRadioGroupSelfTimer;
    private RadioButton mSelfTtimeOpen;
    private RadioButton mSelfTimeClose;

    private View mTempalateArea;
    private TextView templateDesc;
    private TextView templateTitle;
    private ImageView mBtnBack;
    private View mRecordOKImg;
    private View mSettingImg;
    private View mRotateCameraImg;
    private TextView mDeleteLastClipCb;
    private CameraClient mTPCameraInstance;

    private PasterManager pasterManager;

    @Inject
    MusicPlayerManager pasterMusicManager;

    private RelativeLayout mTemplateSwitch;
    private TextView mTemplateView;
    private TextView mTemplateTip;
    private TextView mCountdownTimer;

    /**
     * Handler used to hide the filter name
     */
    private Handler handler;

    private TextView mFilterNameTxt;
    private TextView mFilterTitleTxt;

    private PasterItemBean curPasterItem;
    private PasterItemBean topicItem;

    private View imgAddMusic;
    private LinearLayout llShiftSpeedArea;
    private ImageView ivShiftSpeedEntry;
    private TextView tvShiftSpeedEntry;
    private TextView tvShiftFilterEntry;

    /**
     * Created from the session in init; its completion callback feeds onRecordComplete, which only
     * acts while mMergeVideoing is set.
     */
    private CompositionRecorder mTPMediaRecorder;

    private RecorderComponent component;

    private SurfaceView cameraPreviewView;
    private VisionExtension visionExtension;

    @Inject
    BeautyFilterManager beautyFilterManager;

    @Inject
    FilterManager filterManger;

    @Inject
    FaceTemplateManager faceTemplateManager;

    private ImageView mUserSelfImageView;

    private Compositor compositor;

    /**
     * Selected question-and-answer topic, filled from the REQUEST_QNA result, cleared when
     * recordModeChange leaves mode 1, and passed back to the QNA page by jump2QAPage.
     */
    TPQNAActivity.QNAModel qnaInfo;

    /**
     * 模板视频相关
     */
    private boolean isPlayerAnimated;
    private TPPlayer player;
    private ICBUTemplateManager mICBUTemplateMngr;
    private LinearLayout mTopFunctionLayout;
    private ObjectAnimator animator;
    private TopicMediaAction topicMediaAction;


    /**
     * Prunes files older than one day from three places: top-level temp_*.mp4 files in the project
     * directory, everything under the project cache directory, and the taopai2/pcache directory
     * beside the project directory. It does nothing when there is no session.
     */
    public void deleteCacheFile() {
        if (session != null) {
            Project project = session.getProject();
            File dir = project.getProjectDir();
            if (dir != null) {
                // 24 * 60 * 60 * 1000 = 86,400,000 ms (one day), which fits in an int before
                // widening to long.
                clearTempFiles(dir, 24 * 60 * 60 * 1000);
            }

            File cacheDir = project.getProjectCacheDir();
            if (cacheDir != null) {
                deleteRecursive(cacheDir, 24 * 60 * 60 * 1000);
            }

            if (dir != null) {
                String dirPath = dir.getAbsolutePath();
                // The path climbs one level from the project directory, so /a/b/proj becomes
                // /a/b/proj/../taopai2/pcache/, which resolves to /a/b/taopai2/pcache.
                dirPath = dirPath + "/../taopai2/pcache/";
                File file = new File(dirPath);
                deleteRecursive(file, 24 * 60 * 60 * 1000);
            }
        }
    }

    /**
     * Depth-first: children are visited before their parent is checked. A plain file is deleted
     * only when expired. A non-file is deleted only when listFiles() returns null, which
     * java.io.File does for a path that is not a directory or on an I/O error, so an existing
     * directory, even an empty one, is kept.
     */
    private static void deleteRecursive(File file, long expireTime) {
        if(file.isDirectory()){
            File[] listFiles = file.listFiles();
            if(listFiles != null ){
                for(File f : listFiles){
                    deleteRecursive(f, expireTime);
                }
            }
        }
        if(file.isFile()){
            long lastModified = file.lastModified();
            // Strictly older than expireTime: with a 24 h limit, a file modified 25 h ago is
            // deleted and one modified exactly 24 h ago is kept.
            boolean expire = System.currentTimeMillis() - lastModified > expireTime;
            if(expire){
                file.delete();
            }
        }else{
            File[] listFiles = file.listFiles();
            if(listFiles == null){
                file.delete();
            }
        }

        return;
    }

    /**
     * Non-recursive: only direct children of dir are examined, and only names that start with
     * "temp_" and end with ".mp4" (case-sensitive, so temp_1.MP4 is skipped) are removed once
     * older than expireTime.
     */
    private static void clearTempFiles(File dir, long expireTime) {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles() returns null on an I/O error, in which case nothing is removed.
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (!f.isDirectory()) {
                    String name = f.getName();
                    boolean isTempVideo = name.endsWith(".mp4") && name.startsWith("temp_");
                    if (isTempVideo && f.exists()) {
                        long lastModified = f.lastModified();
                        boolean expire = System.currentTimeMillis() - lastModified > expireTime;
                        if (expire) {
                            f.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the capture pipeline. Order matters: the compositor, camera client, audio device and
     * recorder must exist before the Dagger component is built, inject must run before initData,
     * the model setup and initView, because they use the injected fields, and the permission
     * request comes last.
     */
    @Override
    public void init() {
        // Insets may arrive more than once, so cutout height and the three ratio paddings are
        // recomputed on every dispatch. Readers such as onVideoSizeChanged therefore see the
        // latest values.
        KitKatCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new KitKatCompat.OnApplyWindowInsetsListenerCompat() {
            @Override
            public KitKatCompat.WindowInsetsCompat onApplyWindowInsets(View view, KitKatCompat.WindowInsetsCompat insets) {
                // The cutout height is replaced only when a cutout is detected and
                // Build.MANUFACTURER differs from the excluded value; otherwise it keeps its
                // previous value, 0 at start.
                if (TPSupportDisplayCutout.isCutoutScreen(getApplicationContext(), insets.getWrapper())
                        && !Build.MANUFACTURER.equals("HUAWEI")) {
                    cutOutHeight = TPSupportDisplayCutout.getCutoutHeight(getApplicationContext(), insets.getWrapper());
                }
                // Each padding is a dimension resource plus the cutout, e.g. a 100 px dimension
                // with an 80 px cutout gives 180 px.
                mRatioPadding[0] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) + cutOutHeight;
                mRatioPadding[1] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) + cutOutHeight;
                mRatioPadding[2] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) + cutOutHeight;

                View contentView = view.findViewById(android.R.id.content);
                // On API 35 and later the content view gets a bottom padding equal to the bottom
                // system-window inset, so the content ends above that inset. Left, top and right
                // are copied from the decor view.
                if (android.os.Build.VERSION.SDK_INT >= 35 && contentView != null) {
                    int bottomInset = insets.getWrapper().getSystemWindowInsetBottom();
                    contentView.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInset);
                }

                return insets;
            }
        });


        // Keeps the display awake while this window is shown, so the screen does not time out
        // during a long take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The session is tagged for recording and video capture before the compositor and recorder
        // are created from it.
        session.setSubMission(SubMission.RECORE);
        session.setUsageHint(SessionUsage.VIDEO_CAPTURE);

        // The face-detection auth code is read only when params ask for a face detector; otherwise
        // createCameraCompositor receives null.
        String aliFaceAuthCode = null;
        if (mTaopaiParams.hasFaceDetector()) {
            aliFaceAuthCode = getString(R.string.taopai_alinn_face_auth_code);
        }
        compositor = bootstrap.createCameraCompositor(session, aliFaceAuthCode);
        // May be null; every later use (preview receiver, orientation, onDestroy) checks for that.
        visionExtension = compositor.getExtension(VisionExtension.class);

        // The compositor's input surface becomes the camera's output target, so camera frames flow
        // camera → compositor → the SurfaceView set in initView.
        SurfaceHolder surfaceHolder = compositor.getExtension(SurfaceTextureExtension.class).getSurfaceHolder();

        Project project = session.getProject();
        ProjectCompat.reset(project);

        // The activity is both context and CameraClient.Callback, so onOpen, onConfigure,
        // onPreviewStart and onError below receive this camera's events. The third argument comes
        // from isDegradationCamera1.
        mTPCameraInstance = Sessions.newCameraClient(this,this, mTaopaiParams.isDegradationCamera1());
        mTPCameraInstance.addOutputTarget(surfaceHolder);
        if (visionExtension != null) {
            // When vision processing exists, raw preview buffers are also fed to it in addition to
            // the compositor surface.
            mTPCameraInstance.addCameraPreviewReceiver(visionExtension.getBufferConsumer());
        }


        // Bound to the looper of the thread running init. Its only job is hiding the filter name
        // layout when UPDATE_FILTER fires after the touch-up delay.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // mFilterNameTxt is assigned late in initView, and the check also keeps the hide
                // from running before the views exist.
                if (mFilterNameTxt != null) {
                    // Filter name layout
                    View view = findViewById(R.id.taopai_filter_name_layout);
                    view.setVisibility(View.GONE);
                }
            }
        };

        final AudioCaptureDevice audioDevice = bootstrap.createAudioCaptureDevice(session, new Handler());

        mTPMediaRecorder = bootstrap.createRecorder(session);
        // Recorder completion is routed to onRecordComplete; that method returns at once unless
        // recordComplete has set mMergeVideoing, so ordinary clip ends do not navigate anywhere.
        mTPMediaRecorder.setOnCompletionCallback((recorder)-> onRecordComplete(recorder));


        // The component receives the instances created above, plus mRatioPadding as the viewfinder
        // margin. inject(this) then fills the @Inject fields: clip manager, recorder binding,
        // model, music manager and the beauty, filter and face-template managers.
        component = DaggerRecorderComponent.builder()
                .setActivity(this)
                .setAudioCaptureDevice(audioDevice)
                .setCameraClient(mTPCameraInstance)
                .setProject(project)
                .setViewfinderMarginTop(mRatioPadding)
                .setCompositor(compositor)
                .setMediaRecorder(mTPMediaRecorder)
                .get();
        setContentView(R.layout.tp_recorder_video_activity);
        component.inject(this);

        // initData uses the injected filterManger and mClipManager, so it must follow inject.
        initData();

        // Audio callbacks are attached only after injection because onConfigured goes straight to
        // the injected modelRecorder.
        audioDevice.setOnConfigureFailed((device, format, e)-> onConfigureFailed(device, format, e));
        audioDevice.setOnConfigured(modelRecorder::onAudioConfigured);

        // Model settings are applied, committed, and only then is this activity registered for
        // model callbacks. The minimum duration is fixed at 2000 ms, while the maximum comes from
        // params in seconds.
        modelRecorder.setCameraLensFacing(mTaopaiParams.getDefaultLensFacing());
        modelRecorder.setMaxDurationS(mTaopaiParams.getMaxDurationS());
        modelRecorder.setMinDurationMillis(2000);
        modelRecorder.commit();
        modelRecorder.setCallback(this);
        modelRecorder.setAutoRotate(mTaopaiParams.autoRotate);

        // A QNA topic forces aspect mode 1 and bitmask 1 before both are applied below, so such
        // recordings offer only that single ratio.
        if (mTaopaiParams.isQnaTopic()) {
            mTaopaiParams.defaultAspectRatio = 1;
            mTaopaiParams.aspectRatioBitmask = 1;
        }

        modelRecorder.setVideoAspectRatioMode(mTaopaiParams.defaultAspectRatio, true);

        modelRecorder.setRatioSupported(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
        // UI
        initView();
        // Device rotation is pushed to the model; when the model reports a change (returns true),
        // the viewfinder layout is recomputed. The vision extension always gets the new
        // orientation.
        screenOrientationListener = new TPScreenOrientationListenerImpl(this, new TPScreenOrientationListenerImpl.OrientationCustomListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                if (modelRecorder.setDeviceOrientation(orientation)) {
                    onVideoSizeChanged();
                }
                if (visionExtension != null) {
                    visionExtension.setDeviceOrientation(orientation);
                }
            }
        });


        // Any tip left over from an earlier pass is dismissed before permissions are checked
        // again.
        if (null != mPermissionTip) {
            mPermissionTip.hide();
            mPermissionTip = null;
        }

        // When permissions are missing, a tip is shown and the model is marked as requesting
        // permission, which silences audio-configure failures in onConfigureFailed. The request
        // uses code 125, which onRequestPermissionsResult matches to hide the tip.
        final String [] permissionsNeedRequest = PermissionUtil.checkRecordVideoNecessaryPermissions(this);
        if (permissionsNeedRequest != null && permissionsNeedRequest.length > 0) {
            mPermissionTip = new RequestPermissionTip(this);
            mPermissionTip.build(this, permissionsNeedRequest);
            mPermissionTip.start();

            modelRecorder.setRequestingPermission(true);
            ActivityCompat.requestPermissions(this, permissionsNeedRequest, 125);
        } else {
            modelRecorder.setRequestingPermission(false);
        }

        downLoadMp3File();

        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "Init", commonMap );

        // Runs after the project was reset and the pipeline built, pruning files older than one
        // day.
        deleteCacheFile();
    }

    /**
     * Audio configuration failures are only toasted and tracked when no permission request is
     * pending; while the request is outstanding they are ignored.
     */
    private void onConfigureFailed(AudioCaptureDevice device, MediaFormat format, Throwable e) {
        if (!modelRecorder.isRequestingPermission()) {
            ToastUtil.toastShow(this, R.string.taopai_recorder_audio_fail);
            RecordPageTracker.TRACKER.onAudioRecordConfigureFailed(format, e);
        }
    }

    /**
     * loadMusic returns null when there is nothing to fetch. Otherwise a progress dialog is shown
     * and dismissed when the Single finishes, whether with a file or an error.
     */
    private void downLoadMp3File() {
        Single<File> mp3FileSingle = modelRecorder.loadMusic();
        if (mp3FileSingle != null) {
            showProgress(R.string.taopai_recorder_loading_music);
            mp3FileSingle.subscribe((file, throwable) -> dismissProgress());
        }
    }

    /**
     * Prepares project and clip state. It returns early without params. Filter resources are
     * loaded into a fresh list, the camera video strategy takes the desired width, and clips are
     * capped at 10. A missing project directory shows a toast and calls finish(), which only
     * schedules closing, so init carries on afterwards.
     */
    public void initData() {
        if (mTaopaiParams == null) {
            TPLogUtils.d("TP Recorder initData,param null");
            return;
        }
        Project project = session.getProject();
        ProjectCompat.reset(project);

        ArrayList<FilterRes1> mgr = new ArrayList<>();
        filterManger.initBeautyFilterRes(mgr);

        mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mTaopaiParams.desiredVideoWidth));

        mClipManager.setMaxClipCount(10);

        if (!project.hasProjectDir()) {
            ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            finish();
        }

    }

    /**
     * Callback from the template manager; the flag selects between the two mode setups below.
     */
    @Override
    public void modifySwitch(boolean open) {
        if (open) {
            templateModeOn();
        } else {
            templateModeOff();
        }
    }

    /**
     * Switches to template recording: the countdown text is hidden and params get edit_cut_off "1"
     * and srcScene "icbuTemplate". The maximum duration is then read back from params, after they
     * were changed, and pushed to the model in seconds and to the clip manager in milliseconds
     * (e.g. 60 s becomes 60000 ms), before the manager itself switches.
     */
    private void templateModeOn() {
        mCountdownTimer.setVisibility(View.INVISIBLE);
        mTaopaiParams.put("edit_cut_off", "1");
        mTaopaiParams.srcScene = "icbuTemplate";
        modelRecorder.setMaxDurationS(mTaopaiParams.getMaxDurationS());
        mClipManager.setMaxTimelineDuration(mTaopaiParams.getMaxDurationS() * 1000, 1.0f);
        mICBUTemplateMngr.templateModeOn();
    }

    /**
     * Mirror of templateModeOn: countdown shown, edit_cut_off "0", srcScene "default", and the
     * maximum duration re-read and pushed to model and clip manager. initTemplateView calls this,
     * so every session starts in default mode.
     */
    private void templateModeOff() {
        mCountdownTimer.setVisibility(View.VISIBLE);
        mTaopaiParams.put("edit_cut_off", "0");
        mTaopaiParams.srcScene = "default";
        modelRecorder.setMaxDurationS(mTaopaiParams.getMaxDurationS());
        mClipManager.setMaxTimelineDuration(mTaopaiParams.getMaxDurationS() * 1000, 1.0f);
        mICBUTemplateMngr.templateModeOff();
    }

    /**
     * Looks up views and creates the non-injected bindings. It runs inside init after the model is
     * configured and relies on setContentView and inject having run. bindingSelfTimer and
     * bindingTimeline are assigned further down than the record button listener that uses them;
     * that listener only fires on later touches.
     */
    public void initView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Project project = session.getProject();

        mTopFunctionLayout = findViewById(R.id.taopai_recorder_video_topfunction_layout);
        // Posted so it runs after the first layout pass, once the insets listener has usually set
        // cutOutHeight; the top bar is moved down by half the cutout, e.g. 80 px gives +40 px.
        mTopFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                if (cutOutHeight != 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTopFunctionLayout.getLayoutParams();
                    layoutParams.topMargin += cutOutHeight / 2;
                    mTopFunctionLayout.setLayoutParams(layoutParams);
                }
            }
        });

        DelegateLayout delegateLayout = findViewById(R.id.taopai_record_video_mask_view);
        final View view = delegateLayout.findViewById(R.id.camera_overlay);
        bindingCameraOverlay = new CameraOverlayBinding(this, view, mTPCameraInstance);
        bindingCameraOverlay.interceptTouchEvent(mTaopaiParams.recordFilterOff);
        bindingCameraOverlay.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {
            @Override
            public void onTouch(MotionEvent e) {

                // On each finger lift the pending hide is dropped and re-posted, so the filter
                // name stays visible for DISPLAY_TIME after the last lift, not the first.
                int action = e.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        handler.removeMessages(UPDATE_FILTER);

                        // Update filter
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(UPDATE_FILTER, DISPLAY_TIME);
                        }
                        break;
                }

            }

            @Override
            public void updateFilter(int direction) {

                if (project == null || filterManger == null) {
                    return;
                }
                if (modelRecorder.isRecording()) {
                    return;
                }
                // The current filter index is kept in the project, and updateCurrentFilter uses it
                // to clear the old entry's chosen flag.
                int defaultStickerIndex = ProjectCompat.getRecorderFilterIndex(project);

                FilterRes1 eRes = filterManger.getResArrayList().get(defaultStickerIndex);


                if (direction == 0) {
                    if (defaultStickerIndex < filterManger.getResArrayList().size() - 1) {
                        updateCurrentFilter(eRes, ++defaultStickerIndex);
                    } else if (defaultStickerIndex == filterManger.getResArrayList().size() - 1) {
                        updateCurrentFilter(eRes, 0);
                    }
                } else {
                    if (defaultStickerIndex > 0) {
                        updateCurrentFilter(eRes, --defaultStickerIndex);
                    } else if (defaultStickerIndex == 0) {
                        updateCurrentFilter(eRes, filterManger.getResArrayList().size() - 1);
                    }
                }
            }
        });

        // Wraps the mask layout; the viewfinder curtain listens to it for inset changes so the
        // curtain follows the content area set by onVideoSizeChanged.
        bindingCameraArea = new ContentAreaLayoutBinding(delegateLayout);

        View mRectCurtain = findViewById(R.id.viewfinder_curtain);
        ViewfinderBinding bindingViewfinderBinding = new ViewfinderBinding(mRectCurtain);
        bindingCameraArea.addOnInsetChangeListener(bindingViewfinderBinding);

        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mRecordControllLayout = findViewById(R.id.taopai_recorder_video_recorder_controller);
        ViewGroup rootView = findViewById(R.id.taopai_record_root_view);
        mDeleteLastClipCb = ((TextView) findViewById(R.id.taopai_recorder_video_delete_last_clip_cb));

        cameraPreviewView = (SurfaceView) findViewById(R.id.camera_view);
        // The mask stays hidden until onConfigure knows the preview size and shows it again.
        findViewById(R.id.taopai_record_video_mask_view).setVisibility(View.GONE);

        // Compositor output is drawn into the on-screen SurfaceView; onConfigure later fixes that
        // surface to the preview size.
        compositor.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(cameraPreviewView.getHolder());

        bindingRecorder.setPreviewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TPUTUtil.onVideoRecordingPreview();

                startPreviewActivity();

            }
        });

        // Music-paster projects hide the recorder binding; onClipListChanged and stopRecord repeat
        // the same check after each change.
        if (bindingRecorder != null && ProjectCompat.isMusicPaster(project)) {
            bindingRecorder.hide();
        }


        //第一次进来，设置默认美颜和美型
        initFaceBeautyShape();


        initFilter();

        initTopic();

        // Tapping the open settings container toggles it closed through the same path as the
        // settings icon.
        mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSetting();
            }
        });

        // The settings binding and the self-timer radio group share one listener, which writes
        // into modelRecorder.
        bindingSettings = new SettingsBinding(rootView, modelRecorder, mTPCameraInstance, mTaopaiParams);
        mRadioGroupSelfTimer = (RadioGroup) findViewById(R.id.radioGroup_recorder_self_timer);
        TPRecordSettingsChangeListener listener = new TPRecordSettingsChangeListener(this, modelRecorder);
        mRadioGroupSelfTimer.setOnCheckedChangeListener(listener);
        bindingSettings.setOnCheckedChangeListener(listener);
        // Must follow the mRadioGroupSelfTimer lookup, since initSettings finds its buttons inside
        // that group.
        initSettings();

        mRotateCameraImg = findViewById(R.id.taopai_record_video_camera_rotate_img);
        mSettingImg = findViewById(R.id.taopai_record_video_setting_img);
        mRecordOKImg = findViewById(R.id.taopai_record_video_ok_img);

        // Sets mCountdownTimer and mICBUTemplateMngr, which templateModeOn/Off, stopRecord and
        // showIcon use without null checks.
        initTemplateView();

        View view1 = findViewById(R.id.hud);
        // toRecord: a self press first turns the timer off. If idle with the self-timer enabled, a
        // countdown starts, and its callback later calls toggleRecorder; otherwise the recording
        // is toggled at once. toStop always toggles.
        bindingRecordButton = new RecordButtonBinding(view1, modelRecorder, new RecordButtonBinding.RecordListener() {
            long mRecordStartTime;

            @Override
            public void toRecord(boolean self) {
                mRecordStartTime = System.currentTimeMillis();
                if (self) {
                    // 自拍
                    bindingSelfTimer.setTimer(false);
                }
                if (!modelRecorder.isRecording() && modelRecorder.isSelfTimeOpen() && bindingSelfTimer != null) {
                    bindingSelfTimer.startSelfTimer();
                } else {
                    toggleRecorder();
                }
            }

            @Override
            public void toStop() {
                toggleRecorder();
            }
        });


        findViewById(R.id.v_add_local_video).setOnClickListener(this);

        bindingTimeline = new TimelineBinding(rootView, mClipManager, modelRecorder);

        // The timeline reports a reached limit to onRecordLimitReached and duration changes to
        // onTimelineChanged, which forwards them only in template mode.
        bindingTimeline.setOnRecordLimitReachedCallback(() -> onRecordLimitReached());
        bindingTimeline.setTemplateController(this::onTimelineChanged);

        mFilterTitleTxt = (TextView) findViewById(R.id.taopai_filter_title_txt);

        mFilterNameTxt = (TextView) findViewById(R.id.taopai_filter_name_txt);

        // 判断是否支持前置摄像头，来显示和隐藏切换摄像头按钮
        if (!mTPCameraInstance.hasFrontFacingCamera()) {
            // Without a front camera the switch button is hidden and the model's facing is never
            // applied; otherwise the camera is set to the model's stored facing.
            mRotateCameraImg.setVisibility(View.GONE);
        } else {
            mTPCameraInstance.setFacing(modelRecorder.getCameraLensFacing());
        }

        bindingSettings.onCameraCharaChanged();

        recorderTimeline = new TPRecorderTimeline(
                findViewById(R.id.taopai_record_video_timeline), mClipManager);

        // 录像指示
        TaopaiParams.RecordingGuide recordingGuide = mTaopaiParams.getRecordingGuide();
        // With a recording guide, the guide video plays looped and muted, and the title uses a
        // 1-based step number (index 0 shows as 1) plus the guide's duration. Without one, player,
        // templateTitle and templateDesc stay null, and doPlayerAnimation checks player before
        // touching them.
        if (recordingGuide != null) {
            int order = recordingGuide.index + 1;
            String title = recordingGuide.title;
            String description = recordingGuide.description;
            float max = recordingGuide.duration;
            player = (TPPlayer) findViewById(R.id.record_player);
            player.setVisibility(View.VISIBLE);
            player.setVideoPath(recordingGuide.path);
            player.setLoop(true);
            player.setMute(true);
            player.setShowPlayWhenComplete(false);
            player.start();
            templateTitle = (TextView) findViewById(R.id.tv_title);
            String templateTitleString = getString(R.string.taopai_recorder_guide_title, order, title, max);
            templateTitle.setText(templateTitleString);
            templateTitle.setVisibility(View.VISIBLE);

            templateDesc = (TextView) findViewById(R.id.tv_desc);
            templateDesc.setText(description);
            templateDesc.setVisibility(View.VISIBLE);
        }

        initAddMusic();
        // 倍速
        initShiftSpeedFeature();

        setViewListeners();

        // The model keeps a reference to this binding, and the callback turns a finished countdown
        // into toggleRecorder.
        bindingSelfTimer = new SelfTimerBinding(modelRecorder, rootView);
        modelRecorder.setSelfTimerBinding(bindingSelfTimer);
        bindingSelfTimer.setSelfTimerBindingCallback(selfTimerCallback);

        mUserSelfImageView = (ImageView) findViewById(R.id.taopai_record_self_imageview);
        // The profile image is hidden when disabled, but its photo and click listener are still
        // set below.
        if (mTaopaiParams.isUserProfileDisable()) {
            mUserSelfImageView.setVisibility(View.GONE);
        }
        String userProfilePhoto = UserSessionSupport.getUserProfilePhoto(this, mTaopaiParams);
        ImageOptions imageOptions = new ImageOptions.Builder().setCropCircle(true).build();
        ImageSupport.setImageOptions(mUserSelfImageView, imageOptions);
        ImageSupport.setImageUrl(mUserSelfImageView, userProfilePhoto, imageOptions);
        mUserSelfImageView.setOnClickListener(this);


        //tag 标签
        findViewById(android.R.id.content);
        // Material tags are requested from the server only when params enable them; the result
        // arrives in tagListModelListener.
        recordTagBinding = new RecordTagBinding(rootView, modelRecorder, mTaopaiParams);

        if (mTaopaiParams.isMaterialRecordTag()) {
            DataService.newInstance(this).getRecordMaterialTagList(tagListModelListener);
        }
    }

    /**
     * Failures, including system failures, are ignored. Only a non-null, non-empty result is
     * tracked and handed to the model.
     */
    private final MtopRequestListener<TagListModel> tagListModelListener = new MtopRequestListener<TagListModel>() {
        @Override
        public void onFailure(MtopResponse mtopResponse) {

        }

        @Override
        public void onSuccess(TagListModel tagListModel) {
            if (null != tagListModel) {
                if (null != tagListModel.result
                        && tagListModel.result.size() != 0) {
                    RecordPageTracker.TRACKER.materialRecordTagExpose();
                    modelRecorder.setTagList(tagListModel.result);
                }
            }
        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onFailure(mtopResponse);
        }
    };

    /**
     * Every callback first dismisses the progress dialog that initTopic showed before requesting
     * the topic media.
     */
    private final TopicMediaAction.TopicCallback topicCallback =
            new TopicMediaAction.TopicCallback() {
                @Override
                public void onFacePasterSucess(final PasterItemBean pasterItemBean) {
                    dismissProgress();
                    if (mFilterNameTxt != null) {
                        String actionStr = StickerUsageBinding.getActionTips(getResources(), pasterItemBean.action);
                        if (!TextUtils.isEmpty(actionStr)) {
                            mFilterNameTxt.setText(actionStr);
                        }
                    }
                    onPasterIntemUpdate(pasterItemBean);
                    modelRecorder.setTopicSticker(pasterItemBean);
                }

                @Override
                public void onMusicSucess(MusicInfo musicInfo) {
                    dismissProgress();
                    Project project = session.getProject();
                    ProjectCompat.setAudioTrack(project, musicInfo);
                }

                @Override
                public void templateParseFail(String msg) {
                    dismissProgress();
                    ToastUtil.toastShow(TPRecordVideoActivity.this, msg);
                }

                @Override
                public void templateParseReady(RecordTemplateParser.TemplateModel result) {
                    dismissProgress();
                    final MLTDocumentElement.RecordAttr recordAttr = result.recordAttr;
                    if (null != recordAttr) {
                        if (recordAttr.getLensFacing() != modelRecorder.getCameraLensFacing()) {
                            toggleCamera();
                        }
                        shiftSpeedManager.setSpeedLevel(recordAttr.getSpeedLevel());
                        bindingSelfTimer.setTimer(recordAttr.countDownOpen());
                        if (null != recordAttr.audio) {
                            mTaopaiParams.recordMusicOff = recordAttr.audio.featureOff;
                        }
                        if (null != recordAttr.paster) {
                            mTaopaiParams.pasterEntryOff = recordAttr.paster.featureOff;
                        }
                        if (null != recordAttr.rate) {
                            mTaopaiParams.rateOff = recordAttr.rate.featureOff;
                        }
                        modelRecorder.setOptions(recordAttr);
                        bindingRecorder.update();
                        tvShiftSpeedEntry.setVisibility(mTaopaiParams.rateOff ? View.GONE : View.VISIBLE);
                    }

                    Project project = session.getProject();
                    ProjectCompat.setAudioTrack(project, result.audioTrack);

                    PasterItemBean pasterItemBean = result.pasterItemBean;
                    onPasterIntemUpdate(pasterItemBean);

                }
            };

    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (propertyId == 15) {
                onStickerChanged();
            }
        }
    };

    /**
     * A null current item clears the sticker through onPasterIntemUpdate → setStickerRes(null);
     * selection is tracked only when an itemId exists.
     */
    private void onStickerChanged() {
        PasterItemBean currentMetadata = modelRecorder.getStickerCatalogNavigation().getCurrentMetadata();
        onPasterIntemUpdate(currentMetadata);
        if (currentMetadata != null && currentMetadata.itemId != null) {
            RecordPageTracker.TRACKER.onEmojiItemSelected(currentMetadata.getContentId(), currentMetadata.itemId, mTaopaiParams);
        }
    }


    /**
     * When music is off the button is INVISIBLE, so it still takes space. A tap opens the music
     * dialog preset to the project's editable track if there is one, otherwise with no preset, and
     * is tracked either way.
     */
    private void initAddMusic() {
         imgAddMusic = findViewById(R.id.img_add_music);
        if (mTaopaiParams.recordMusicOff) {
            imgAddMusic.setVisibility(View.INVISIBLE);
        }
        Project project = session.getProject();
        imgAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPageTracker.TRACKER.onAddMusic();
                if (ProjectCompat.hasEditableAudioTrack(project)) {
                    showMusicDialog(project);
                } else {
                    //没有音乐，就去拉取歌单列表
                    showMusicDialog(null, "no_category");
                }
                Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
                commonMap.put("showMusicDialog", "true");

                commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

                IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "addMusic", commonMap);
            }
        });
    }

    /**
     * @param project
     * @desc : 显示音乐列表弹窗
     */
    private void showMusicDialog(Project project) {
        showMusicDialog(ProjectCompat.toMusicInfo(ProjectCompat.getAudioTrack(project)), "no_category");
    }

    /**
     * Preview music is muted while the dialog is open and unmuted only on save. Save writes the
     * track with its volume and start/end points, then tells the composition that the project
     * content changed. changeMusic hands the dialog's selection listener to LukeHandler before
     * starting selection.
     */
    private void showMusicDialog(MusicInfo musicInfo, String categoryId) {
        Project project = session.getProject();
        final TPMusicDialogFragment tpMusicDialogFragment = new TPMusicDialogFragment();
        tpMusicDialogFragment.show(getSupportFragmentManager(), "tp");
        modelRecorder.setMusicMutePreview(true);
        tpMusicDialogFragment.setCategoryName(categoryId);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO, musicInfo);
        tpMusicDialogFragment.setArguments(bundle);
        tpMusicDialogFragment.registerTpMusicFragment(new TPMusicDialogFragment.TPMusicInterface() {
            @Override
            public void save(MusicInfo musicInfo, String categoryId, float volumeRatio, float startText, float endText) {
                modelRecorder.setMusicMutePreview(false);
                ProjectCompat.setAudioTrack(project, musicInfo, volumeRatio, startText, endText);
                compositor.getComposition().notifyContentChanged(project, 16);
            }

            @Override
            public void changeMusic() {
                //换音乐
                LukeHandler.getInstance().setListener(tpMusicDialogFragment.getMusicSelectListener());
                LukeHandler.getInstance().startSelectMusic();
            }
        });

    }

    /**
     * 拍摄时长
     */
    private TPRecorderTimeline recorderTimeline;

    private ShapeData shapeData;
    private BeautyData beautyData;
    /**
     * Enable flags come from params, and beauty and shape data from the face template manager;
     * locals shadow the two fields above, which stay unset.
     */
    private void initFaceBeautyShape() {
        BeautyData beautyData = faceTemplateManager.getCurrentBeauty();
        ShapeData shapeData = faceTemplateManager.getShapeData();
        modelRecorder.setFaceBeautifierEnable(mTaopaiParams.hasFaceBeautifier());
        modelRecorder.setFaceShaperEnable(mTaopaiParams.hasFaceReshaper());
        modelRecorder.setFaceShaper(shapeData);
        modelRecorder.setFaceBeautifier(beautyData);

    }


    private TPScreenOrientationListenerImpl screenOrientationListener;

    /**
     * Recomputes the content area from preview and viewfinder sizes. The bottom margin comes from
     * the aspect mode: 8 uses slot 0, 2 uses slot 1, 4 uses slot 2, and any other mode, such as 1,
     * uses 0.
     */
    private void onVideoSizeChanged() {
        int w = modelRecorder.getPreviewDisplayWidth();
        int h = modelRecorder.getPreviewDisplayHeight();

        int viewfinderW = modelRecorder.getViewfinderWidth();
        int viewfinderH = modelRecorder.getViewfinderHeight();

        int viewfinderBottomMargin = 0;
        switch (modelRecorder.getVideoAspectRatioMode()) {
            case 8:
                viewfinderBottomMargin = mRatioPadding[0];
                break;
            case 2:
                viewfinderBottomMargin = mRatioPadding[1];
                break;
            case 4:
                viewfinderBottomMargin = mRatioPadding[2];
                break;
        }
        bindingCameraArea.setContentArea(viewfinderW, viewfinderH, w, h, viewfinderBottomMargin);

        // Tall viewfinders fill the area, shorter ones are centered: 1080x2160 gives 2.0 > 1.5 →
        // FILL; 1080x1440 gives 1.33 → CENTER.
        float ratio = viewfinderH / (float) viewfinderW;
        if (ratio > 1.5f) {//18:9;19.5:9
            bindingCameraArea.setGravity(Gravity.FILL);
        } else {
            bindingCameraArea.setGravity(Gravity.CENTER);
        }
        bindingRecorder.update();
    }

    /**
     * Called once the camera has a preview size. The rotated width and height go to the session,
     * the surface, the compositor and the model so all use one size. The mask is shown again, and
     * the rotate button, disabled by toggleCamera, becomes clickable.
     */
    @Override
    public void onConfigure(CameraClient source) {
        ImageDescription imageDescription = source.getPreviewImageDescription();
        int w = imageDescription.getRotatedWidth();
        int h = imageDescription.getRotatedHeight();
        int orientation = imageDescription.orientation;
        session.setVideoInfo(w, h, orientation);
        cameraPreviewView.getHolder().setFixedSize(w, h);
        findViewById(R.id.taopai_record_video_mask_view).setVisibility(View.VISIBLE);

        bindingSettings.onCameraCharaChanged();

        compositor.setVideoFrame(w, h);
        modelRecorder.setInputVideo(w, h);
        onVideoSizeChanged();

        mRotateCameraImg.setClickable(true);


        bindingRecordButton.onCameraConfigure();
    }


    /**
     * The model is told first, then the permission utility handles the result. The tip is hidden
     * only for the request code 125 used in init.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (null != modelRecorder) {
            modelRecorder.onRequestPermissionsResult(this);
        }

        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (null != mPermissionTip) {
            if (requestCode == 125) {
                mPermissionTip.hide();
                mPermissionTip = null;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Releases in a fixed order: pending handler messages first so no hide runs on dead views,
     * then vision, player, animator, model, recorder, compositor and the singleton template
     * manager. SessionDataHandler is released last, just before super.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (pasterManager != null) {
            pasterManager.destroy();
        }

        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (bindingRecordButton != null) {
            bindingRecordButton.onDestroy();
        }

        if (null != animator) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }

        if (modelRecorder != null) {
            modelRecorder.onDestroy();
        }

        if (mTPMediaRecorder != null) {
            mTPMediaRecorder.close();
        }
        UIPoster.destory();

        if (topicMediaAction != null) {
            topicMediaAction.destory();
        }

        if (null != fragment) {
            fragment = null;
        }

        if (this.compositor != null) {
            compositor.close();
        }

        if (pasterMusicManager != null) {
            pasterMusicManager.release();
            this.pasterMusicManager = null;
        }
        if (null != mICBUTemplateMngr) {
            mICBUTemplateMngr.onDestroy();
            mICBUTemplateMngr = null;
        }
        SessionDataHandler.release();
        super.onDestroy();
    }

    /**
     * When supported, Back is always consumed: an open settings panel is closed first, otherwise
     * the quit dialog opens. When not supported, the key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && supported) {
            if (mSettingLayout != null && mSettingLayout.isShown()) {
                mRecordControllLayout.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.GONE);
            } else {
                processBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The orientation listener is disabled before the supported check so it never keeps running in
     * the background. Then any recording is stopped, which closes the current clip, before the
     * camera, model, compositor and music are paused.
     */
    @Override
    public void onPause() {
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();
        Log.e(TAG, "onPause");

        if (!supported) return;

        if (bindingRecorder != null) {
            bindingSelfTimer.onPause();
        }
        stopRecord();
        if (mTPCameraInstance != null) {
            mTPCameraInstance.stop();
        }
        modelRecorder.onPause();
        if (this.compositor != null) {
            compositor.onPause();
        }
        if (pasterMusicManager != null) {
            pasterMusicManager.recordStop();
        }
        RecordPageTracker.TRACKER.onActivityPause(this);
        if (player != null) {
            player.pause();
        }
        IcbuHookWrapper.pageDisappear(this);
    }

    /**
     * Resumes in reverse order to onPause: the compositor before the camera, then the model and
     * flash state. Failures inside are only logged, and the page name is updated even when
     * unsupported or after a failure.
     */
    @Override
    public void onResume() {

        super.onResume();
        try {
            if (!supported) return;
            if (this.compositor != null) {
                compositor.onResume();
            }
            if (mTPCameraInstance != null) {
                mTPCameraInstance.start();
            }
            modelRecorder.onResume();
            bindingSettings.onFlashlightStateChanged();

            RecordPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
            if (player != null) {
                player.resume();
            }

            if (null != screenOrientationListener && screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }
        } catch (Exception e) {
            Log.e(TAG, "onResume", e);
        }

        IcbuHookWrapper.updatePageName(this, ICBU_UT_TAG, null);
    }

    /**
     * The dialog's answer comes back as REQUEST_QUIT in onActivityResult, where a positive result
     * runs confirmExit.
     */
    public void processBack() {
        new AlertDialogFragment.Builder()
                .setMessage(R.string.taopai_recorder_dlg_record_quit_message)
                .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
                .setNegativeButton(R.string.taopai_cancel)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(this, REQUEST_QUIT)
                .showAllowingStateLoss(getSupportFragmentManager(), null);
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("confirmDialog", "true");

        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "pressBack", commonMap);

    }

    /**
     * The answer comes back as REQUEST_QUIT_TEMPLATE_MODE; a positive result only clears the
     * recorded clips and keeps the page open.
     */
    public void processBackTemplateMode() {
        new AlertDialogFragment.Builder()
                .setMessageString("放弃继续进行当前模版拍摄？")
                .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
                .setNegativeButton(R.string.taopai_cancel)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(this, REQUEST_QUIT_TEMPLATE_MODE)
                .showAllowingStateLoss(getSupportFragmentManager(), null);
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("backTemplateMode", "true");
        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "pressBack", commonMap);

    }

    /**
     * Mode 1 limits ratios to bitmask 1, switches to aspect mode 1 and opens the QNA page. Any
     * other mode restores the ratios from params and clears the topic fields, but leaves the
     * aspect mode as it is.
     */
    @Override
    public void recordModeChange(int mode) {
        if (mode == 1) {
            modelRecorder.setRatioSupported(TaopaiParams.getRatioSupported(1));
            modelRecorder.setVideoAspectRatioMode(1, false);
            jump2QAPage();
        } else {
            modelRecorder.setRatioSupported(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
            qnaInfo = null;
            mTaopaiParams.topicId = null;
            mTaopaiParams.topicTitle = null;
            mTaopaiParams.topicType = 0;
        }
    }

    /**
     * Stops first so an active clip is closed, then resets the project before finishing.
     */
    private void confirmExit() {
        stopRecord();
        ProjectCompat.reset(session.getProject());
        finish();
    }

    /**
     * Removes clips one at a time until none remain, then refreshes the timeline and every
     * clip-dependent control.
     */
    private void confirmExitTemplateMode() {
        stopRecord();
        while (!mClipManager.isEmpty()) {
            mClipManager.removeLastClip();
        }
        bindingTimeline.onRecordTimeChanged();
        onClipListChanged();
    }

    /**
     * These five views all route to onClick, which dispatches on their ids.
     */
    private void setViewListeners() {
        mDeleteLastClipCb.setOnClickListener(this);
        mRotateCameraImg.setOnClickListener(this);
        mRecordOKImg.setOnClickListener(this);
        mSettingImg.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * The filter entry is hidden when the model turns it off. Opening the filter panel puts the
     * recorder binding into window mode, and the dismiss listener switches it back.
     */
    private void initFilter() {
        // Filter entry btn
        tvShiftFilterEntry = (TextView) findViewById(R.id.taopai_recorder_filter_text);
        if (modelRecorder.isFilterEntryOff()) {
            tvShiftFilterEntry.setVisibility(View.INVISIBLE);
        }


        beautyFilterManager.setWindowDismissListener(new WindowDismissListener() {
            @Override
            public void windowDismiss() {
                bindingRecorder.updateInWindowMode(false);
            }
        });

        tvShiftFilterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyFilterManager.showFilter();
                bindingRecorder.updateInWindowMode(true);

                RecordPageTracker.TRACKER.filterEntryClicked();

                Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
                commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

                IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "filterEntry", commonMap);
            }
        });

    }

    /**
     * Reused across shows; its arguments are replaced on each showGoodsDialog call.
     */
    GoodsDialogFragment fragment;
    /**
     * Each show restarts the 5-second countdown from the full 5000 ms by cancelling first, so the
     * dialog closes 5 s after the latest show. Exceptions are printed and swallowed.
     */
    private void showGoodsDialog(PasterItemBean pasterItemBean) {
        try {
            if (fragment == null) {
                fragment = new GoodsDialogFragment();
            }
            Bundle bundle = GoodsDialogFragment.newArguments(pasterItemBean, mTaopaiParams.topicGoodsID);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "TP");
            if (null != timer) {
                timer.cancel();
                timer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only onFinish matters; the 1000 ms ticks do nothing.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dismissGoodsDialog();
        }
    };

    /**
     * Dismisses only a visible dialog; exceptions are printed and swallowed.
     */
    private void dismissGoodsDialog() {
        try {
            if (fragment != null && fragment.isVisible()) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Session data and params travel in the bundle with the delete button hidden; the preview
     * page's selection returns through REQUEST_PREVIEW into resetClipList.
     */
    private void startPreviewActivity() {
        Bundle args = new Bundle();
        SessionDataHandler.fillSessionData(session, args);
        args.putBoolean("HIDE_DELETE_BUTTON", true);
        args.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.mNavAdapter.navigation(this).putExtra(args).forResult(REQUEST_PREVIEW).start("http://h5.m.taobao.com/taopai/live_preview.html");
    }


    /**
     * ************************************************************** UI *
     */

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        if (view.getId() == R.id.taopai_record_video_camera_rotate_img) {
            toggleCamera();
        } else if (view.getId() == R.id.btn_back) {
            if (mICBUTemplateMngr.isTemplateMode() && !mClipManager.isEmpty()) {
                processBackTemplateMode();
            } else {
                processBack();
            }
        } else if (view.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            clickDeleteLastClip();

        } else if (view.getId() == R.id.taopai_record_video_ok_img) {
            recordComplete();
            Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
            commonMap.put("duration", String.valueOf(mClipManager.getTimelineDuration()));
            commonMap.put("clipNum", String.valueOf(mClipManager.getClipCount()));
            commonMap.put("isTemplate", String.valueOf(mICBUTemplateMngr.isTemplateMode()));


            commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
            IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "nextBtn", commonMap);
        } else if (viewId == R.id.v_add_local_video) {
            openPickLocalVideoActivity();
            RecordPageTracker.TRACKER.onImportVideo();

            Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
            commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
            IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "importVideoBtn", commonMap);
        } else if (viewId == R.id.taopai_record_video_setting_img) {
            toggleSetting();
        } else if (viewId == R.id.taopai_record_self_imageview) {
            if (TPAdapterInstance.mLoginAdapter != null) {
                TPAdapterInstance.mLoginAdapter.login();
            }
            RecordPageTracker.onAccountLog();
            Bundle args = new Bundle();
            args.putBoolean("force_back", true);
            args.putSerializable("taopai_enter_param", mTaopaiParams);
            args.putBoolean("taopai-is-workflow", false);
            TPAdapterInstance.mNavAdapter.navigation(this).forResult(REQUEST_UPLOAD_MANAGER).putExtra(args).start("http://h5.m.taobao.com/taopai/uploadmanager.html");
        } else if (viewId == R.id.taopai_recorder_tempalte_text) {
            LukeHandler.getInstance().startSelectTemplate(mICBUTemplateMngr.getSession(), mICBUTemplateMngr.getTemplateName());

            Map<String, String> commonMap = new HashMap<>();
            IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "templateSwitch", commonMap);

        }
    }

    private long mVideoSliceStartTime;


    /**
     * Shared entry for the record button and the self-timer: the guide animation runs first, at
     * most once, then recording starts or stops.
     */
    public void toggleRecorder() {
        doPlayerAnimation();
        toggleRecord();
    }


    /**
     * ************************************************************** recorder settings *
     */

    private void toggleSetting() {
        if (mSettingLayout == null) {
            mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        }

        if (mSettingLayout != null) {
            savaCheckState();

            if (mSettingLayout.isShown()) {
                mRecordControllLayout.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.GONE);
            } else {
                mRecordControllLayout.setVisibility(View.GONE);
                mSettingLayout.setVisibility(View.VISIBLE);

                RecordPageTracker.TRACKER.onShowSettings();
            }
        }
    }

    /**
     * Saves the radio group's tag as an int under "needTimer". A null or non-Integer tag throws
     * before commit, and the catch swallows it, so nothing is saved in that case.
     */
    private void savaCheckState() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(KEY_CHECKED_SETTINGS, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (mRadioGroupSelfTimer != null) {
                editor.putInt("needTimer", (int) mRadioGroupSelfTimer.getTag());
            }
            editor.commit();
            TPLogUtils.info("savaCheckState success");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Both lookups read "needTimer" with different defaults. With a stored id, both fields point
     * at that same button and it gets checked; with nothing stored, the open and stop buttons are
     * found and the stop button is checked.
     */
    private void initSettings() {
        try {
            Log.e(TAG, "initSettings sucess");
            SharedPreferences sharedPreferences = getSharedPreferences(KEY_CHECKED_SETTINGS, Activity.MODE_PRIVATE);
            if (sharedPreferences != null) {
                mSelfTtimeOpen = (RadioButton) mRadioGroupSelfTimer.findViewById(sharedPreferences.getInt("needTimer", R.id.radioButton_open_self_timer));
                mSelfTimeClose = (RadioButton) mRadioGroupSelfTimer.findViewById(sharedPreferences.getInt("needTimer", R.id.radioButton_stop_self_timer));
                if (null != mSelfTimeClose) {
                    mSelfTimeClose.setChecked(true);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Stores the chosen ratio in the project, tracks it and recomputes the viewfinder layout.
     */
    public void onSettingsCheckedChanged(int ratio) {
        Project project = session.getProject();
        ProjectCompat.setRatio(project, ratio);
        RecordPageTracker.TRACKER.onSettingsChanged(ratio);
        onVideoSizeChanged();
    }

    /**
     * Parses a numeric string: "720" gives 720, while null, "" or "abc" give 0.
     */
    private int obtainQuality(String quality) {
        if (!TextUtils.isEmpty(quality)) {
            try {
                return Integer.parseInt(quality);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * ************************************************************** record *
     */

    public void startRecord() {
        if (!modelRecorder.beforeStartRecord()) {
            return;
        }

        if (mTaopaiParams.isMaterialRecordTag()) {
            if (modelRecorder.isMissingTag()) {
                ToastUtil.toastShow(this, R.string.tp_record_tag_select_tips);
                return;
            }
        }

        if (mTPMediaRecorder == null || mClipManager == null) {
            Log.e(TAG, "media recorder not initialized");
        }

        RecordPageTracker.TRACKER.onRecordStart(mTaopaiParams);

        Map<String, String>  commonMap = new TPUTUtil.CommonMap<>();
        commonMap.put("state", "start");

        commonMap.put("biz_type", mTaopaiParams.bizType);
        commonMap.put("biz_scene", mTaopaiParams.bizScene);
        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "recordBtn", commonMap);

        if (mICBUTemplateMngr != null) {
            mICBUTemplateMngr.hideTemplateTip(true);
        }

        if (mClipManager.isMaxDurationReached() || mClipManager.isReachJumpTime() || mClipManager.isMaxClipNumsReached()) {
            if (mClipManager.isReachJumpTime()) {
                // Milliseconds to seconds for the toast, e.g. 2000 → 2.0.
                float jumptime = mClipManager.getMinClipRecordTime() / 1000.0f;
                ToastUtil.toastShow(this, R.string.taopai_recorder_video_remain_time_limit, jumptime);
            }
            if (mClipManager.isMaxClipNumsReached()) {
                ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
            }
            recordComplete();
            return;
        }

        session.getProject();
        if (!modelRecorder.startRecording()) {
            Log.e(TAG, "failed to start recording");
            return;
        }

        bindingRecorder.update();
        bindingSettings.update();
        recordTagBinding.onTagListChanged();

        resetRecordState();

        bindingRecordButton.onRecordStart();

        bindingTimeline.onRecordStart();

        pasterMusicManager.setInPointMillis(mClipManager.getDuration());
        pasterMusicManager.recordStart();
    }

    /**
     * Reset record state
     */
    private void resetRecordState() {
        // Hide confirm icon
        mRecordOKImg.setVisibility(View.INVISIBLE);
        // Hide delete entry
        mDeleteLastClipCb.setVisibility(View.INVISIBLE);
        // Delete stays disabled for the whole take; stopRecord re-enables it.
        mDeleteLastClipCb.setEnabled(false);


        mClipManager.setLastClipSelected(false);
        bindingSettings.onRecorderStateChange();
    }


    /**
     * Refreshes the controls after the clip list changes. With no clips, the delete and OK buttons
     * hide, and the filter, music, speed, recorder and tag controls come back as params and the
     * project allow. With clips, only the OK button is shown here.
     */
    private void onClipListChanged() {
        Project project = session.getProject();

        bindingRecorder.onClipListChanged();
        bindingSettings.update();


        if (bindingRecorder != null && ProjectCompat.isMusicPaster(project)) {
            bindingRecorder.hide();

        }

        // Show delete last clip
        if (mClipManager.isEmpty()) {
            mDeleteLastClipCb.setVisibility(View.INVISIBLE);
            mRecordOKImg.setVisibility(View.INVISIBLE);
            if (tvShiftFilterEntry != null && !modelRecorder.isFilterEntryOff()) {
                tvShiftFilterEntry.setVisibility(View.VISIBLE);
            }
        } else {
            mRecordOKImg.setVisibility(View.VISIBLE);
        }
        bindingRecordButton.onClipListChanged();

        /**
         * 如果当前没有视频，则开启音乐和倍速
         */
        if (mClipManager != null && mClipManager.isEmpty()) {
            if (imgAddMusic != null && !mTaopaiParams.recordMusicOff && !ProjectCompat.isMusicPaster(project)) {
                imgAddMusic.setEnabled(true);
            }
            if (llShiftSpeedArea != null && !mTaopaiParams.isSpeedEntryOff() && !ProjectCompat.isMusicPaster(project)) {
                llShiftSpeedArea.setVisibility(View.VISIBLE);
            }
            if (tvShiftFilterEntry != null) {
                tvShiftFilterEntry.setEnabled(true);
            }

            if (bindingRecorder != null && !ProjectCompat.isMusicPaster(project)) {
                bindingRecorder.update();
            }

            if (null != recordTagBinding) {
                recordTagBinding.onTagListChanged();
            }
        }

    }

    /**
     * Set by recordComplete and cleared when onRecordComplete ends or aborts. It blocks a second
     * completion while one runs and makes recorder completion callbacks outside completion no-ops.
     */
    private volatile boolean mMergeVideoing;

    /**
     * Does nothing when there are no clips or a merge is running. Otherwise it marks the merge and
     * shows progress; an idle recorder completes at once, while a busy one completes later through
     * the callback registered in init.
     */
    private void recordComplete() {
        Log.e(TAG, "recordComplete");
        if ((mClipManager != null && mClipManager.isEmpty())
                || mClipManager.getClipList() == null
                || mClipManager.getClipList().size() == 0
                || mMergeVideoing) {
            TPAppMonitorUtil.commitVideoImprotFail("", "4", "recordComplete but video info error");
            TPLogUtils.e("recordComplete but video info error");
            return;
        }
        mMergeVideoing = true;
        showProgress();
        if (!modelRecorder.isRecorderBusy()) {
            onRecordComplete(null);
        } else {
            Log.e(TAG, "mTPMediaRecorder is starting");
        }
    }

    /**
     * Every clip must have a non-empty, readable file. The first bad one is tracked and toasted,
     * the progress and flag are reset through UIPoster, and nothing opens. Otherwise the edit page
     * opens and completion is tracked.
     */
    private void onRecordComplete(MediaRecorder2 recorder) {


        if (!mMergeVideoing || mClipManager == null) {
            return;
        }
        Project project = session.getProject();

        for (TPVideoBean videoBean : mClipManager.getClipList()) {
            if (TextUtils.isEmpty(videoBean.videoFile) || !TPVideoUtil.videoIsReadable(videoBean.videoFile)) {
                RecordPageTracker.TRACKER.onCorruptedMediaFile(videoBean);
                ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_videofile_fail));
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        mMergeVideoing = false;
                    }
                });
                return;
            }
        }

        openEditActivity();

        RecordPageTracker.TRACKER.onRecordComplete(mClipManager, project, mTaopaiParams);

        Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
        commonMap.put("state", "complete");
        commonMap.put("biz_type", mTaopaiParams.bizType);
        commonMap.put("biz_scene", mTaopaiParams.bizScene);

        if (mClipManager != null) {
            commonMap.put("record_time", String.valueOf(mClipManager.getDuration()));
            commonMap.put("clip_num", String.valueOf(mClipManager.getClipCount()));
        }
        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "recordComplete", commonMap);

        dismissProgress();
        mMergeVideoing = false;

    }


    /**
     * The self-timer countdown ends in the same toggle as a button press.
     */
    private SelfTimerBinding.SelfTimerBindingCallback selfTimerCallback = new SelfTimerBinding.SelfTimerBindingCallback() {
        @Override
        public void onSelfTimerReady() {
            toggleRecorder();
        }
    };

    /**
     * Used both for a confirmed delete and for a clip dropped by stopRecord as too short; the
     * timeline and controls are refreshed after removal.
     */
    private void deleteLastClip() {
        mClipManager.removeLastClip();

        bindingTimeline.onRecordTimeChanged();
        onClipListChanged();

    }

    /**
     * Reached from the timeline callback and from stopRecord. When called from stopRecord, the
     * nested stopRecord returns at once because the model has already stopped; recordComplete then
     * moves on to the edit page.
     */
    private void onRecordLimitReached() {
        stopRecord();
        recordComplete();
        bindingRecordButton.onRecordLimitReached();
    }

    /**
     * The rotate button stays unclickable until onConfigure runs for the new camera. Tracking
     * reports "0" when the new facing equals 1 and "1" otherwise.
     */
    private void toggleCamera() {
        bindingRecordButton.onSwitchCamera();

        mRotateCameraImg.setClickable(false);
        modelRecorder.switchCameraLensFacing();
        mTPCameraInstance.setFacing(modelRecorder.getCameraLensFacing());
        bindingSettings.onCameraChanged();
        RecordPageTracker.TRACKER.onSwitchCamera(modelRecorder.getCameraLensFacing());

        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("cameralens", 1 == modelRecorder.getCameraLensFacing() ? "0" : "1");
        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "toggleCamera", commonMap);

    }

    /**
     * Starting needs the media recorder. In template mode, stopping can be refused by
     * canNotStopRecord with the timeline duration and minClipDuration / 1000, which shows a toast
     * and keeps recording.
     */
    private void toggleRecord() {
        if (!modelRecorder.isRecording()) {
            if (mTPMediaRecorder == null) {
                return;
            }
            startRecord();
        } else {
            if (null != mICBUTemplateMngr && mICBUTemplateMngr.canNotStopRecord(mClipManager.getTimelineDuration(), mClipManager.minClipDuration / 1000)) {
                ToastUtil.toastShow(this, getResources().getString(R.string.taopai_template_pause_too_short_tip));
                return;
            }
            stopRecord();
        }
    }

    /**
     * Whether the last clip is too short is read before onRecordPaused closes it. A too-short clip
     * is deleted with a toast, unless the maximum duration was reached. Stop tracking only counts
     * kept clips, and a reached clip-count or jump-time limit hands over to onRecordLimitReached.
     */
    public void stopRecord() {
        if (!modelRecorder.isRecording()) {
            return;
        }

        mDeleteLastClipCb.setEnabled(true);

        boolean isLastCiplTooshort = mClipManager.isLastClipMinTime();

        mClipManager.onRecordPaused();
        if (isLastCiplTooshort && !mClipManager.isMaxDurationReached()) {
            float jumptime = mClipManager.getMinClipRecordDuration();
            ToastUtil.toastShow(this, R.string.taopai_recorder_video_time_limit, jumptime);
            deleteLastClip();
        }

        if (mICBUTemplateMngr.isTemplateMode()) {
            mICBUTemplateMngr.hideTemplateTip(false);

        }

        bindingTimeline.onRecordStop();

        // 暂停录制
        modelRecorder.stopRecording();

        showIcon();


        bindingRecorder.update();
        bindingSettings.update();
        recordTagBinding.onTagListChanged();
        bindingRecordButton.onRecordStop();
        if (!isLastCiplTooshort || mClipManager.isMaxDurationReached()) {
            RecordPageTracker.TRACKER.onRecordStop(mClipManager, mTaopaiParams);
            Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
            commonMap.put("state", "stop");

            commonMap.put("biz_type", mTaopaiParams.bizType);
            commonMap.put("biz_scene", mTaopaiParams.bizScene);

            commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

            IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "recordBtn", commonMap);
        }

        bindingRecorder.onClipListChanged();
        Project project = session.getProject();
        if (bindingRecorder != null && ProjectCompat.isMusicPaster(project)) {
            bindingRecorder.hide();
        }
        if (pasterMusicManager != null) {
            pasterMusicManager.recordStop();
        }

        if (mClipManager.isMaxClipNumsReached() || mClipManager.isReachJumpTime()) {
            onRecordLimitReached();
        }
    }

    /**
     * 展示图标
     */
    private void showIcon() {

        // Nothing changes with no clips. In template mode the OK button stays hidden until the
        // maximum duration is reached; delete is shown whenever clips exist.
        if (!mClipManager.isEmpty()) {
            if (mICBUTemplateMngr.isTemplateMode() && !mClipManager.isMaxDurationReached()) {
                mRecordOKImg.setVisibility(View.INVISIBLE);
            } else {
                mRecordOKImg.setVisibility(View.VISIBLE);
            }
            mDeleteLastClipCb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Model state is written into the project before the session is copied into the bundle, so the
     * next page sees the final settings; code 110 is not in onActivityResult's switch and falls to
     * the default branch.
     */
    public void openEditActivity() {
        Project project = session.getProject();
        modelRecorder.commitToProject(project);
        String url = mTaopaiParams.getPostRecordingPageUrl();
        Bundle args = new Bundle();
        SessionDataHandler.fillSessionData(session, args);
        args.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.mNavAdapter.navigation(this).forResult(110).putExtra(args).start(url);
    }

    /**
     * Opens the local video picker with code 110, the same code the edit page uses.
     */
    private void openPickLocalVideoActivity() {
        Bundle args = new Bundle();
        args.putBoolean("from_record_page", true);
        args.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.mNavAdapter.navigation(this).forResult(110).putExtra(args).start("http://h5.m.taobao.com/taopai/select.html");
    }

    @Override
    public void onOpen(CameraClient source) {
        Log.d(TAG, "TPRecord onOpen");
        checkStorageAvailable();
    }

    /**
     * 磁盘空间检查
     */
    private void checkStorageAvailable() {
        final OrangeConfig orangeConfig = OrangeConfig.getInstance();
        if (FileUtil.megabytesAvailable() <= OrangeUtil.getVideoAvailableSize(orangeConfig)) {
            new AlertDialogFragment.Builder()
                    .setTitleRes(R.string.taopai_storage_aviable_title)
                    .setMessage(R.string.taopai_storage_aviable_detail)
                    .setPositiveButton(R.string.taopai_storage_aviable_cancel)
                    .setNegativeButton(R.string.taopai_storage_aviable_confim)
                    .setCanceledOnTouchOutside(false)
                    .requestWindowFeature(Window.FEATURE_NO_TITLE)
                    .get(this, REQUEST_QUIT)
                    .showAllowingStateLoss(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onPreviewStart(CameraClient source) {
        // focus in center
        bindingCameraOverlay.focusInCenter();
    }

    @Override
    public void onStop(CameraClient source) {

    }

    /**
     * Reports camera errors as a local broadcast. The type is permission-disabled when the message
     * contains "permission" (case-sensitive); a null or empty message, or any other text, counts
     * as unknown.
     */
    @Override
    public void onError(CameraClient source, int errorType, Exception error) {
        Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        String errorStr = error.getMessage();
        intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, !TextUtils.isEmpty(errorStr) && errorStr.contains("permission") ? TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE : TYPE_OPEN_CAMERA_ERROR_UNKNOWN);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Action and extra keys of the camera-error broadcast sent by onError.
     */
    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN = 0;
    public static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1;
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";

    /**
     * RecorderModel changed
     *
     * @param source
     * @param field  1 : active tag , 2: tag list
     */
    @Override
    public void onChange(RecorderModel source, int field) {
        switch (field) {
            case 1:
                recordTagBinding.onActiveTagChanged();
                break;
            case 2:
                recordTagBinding.onTagListChanged();
                break;
        }
    }


    @Override
    public void onFlashlightStateChanged(RecorderModel model, boolean enable) {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setFlashlight(enable);
        }
        bindingSettings.onFlashlightStateChanged();
    }


    @Override
    public void onVideoSpeedChanged(RecorderModel model) {
        int speedLevel = modelRecorder.getVideoSpeedLevel();
        Project project = session.getProject();
        if (project != null) {
            ProjectCompat.setVideoSpeedLevel(project, speedLevel);
        }
        switch (speedLevel) {
            case -2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slowest)); // 最慢
                break;
            case -1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slow));// 慢
                break;
            case 0:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_normal));// 标准
                break;
            case 1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fast));// 快
                break;
            case 2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fastest)); // 最快
                break;
            default:

                break;
        }

        RecordPageTracker.TRACKER.onSpeedChanged(speedLevel, mTaopaiParams);

        if (null != bindingTimeline) {
            bindingTimeline.onRecordTimeChanged();
        }

        Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
        commonMap.put("speedLevel", String.valueOf(speedLevel));


        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "speedChange", commonMap);

    }

    private ShiftSpeedManager shiftSpeedManager;

    /**
     * Hides the whole speed area when params turn it off. A tap recreates the speed manager if it
     * has been cleared, opens its panel and tracks the tap.
     */
    private void initShiftSpeedFeature() {
        // 倍数区域
        tvShiftSpeedEntry = (TextView) findViewById(R.id.taopai_recorder_shift_speed_text);
        ivShiftSpeedEntry = (ImageView) findViewById(R.id.taopai_recorder_shift_speed_img);
        llShiftSpeedArea = (LinearLayout) findViewById(R.id.taopai_recorder_shift_speed_layout);

        View root = findViewById(R.id.rl_shift_speed_root);
        shiftSpeedManager = new ShiftSpeedManager(root, modelRecorder);

        if (mTaopaiParams.isSpeedEntryOff()) {
            llShiftSpeedArea.setVisibility(View.GONE);

        }

        ivShiftSpeedEntry.setActivated(true);
        llShiftSpeedArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shiftSpeedManager == null) {
                    shiftSpeedManager = new ShiftSpeedManager(root, modelRecorder);
                }
                shiftSpeedManager.show();
                Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
                commonMap.put("showPanel", "true");

                commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
                IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "speedChange", commonMap);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_UPLOAD_MANAGER:
               return;

            case REQUEST_QUIT: {
                Map<String, String> commonMap = new HashMap<>();
                if (Activity.RESULT_OK == resultCode) {

                    confirmExit();
                    commonMap.put("confirmExit", "true");
                } else {
                    commonMap.put("confirmExit", "false");
                }

                commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

                IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "pressBack", commonMap);
                break;
            }
            case REQUEST_CODE_DELETE_CLIP_BACK: {
                if (Activity.RESULT_OK == resultCode) {
                    deleteLastClip();
                    showIcon();
                    RecordPageTracker.TRACKER.onDeleteLastClip();

                    Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
                    commonMap.put("confirmDel", "true");

                    commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

                    IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "deleteBtn", commonMap);

                } else {
                    Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
                    commonMap.put("confirmDel", "false");
                    commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));

                    IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "deleteBtn", commonMap);

                }
                break;
            }
            case REQUEST_QUIT_TEMPLATE_MODE: {
                Map<String, String> commonMap = new HashMap<>();
                if (Activity.RESULT_OK == resultCode) {
                    confirmExitTemplateMode();
                    commonMap.put("confirmExitTemplateMode", "true");
                } else {
                    commonMap.put("confirmExitTemplateMode", "false");
                }
                commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
                IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "pressBack", commonMap);
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                if (data != null && resultCode == RESULT_OK) {
                    if (requestCode == REQUEST_PREVIEW) {
                        int[] selection = LivePreviewActivity.getSelection(data);
                        resetClipList(selection);
                    } else if (requestCode == REQUEST_QNA) {
                        qnaInfo = TPQNAActivity.getSelectedInfo(data);
                        if (qnaInfo != null && !TextUtils.isEmpty(qnaInfo.title)) {
                            bindingRecorder.setQnaText(qnaInfo.title);
                            mTaopaiParams.topicTitle = qnaInfo.title;
                            mTaopaiParams.topicId = qnaInfo.id;
                            mTaopaiParams.topicType = 6;
                        } else {
                            modelRecorder.setRecordMode(0);
                            bindingRecorder.update();
                            mTaopaiParams.topicType = 0;
                            mTaopaiParams.topicTitle = null;
                            mTaopaiParams.topicId = null;
                        }
                    }
                }

            }
        }
    }

    /**
     * The preview page's selection is applied to the clip manager, then the timeline and controls
     * are refreshed.
     */
    private void resetClipList(int[] selection) {
        mClipManager.setSelection(selection);
        bindingTimeline.onRecordTimeChanged();
        onClipListChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Only TaopaiParams can be located; every other class yields null.
     */
    @Override
    public <T> T locate(Activity host, Class<T> clazz) {
        if (TaopaiParams.class == clazz) {
            return clazz.cast(mTaopaiParams);
        }
        return null;
    }

    /**
     * Stop request from the template controller, ignored once the maximum duration has been
     * reached.
     */
    @Override
    public void triggerStopRecord() {
        if (mClipManager != null && !mClipManager.isMaxDurationReached()) {
            stopRecord();
        }
    }

    @Override
    public boolean isRecording() {
        // Reports false before injection or whenever the model is null.
        return modelRecorder != null ? modelRecorder.isRecording() : false;
    }



    /**
     * 模板入口
     */
    private void initTemplateView() {
        // The template manager singleton is set up with the cached segment data and template name,
        // then the screen switches to default mode, which also sets the maximum duration and shows
        // the countdown.
        mTemplateTip = (TextView) findViewById(R.id.taopai_template_tip);
        mTemplateTip.setVisibility(View.INVISIBLE);

        mTempalateArea = findViewById(R.id.taopai_record_video_template);
        mTemplateView = (TextView) findViewById(R.id.taopai_recorder_tempalte_text);
        mTemplateView.setOnClickListener(this);
        mCountdownTimer = (TextView) findViewById(R.id.taopai_record_video_recordtime_txt);
        mICBUTemplateMngr = ICBUTemplateManager.getInstance();
        String segDTOS = IcbuHookWrapper.getTemplateCache("segmentationDTOS");
        String templateName = IcbuHookWrapper.getTemplateCache("templateName");

        mICBUTemplateMngr.initTemplate(getApplicationContext(), this, mTempalateArea, mTemplateTip, mTemplateView, mTemplateSwitch, segDTOS, templateName);
        templateModeOff();
    }

    /**
     * Runs only for topic material. The progress shown here is dismissed by whichever
     * topicCallback method answers.
     */
    private void initTopic() {
        if (mTaopaiParams == null || !mTaopaiParams.hasTopicMaterial()) {
            return;
        }
        showProgress(R.string.taopai_recorder_loading_template);
        topicMediaAction = component.getTopicMediaActionFactory().apply(topicCallback);
        topicMediaAction.requestTopicMedia(mTaopaiParams.materialId);

    }

    @Override
    public void onRatioChange(int ratio) {
        onSettingsCheckedChanged(ratio);
    }

    @Override
    public void onTimelineChanged(float currentDuration) {
        if (null != mICBUTemplateMngr && mICBUTemplateMngr.isTemplateMode()) {
            mICBUTemplateMngr.onTimelineChanged(currentDuration, modelRecorder.getMaxTimelineDuration());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void attachBaseContext(Context newBase) {

        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    private void clickDeleteLastClip() {
        showCheckBackDialog();
    }

    /**
     * Unlike the quit dialogs this one closes on an outside touch; the answer returns as
     * REQUEST_CODE_DELETE_CLIP_BACK.
     */
    private void showCheckBackDialog() {
        new AlertDialogFragment.Builder()
                .setMessage(R.string.taopai_delete_last_clip_query)
                .setPositiveButton(R.string.taopai_delete_last_confirm)
                .setNegativeButton(R.string.taopai_delete_last_cancel)
                .setCanceledOnTouchOutside(true)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(this, REQUEST_CODE_DELETE_CLIP_BACK)
                .showAllowingStateLoss(getSupportFragmentManager(), null);
        Map<String, String> commonMap = new TPUTUtil.CommonMap<>();
        commonMap.put("icbuScene", String.valueOf(mTaopaiParams.icbuScene));
        IcbuHookWrapper.ctrlClick(ICBU_UT_TAG, "deleteBtn",commonMap);
    }

    /**
     * A null item or type "9" goes through setStickerRes, and null clears the sticker. Any other
     * type leaves the sticker unchanged and only brings back the speed, music and recorder
     * controls.
     */
    public void onPasterIntemUpdate(PasterItemBean pasterItemBean) {
        if (pasterItemBean == null || "9".equals(pasterItemBean.getType())) {
            setStickerRes(pasterItemBean);
        } else {
            if (llShiftSpeedArea != null && !mTaopaiParams.isSpeedEntryOff()) {
                llShiftSpeedArea.setVisibility(View.VISIBLE);

            }
            if (imgAddMusic != null && !mTaopaiParams.recordMusicOff) {
                imgAddMusic.setEnabled(true);
            }
            if (bindingRecorder != null) {
                bindingRecorder.update();
            }
        }
    }


    /**
     * With an item, its unzipped document is parsed to set its action; a parse failure is logged
     * and leaves the action as it was. The model receives path, id and name, all null when the
     * item is null, and items with a main URL also open the goods dialog.
     */
    public void setStickerRes(@Nullable PasterItemBean pasterItemBean) {
        String itemId = null;
        String name = null;
        File stickerPath = null;
        StickerDocument1 document = null;
        if (pasterItemBean != null) {
            stickerPath = pasterItemBean.getPath();
            itemId = pasterItemBean.getContentId();
            name = pasterItemBean.getName();
            try {
                document = JsonParse.parseUzipedRes(stickerPath, false);
            } catch (Throwable ex) {
                Log.fe(TAG, ex,"failed to load sticker: %s",pasterItemBean.getContentId());
            }
            if (document != null) {
                pasterItemBean.action = StickerDocuments.getAction(document);
            }
        }
        if (null != modelRecorder) {
            modelRecorder.setStickerRes(stickerPath, itemId, name);
        }

        if (pasterItemBean != null && null != pasterItemBean.itemMainUrl) {
            showGoodsDialog(pasterItemBean);
        }
    }

    @Override
    public void tochangeQna() {
        jump2QAPage();
    }

    /**
     * Clears the old filter's chosen flag, applies and marks the new one, notifies the manager and
     * shows its name; the hide is scheduled by the next touch-up. The old flag is cleared before
     * the lookup, so an out-of-range index leaves no filter marked, and the exception is only
     * printed.
     */
    public void updateCurrentFilter(FilterRes1 eRes, int newIndex) {
        try {
            eRes.choosed = false;
            FilterRes1 eRes2 = filterManger.getResArrayList().get(newIndex);
            modelRecorder.setFilter(eRes2);
            eRes2.choosed = true;
            filterManger.onItemOnClick(eRes2, newIndex);
            if (mFilterNameTxt != null) {
                View view = findViewById(R.id.taopai_filter_name_layout);
                view.setVisibility(View.VISIBLE);
                mFilterNameTxt.setText(eRes2.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once: hides the guide texts and animates the player's parent.
     */
    private void doPlayerAnimation() {
        if (player != null && !isPlayerAnimated) {
            isPlayerAnimated = true;
            templateDesc.setVisibility(View.INVISIBLE);
            templateTitle.setVisibility(View.INVISIBLE);
            animateView((View) player.getParent());
        }
    }

    private void animateView(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Target offset = screen height − view top − 1.25 × view height + status bar, e.g. 2000 −
        // 300 − 500 + 60 = 1260. The height term uses integer division, so 401 * 5 / 4 = 501.
        float translation = TPViewUtil.getPortraitScreenHeight(this) - location[1] - view.getHeight() * 5 / 4 + TPViewUtil.getStatusBarHeight(this);
        animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), translation).setDuration(300);
        final int width = player.getWidth();
        final int height = player.getHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                Log.d(TAG, "onAnimationUpdate: " + fraction + ",w=" + width + ",h=" + height);
                ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
                // Shrinks the player linearly to 63% of its start size; at fraction 1 a 400 px
                // width becomes 400 − 148 = 252, with the cast truncating.
                layoutParams.width = width - (int) (width * fraction * 0.37);
                layoutParams.height = height - (int) (height * fraction * 0.37);
                player.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    @Override
    public void onFilterChange(FilterRes1 eRes) {

    }

    /**
     * Sends the current qnaInfo, possibly null, and expects the answer under REQUEST_QNA.
     */
    private void jump2QAPage() {
        Bundle args = new Bundle();
        args.putSerializable("qna_info", qnaInfo);
        TPAdapterInstance.mNavAdapter.navigation(this).putExtra(args).forResult(REQUEST_QNA).start("http://h5.m.taobao.com/taopai/qna.html");
    }
}
