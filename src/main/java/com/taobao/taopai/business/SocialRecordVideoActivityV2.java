/*
 * Drives a camera page that takes either a photo or a video made of several clips. init builds a
 * compositor, camera client, audio device and media recorder, hands them to a Dagger component,
 * and the component injects the clip manager, recorder model, music player and view binding. Every
 * user or plugin action enters through the string switch in recordActionCallback, and state
 * changes go out through updateState to the binding, the hosted containers and the custom modules.
 * A photo goes through BitmapOutputExtension to an image editing page. Finishing a video waits
 * until the recorder is idle, joins the clips into one file and opens the edit page.
 */
package com.taobao.taopai.business;

import android.alibaba.support.permission.RequestPermissionTip;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.api.assets.AssetDescriptor;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;
import com.taobao.taopai.business.unipublish.guide.OnionGuideHelper;
import com.taobao.taopai.business.unipublish.util.OnionAbTest;
import com.taobao.taopai.business.unipublish.util.OnionOrange;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPScreenOrientationListenerImpl;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.TPBusinessExtend;
import com.taobao.taopai.container.record.TPFragmentInfo;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.task.MediaTasks;
import com.taobao.taopai.media.task.SequenceBuilder;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.social.bean.TemplateSegment;
import com.taobao.taopai.social.viewbinding.RecordBinding;
import com.taobao.taopai.social.viewbinding.RecordProcessBinding;
import com.taobao.taopai.social.viewbinding.RecordSettingsBinding;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.NormalUtil;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.stage.VisionExtension;
import com.taobao.tixel.dom.v1.AudioTrack;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Works as the camera client's callback for open, configure and error events, and as the recorder
 * model's callback. It also acts as an ObjectLocator, so collaborators can look up the Dagger
 * component and the TaopaiParams through locate.
 */
public class SocialRecordVideoActivityV2 extends BaseActivity implements
        ObjectLocator<Void>,CameraClient.Callback,
        RecorderModel.Callback,
        OnActivityResult {
    /**
     * Message code posted on handler by tryFreedomRecordComplete and answered there, so finishing
     * is polled until the recorder is idle.
     */
    private static final int TRYRECORDCOMPLETE = 1000;

    /**
     * Local broadcast sent from onError. Its extra is TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE
     * (1) when the exception message contains "permission", otherwise
     * TYPE_OPEN_CAMERA_ERROR_UNKNOWN (0).
     */
    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";
    public static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN         = 0;
    public static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1;
    private final String  TAG = "TPRecordVideoActivity";
	/**
	 * On RESULT_OK, onActivityResult drops the newest clip and tracks the deletion.
	 */
	public static final int REQUEST_CODE_DELETE_CLIP_BACK = 3;
    /**
     * Request code passed to the live preview page in startPreviewActivity; onActivityResult
     * handles it through its default branch.
     */
    private static final int REQUEST_PREVIEW = 257;
    /**
     * Used by both the quit dialog in processBack and the low-storage dialog in
     * checkStorageAvailable, so a RESULT_OK from either one reaches confirmExit.
     */
    private static final int REQUEST_QUIT = 258;
    /**
     * stopRecord sets this before the clip manager is paused. It decides whether the last clip is
     * dropped and whether the stop is sent to the tracker.
     */
    private boolean mIsLastClipMinTime;
    private long mStartTime;
    private String mVideoDir;
    /**
     * Volatile flag that is true while a join task runs. It is set just before subscribing and
     * cleared on success, on join error and when a clip file is invalid. onFreedomRecordComplete
     * refuses to start when it is already true and no segments were supplied.
     */
    private volatile boolean mMergeVideoing;
    /**
     * initData fills in a picker URL from OrangeConfig and a page name, and updateGoodsStatus adds
     * the selected goods. addSubContainer(String) passes it to each new container under
     * "record_fragment_extend".
     */
    TPBusinessExtend tpBusinessExtend;
    @Inject
    TPClipManager      mClipManager;
    @Inject
    RecorderModel      modelRecorder;

    private TPScreenOrientationListenerImpl screenOrientationListener;

    @Inject
    MusicPlayerManager mMusicManager;

    @Inject
    RecordBinding mRecordBinding;

    private SurfaceView cameraPreviewView;
    /**
     * Dagger component built in init. locate returns it when asked for RecorderComponent2 or
     * RecorderComponent.
     */
    private RecorderComponent2 component;
    private CompositionRecorder mTPMediaRecorder;

    private RecordProcessBinding mRecordProcessBinding;
    private RecordSettingsBinding mRecordSettingsBinding;
    private CameraClient mTPCameraInstance;

    private VisionExtension visionExtension;
    /**
     * Display cutout height in pixels, recomputed on every window insets dispatch. It is added to
     * each ratio padding, and half of it is added to the top toolbar margin.
     */
    private int cutOutHeight;
    public static final String MODLE_PIC = "record_mode_pic";
    public static final String MODLE_VIDEO  = "record_mode_video";
    /**
     * Decides what the capture button does: MODLE_PIC takes a photo, anything else records video.
     * updateModel replaces the default during init.
     */
    private String mCurrentMode        = MODLE_PIC;
    private Compositor compositor;
    private CustomModuleManager mCustomModuleManager;
    private MediaCaptureToolCustomizer mMediaCaptureToolCustomizer;
    private String mPasterId;
    private OnionGuideHelper mOnionGuideHelper;
    /**
     * Containers in the order they were added. It is used to reject duplicates, to find the
     * highlighted receiver of state, to give each container the joiner and to collect extra
     * bundles for the edit page.
     */
    private List<TPFragmentInfo> recordFragmentList = new ArrayList<>();

    private static final int REQUEST_CODE_SEGMENT_PREVIEW = 259;
    /**
     * Goods attached to the capture. They come from the intent query, from a single item id, or
     * from a container action. They are written as JSON into the image edit bundle and into the
     * result returned for request 2001.
     */
    List<OnionSelectGood> mSelectGoodsItem;

    @Override
    public void onRatioChange(int ratio) {
        Project project = session.getProject();
        ProjectCompat.setRatio(project, ratio);
        SocialRecordTracker.switchRatio(ratio,mTaopaiParams);
        mRecordBinding.onVideoSizeChanged(mRatioPadding);
    }

    /**
     * Puts the params and the business extend into a throwaway Intent and reads back its extras
     * Bundle. Every default container therefore gets both under fixed keys.
     */
    private void addSubContainer(String contaienrViewName) {
        Intent intent = new Intent();
        intent.putExtra("record_fragment_param",mTaopaiParams);
        intent.putExtra("record_fragment_extend",tpBusinessExtend);
        Bundle bundle = intent.getExtras();
        addSubContainer(contaienrViewName, bundle);
    }

    /**
     * Builds a TPFragmentInfo from the name and gives it the bundle and recordActionCallback. A
     * plain fragment goes into the before-hub container when its position is 101, otherwise into
     * the content root. A dialog shows itself with the tag "dialog". A group places its inside
     * part in the hub container and its outside part in the content root. Every type, dialogs
     * included, is then added to recordFragmentList, so state fan-out and removal reach it.
     */
    private void addSubContainer(String contaienrViewName, Bundle bundle) {
        TPFragmentInfo fragmentInfo = new TPFragmentInfo(contaienrViewName);
        fragmentInfo.setNecessaryInfo(bundle, recordActionCallback);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (fragmentInfo.getCurrentType()) {
            case TYPE_FRAGMET:
                fragmentTransaction.setCustomAnimations(R.anim.taopai_fragment_in_bottom, 0);
                if (fragmentInfo.getPos() == 101) {
                    fragmentTransaction.add(R.id.taopai_before_hub_container,
                        fragmentInfo.getRecordBaseFragment());
                } else {
                    fragmentTransaction.add(android.R.id.content,
                        fragmentInfo.getRecordBaseFragment());
                }
                fragmentTransaction.commit();
                break;
            case TYPE_DIALOG:
                FragmentManager fm = getSupportFragmentManager();
                fragmentInfo.getRecordBaseDialogFragment().showDialog(fm, "dialog");
                break;
            case TYPE_GROUP:
                fragmentTransaction.setCustomAnimations(R.anim.taopai_fragment_in_bottom, 0);
                fragmentTransaction
                    .add(R.id.taopai_before_hub_container,
                        fragmentInfo.getRecordBaseFragmentGroup().getInSideFragment());
                fragmentTransaction.add(android.R.id.content,
                    fragmentInfo.getRecordBaseFragmentGroup().getOutSideFragment());
                fragmentTransaction.commit();
                break;
        }

        recordFragmentList.add(fragmentInfo);

    }

    /**
     * Central action dispatcher. Hosted containers get it through addSubContainer, and customizer
     * actions reach it through the action control set in init. Unknown action strings do nothing.
     * Each case casts data to its own expected type, so a sender must match it or a
     * ClassCastException is thrown.
     */
    public RecordActionCallback recordActionCallback = new RecordActionCallback() {
        @Override
        public void onAction(String action, Object data) {
            switch (action) {
                case "record_action_changefilter":
                    // updateFilterInternal returns early on null. A missing filter is therefore
                    // replaced by a FilterRes1 with id 0 and status 1, which makes "no filter" a
                    // real update that resets the project's recorder filter.
                    if(data == null){
                        FilterRes1 filterRes1 = new FilterRes1();
                        filterRes1.id = 0;
                        filterRes1.status = 1;
                        filterRes1.name = "无滤镜";
                        updateFilterInternal(filterRes1);
                    }else{
                        updateFilterInternal((FilterRes1) data);
                    }

                    break;
                case "record_action_changepaster":
                    if (data == null) {
                        onPasterItemUpdate(null);
                    } else {
                        AssetDescriptor asset = (AssetDescriptor) data;
                        onPasterItemUpdate(asset);
                    }
                    break;
                // A null track clears the project's audio. Otherwise the track gets audio type 0
                // and becomes the project audio. replay then restarts preview playback with the
                // new state.
                case "record_action_changemusic":
                    Project project = session.getProject();
                    if (data == null) {
                        ProjectCompat.clearAudioTrack(project);
                    } else {
                        AudioTrack audioTrack = (AudioTrack) data;
                        ProjectCompat.setAudioType(audioTrack, 0);
                        ProjectCompat.setAudioTrack(project, audioTrack);
                    }
                    modelRecorder.replay();
                    break;

                /**
                 * 音乐截取后，录制期间需要将音乐seek到对应的时间段进行录制
                 */
                case "record_action_music_seekto": {
                    // The trimmed start is offset by the time already recorded. For example,
                    // seekTo 5000 after 3000 ms of clips gives an in-point of 8000 ms. A value of
                    // 0 leaves the music untouched, and a null Integer fails when unboxed.
                    Integer seekTo = (Integer) data;
                    if (seekTo != 0) {
                        mMusicManager.setInPointMillis(seekTo + mClipManager.getDuration());
                        mMusicManager.recordStart();
                    }
                    break;
                }
                case "record_action_music_preview":
                    // A null flag is ignored, so music preview keeps its current state.
                    if(data!=null) {
                        modelRecorder.setMusicPlayingInPreview((Boolean)data);
                    }
                    break;
                // Template mode keeps the given string as the mode and calls update(true). Photo
                // and video call update(false) and redraw the mode switcher without hiding it.
                // Video mode is refused, returning silently, until the recorder model is ready.
                // Each accepted switch sends the change to the tracker and to every listener, then
                // updates the camera hint and the session usage. Unknown modes fall through with
                // no effect.
                case "record_action_changemode":
                    String mode = (String) data;
                    switch (mode) {
                        case "record_mode_template":
                            mCurrentMode = mode;
                            SocialRecordTracker.setState(0);
                            mRecordBinding.update(true);
                            updateState("record_action_changemode", mCurrentMode);
                            doApplyCaptureMode();
                            break;

                        case MODLE_PIC:
                            mCurrentMode = MODLE_PIC;
                            SocialRecordTracker.setState(1);
                            mRecordBinding.updateNoHideModel(MODLE_PIC);
                            mRecordBinding.update(false);
                            updateState("record_action_changemode", mCurrentMode);
                            doApplyCaptureMode();
                            break;

                        case MODLE_VIDEO:

                            if (!modelRecorder.isRecorderReady()) {
                                return;
                            }
                            mCurrentMode = MODLE_VIDEO;
                            SocialRecordTracker.setState(0);
                            mRecordBinding.updateNoHideModel(MODLE_VIDEO);
                            mRecordBinding.update(false);
                            updateState("record_action_changemode", mCurrentMode);
                            doApplyCaptureMode();

                            break;
                    }

                    break;
                // Camera, flash, timer, ratio and speed changes go to the settings UI unchanged.
                // Any effect on the model is left to the binding.
                case "record_action_changecamera":
                case "record_action_changeflash":
                case "record_action_changetimer":
                case "record_action_changeratio":
                case "record_action_changespeed":
                    mRecordBinding.updateSetting(action, data);
                    break;
                case "record_action_changemaxtime":
                    // The new limit must be committed to the model before the time display is
                    // redrawn, or the display would show the old maximum.
                    modelRecorder.setMaxDurationMillis((Integer) (data));
                    modelRecorder.commit();
                    mRecordBinding.onRecordTimeChanged();
                    break;
                case "record_action_showview":
                    // The pseudo target "record_sence_all" is ignored by both show and hide. Data
                    // must be a non-null String, because equals is called on it.
                    if(!data.equals("record_sence_all")) {
                        mRecordBinding.show((String) data);
                    }
                    break;
                case "record_action_hideview":
                    if(!data.equals("record_sence_all")) {
                        mRecordBinding.hide((String) data);
                    }
                    break;
                case "record_action_cap_start":
                    // The self-timer countdown starts only when not already recording, the timer
                    // is on, time remains and the mode is not photo. Otherwise the button acts at
                    // once, so photos and stop requests never wait for the timer.
                    if(!modelRecorder.isRecording() && modelRecorder.isSelfTimeOpen() &&
                        !mClipManager.isMaxDurationReached() && mCurrentMode != MODLE_PIC){
                        mRecordSettingsBinding.startSelfTimer();
                    }else {
                        toggleRecorder();
                    }

                    break;
                case "record_action_cap_pause":
                    toggleRecorder();
                    break;
                case "record_action_cap_confim_start":
                    toggleRecorder();
                    break;
                case "record_action_cap_complate":
                    recorderComplete();
                    break;
                case "record_action_resetting":
                    mRecordBinding.reset();
                    break;

                case "record_action_addcontainer":
                    // A container whose description already matches is not added again, so each
                    // name is hosted at most once through this action.
                    for(TPFragmentInfo fragmentInfo : recordFragmentList){
                        if(NormalUtil.safeEqualsTo(fragmentInfo.getDesc(),(String)data)){
                            return;
                        }
                    }
                    addSubContainer((String)data);
                    break;
                case "record_action_highlight":
                    // Marks every container with a matching description. updateState, however,
                    // delivers only to the first highlighted container in the list.
                    for(TPFragmentInfo fragmentInfo : recordFragmentList){
                        if(NormalUtil.safeEqualsTo(fragmentInfo.getDesc(),(String)data)){
                            fragmentInfo.setHighlight(true);
                        }
                    }
                    break;
                case "record_action_removecontainer":
                    removeContainer((String)data);
                    break;
                case "record_action_bindview":
                    mRecordBinding.bind(data);
                    break;
                case "record_action_update_state":
                    // Data must be a Map with "state" and "data" entries. Its contents are sent on
                    // through updateState as if raised here.
                    Map<String,Object> map = (Map<String,Object>)data;
                    updateState((String)map.get("state"), map.get("data"));
                    break;
                case "record_action_deletelastclip":
                    // The count check keeps deleteLastClip from running on an empty list.
                    if (mClipManager.getClipCount() > 0) {
                        deleteLastClip();
                    }
                    break;
                case "record_action_deleteallclip":
                    // Clears all clips and sends the new count, which is 0 after the clear, so
                    // every listener resets its clip view.
                    mClipManager.clear();
                    updateState("record_state_list_change", mClipManager.getClipCount());
                    break;
                case "record_action_callactivity":
                    // The map's "class" value picks the page. Template preview also needs
                    // "Segment", an Integer "position" and a Long "musicseekto". A missing "class"
                    // throws on equals.
                    Map<String,Object> activityMap = (Map<String,Object>)data;
                    if(activityMap.get("class").equals("activity_upload")){
                        startLocalUploadActivity();
                    }else if(activityMap.get("class").equals("activity_preview")){
                        startPreviewActivity();
                    }else if(activityMap.get("class").equals("activity_template_preview")){
                        openSegmentPreviewActivity((TemplateSegment)activityMap.get("Segment"),(Integer)activityMap.get("position"),(Long)activityMap.get("musicseekto"));
                    }
                    break;
                case "record_aciton_closeCustomModule":
                    mCustomModuleManager.closeModule((String) data);
                    break;
                case "record_aciton_showCustomModule":
                    mCustomModuleManager.showModule((String) data);
                    break;
                // Closes the page at once, while the next case asks the user first through the
                // quit dialog.
                case "record_action_finishvccurrent":
                    finish();
                    break;
                case "record_action_finishvcalert":
                    processBack();
                    break;
                case "record_action_select_goods":
                    updateGoods();
                    break;
                case "record_action_update_goodsinfo":
                    // Replaces the selection. updateGoodsStatus applies it only if the first item
                    // has a non-empty picture URL.
                    mSelectGoodsItem = (List<OnionSelectGood>)data;
                    updateGoodsStatus();
                    break;
                case "record_action_recordcomplate":
                    mRecordProcessBinding.onRecordLimitReached();
                    break;
                case "record_action_recordcontinue":
                    mRecordProcessBinding.onClipListChanged();
                    break;
            }
        }
    };
    @Override
    public void init() {
        // Runs on every insets dispatch. Fullscreen is forced only on screens without a cutout.
        // The cutout height, left at 0 for the one manufacturer excluded by the Build.MANUFACTURER
        // check, is added to the 3:4, 1:1 and 16:9 paddings. For example, a 100 px dimen plus an
        // 80 px cutout gives 180.
        KitKatCompat.setOnApplyWindowInsetsListener(
                getWindow().getDecorView(),
                (view, insets) -> {
                    if (!TPSupportDisplayCutout
                            .isCutoutScreen(SocialRecordVideoActivityV2.this, insets.getWrapper())) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    cutOutHeight = 0;
                    if (TPSupportDisplayCutout
                            .isCutoutScreen(getApplicationContext(), insets.getWrapper()) && !Build.MANUFACTURER.equals("HUAWEI")) {
                        cutOutHeight = TPSupportDisplayCutout
                                .getCutoutHeight(getApplicationContext(), insets.getWrapper());
                    }
                    mRatioPadding[0] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4)+cutOutHeight;
                    mRatioPadding[1] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1)+cutOutHeight;
                    mRatioPadding[2] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9)+cutOutHeight;
                    return insets;
                });
        com.taobao.taopai.logging.Log.e("Taopai", "SocialRecordVideoActivityV2");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持常亮不灭屏
        setContentView(R.layout.taopai_social_recorder_video_activity_v2);
        // Only a customizer of type MediaCaptureToolCustomizer is wired. Its actions are sent into
        // recordActionCallback and always answered with false. The module manager is built even
        // when the customizer is null.
        TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(1);
        if (customizer instanceof MediaCaptureToolCustomizer) {
            mMediaCaptureToolCustomizer = (MediaCaptureToolCustomizer)customizer;
            mMediaCaptureToolCustomizer.setActionControl((action, data) -> {
                recordActionCallback.onAction(action, data);
                return false;
            });
        }
        mCustomModuleManager = new CustomModuleManager(mMediaCaptureToolCustomizer, getSupportFragmentManager());
        session.initialize();
        ProjectCompat.reset(session.getProject());
        session.setSubMission(SubMission.RECORE);
        // A face authorization code goes to the compositor only when the params ask for face
        // detection, otherwise null.
        String faceAuthCode = mTaopaiParams.hasFaceDetector() ? getString(R.string.taopai_alinn_face_auth_code) : null;
        this.compositor = bootstrap.createCameraCompositor(session, faceAuthCode);
        {
            this.visionExtension = compositor.getExtension(VisionExtension.class);
        }
        SurfaceHolder holder = compositor.getExtension(SurfaceTextureExtension.class).getSurfaceHolder();
        // The camera writes into the compositor's surface texture holder, so every preview frame
        // passes through the compositor before reaching the screen or the recorder.
        mTPCameraInstance = Sessions.newCameraClient(this, this, mTaopaiParams.isDegradationCamera1());
        mTPCameraInstance.addOutputTarget(holder);
        if(this.visionExtension != null) {
            mTPCameraInstance.addCameraPreviewReceiver(this.visionExtension.getBufferConsumer());
        }
        AudioCaptureDevice ad = bootstrap.createAudioCaptureDevice(session, new Handler());
        this.mTPMediaRecorder = bootstrap.createRecorder(session);
        Project project = session.getProject();

        this.component = DaggerRecorderComponent2.builder()
                .setRecordActionCallback(recordActionCallback)
                .setActivity(this)
                .setAudioCaptureDevice(ad)
                .setCameraClient(mTPCameraInstance)
                .setProject(project)
                .setViewfinderMarginTop(mRatioPadding)
                .setCompositor(compositor)
                .setMediaRecorder(mTPMediaRecorder)
                .get();
        component.inject(this);
        initData();
        // The onion or rate flag makes the music selection page use channel id 256.
        if(mTaopaiParams!=null&&mTaopaiParams.isOnionOrRate()){
            mTaopaiParams.musicSelectPageChannelId=256;
        }
        // Audio setup failure shows a toast and is tracked. Successful setup is passed to the
        // recorder model so it can prepare audio capture.
        ad.setOnConfigureFailed((
            audioCaptureDevice, mediaFormat, e) -> {
            onConfigureFailed(audioCaptureDevice, mediaFormat, e);
        });
        ad.setOnConfigured(this.modelRecorder::onAudioConfigured);
        this.modelRecorder.setCameraLensFacing(this.mTaopaiParams.getDefaultLensFacing());
        // The limit in params is in seconds. For example, 15 s becomes 15000 ms. The minimum is
        // fixed at 2000 ms, and commit applies both before the permission status and the callback
        // are set.
        this.modelRecorder.setMaxDurationMillis(this.mTaopaiParams.getMaxDurationS() * 1000);
        this.modelRecorder.setMinDurationMillis(2000);
        this.modelRecorder.commit();
        this.modelRecorder.initializePermissionStatus(this);
        this.modelRecorder.setCallback(this);
        this.modelRecorder.setAutoRotate(mTaopaiParams.autoRotate);
        this.modelRecorder.setVideoAspectRatioMode(mTaopaiParams.defaultAspectRatio,true);
        initView();
        // Only acts once the model, binding and vision extension exist. The viewfinder is laid out
        // again when the model reports a real orientation change, and the vision extension always
        // gets the new orientation.
        screenOrientationListener = new TPScreenOrientationListenerImpl(this,
            new TPScreenOrientationListenerImpl.OrientationCustomListener() {
                @Override
                public void onOrientationChanged(int orientation) {
                    if(modelRecorder!=null&&mRecordBinding!=null&&visionExtension!=null) {
                        boolean orientationChanged = modelRecorder.setDeviceOrientation(orientation);
                        if (orientationChanged) {
                            mRecordBinding.onVideoSizeChanged(mRatioPadding);
                        }
                        if (orientationChanged) {
                            mRecordBinding.onVideoSizeChanged(mRatioPadding);
                        }
                        visionExtension.setDeviceOrientation(orientation);
                    }
                }
            });
        downLoadMp3File();
        mOnionGuideHelper = new OnionGuideHelper(this);
        // Must follow the creation of mOnionGuideHelper, because updateModel asks it for guide
        // info.
        updateModel();
        mCustomModuleManager.pageEnter();
        // Sends the current display rotation so containers and modules start with the right
        // orientation before any configuration change.
        updateState("record_state_orientation_changed", getWindowManager().getDefaultDisplay().getRotation());
        doApplyCaptureMode();
    }

    /**
     * Every mode except MODLE_PIC, the template mode included, sets the camera's recording hint
     * and the VIDEO_CAPTURE usage. Photo mode sets IMAGE_CAPTURE.
     */
    private void doApplyCaptureMode() {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setRecordingHint(!MODLE_PIC.equals(mCurrentMode));
        }
        if (session != null) {
            session.setUsageHint(MODLE_PIC.equals(mCurrentMode) ? SessionUsage.IMAGE_CAPTURE : SessionUsage.VIDEO_CAPTURE);
        }
    }

    /**
     * Tracker state is 1 for photo and 0 otherwise. hideModel chooses whether the binding hides
     * the mode switcher or keeps it visible. Custom modules learn the mode before the capture
     * settings are applied.
     */
    private void updateMode(String mode, boolean hideModel) {
        this.mCurrentMode = mode;
        SocialRecordTracker.setState(mode.equals(MODLE_PIC) ? 1 : 0);
        mRecordBinding.update(false);
        mCustomModuleManager.updateMode(mode);
        if (hideModel) {
            mRecordBinding.updateHideModel(mode);
        } else {
            mRecordBinding.updateNoHideModel(mode);
        }
        doApplyCaptureMode();
    }

    /**
     * mediaType decides the first mode. A null value, "video" or an unknown value gives video with
     * the switcher hidden. Exactly "photo" gives photo, hidden. A longer value that starts with
     * "photo" or "video" opens in that mode with the switcher visible. The permission check uses
     * photo mode only for exactly "photo".
     */
    private void updateModel() {
        String mediaType = this.mTaopaiParams.mediaType;
        if(mediaType==null){
            updateMode(MODLE_VIDEO,true);
            checkPermissions(MODLE_VIDEO);
        }else if(mediaType.equals("photo")){
            updateMode(MODLE_PIC,true);
            checkPermissions(MODLE_PIC);
        }else if(this.mTaopaiParams.mediaType.equals("video")){
            updateMode(MODLE_VIDEO,true);
            checkPermissions(MODLE_VIDEO);
        }else if(this.mTaopaiParams.mediaType.startsWith("photo")){
            updateMode(MODLE_PIC,false);
            checkPermissions(MODLE_VIDEO);
        }else if(this.mTaopaiParams.mediaType.startsWith("video")){
            updateMode(MODLE_VIDEO,false);
            checkPermissions(MODLE_VIDEO);
        }else{
            updateMode(MODLE_VIDEO,true);
            checkPermissions(MODLE_VIDEO);
        }

        // The goods entry is shown only for onion business types that do not set hideItemEntry. If
        // guide info exists, a guide container opens first; otherwise goods are loaded right away.
        if(mTaopaiParams.isOnionBizType()) {
            if (mTaopaiParams.hideItemEntry) {
                mRecordBinding.hide("record_view_goods");
            } else {
                mRecordBinding.show("record_view_goods");
                if (mOnionGuideHelper.getGuideInfo(mTaopaiParams.bizScene, mTaopaiParams.onionFittingScene) != null) {
                    Bundle b = new Bundle();
                    addSubContainer("onion_guide_weex", b);
                } else {
                    updateGoods();
                }
            }
        }else{
            mRecordBinding.hide("record_view_goods");
        }
    }

    /**
     * Top viewfinder paddings for the 3:4, 1:1 and 16:9 ratios. They are 0 until the first insets
     * dispatch fills them.
     */
    private int[] mRatioPadding = new int[3];

    /**
     * Returns early when params are missing, which also skips the clip limit, the video directory
     * and tpBusinessExtend. At most 10 clips are allowed, and each clip deletion sends the new
     * count to every listener.
     */
    public void initData() {
        if (mTaopaiParams == null) {
            TPLogUtils.d("TP Recorder initData,param null");
            return;
        }
        this.mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mTaopaiParams.desiredVideoWidth));

        mClipManager.setMaxClipCount(10);
        mClipManager.addListener(new TPClipManager.Listener() {
            @Override
            public void onClipCreate(TPClipManager manager, TPVideoBean videoBean) {

            }

            @Override
            public void onClipDelete(TPClipManager manager, TPVideoBean videoBean) {
                updateState("record_state_list_change", mClipManager.getClipCount());
            }
        });

        // Any temp files left in the output directory are removed before recording starts, so the
        // later merge file starts clean.
        mVideoDir = TPFileUtils.getDefaultFileDir(this);
        if (!TPFileUtils.isDirExist(mVideoDir)) {
            ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            finish();
        }
        TPFileUtils.clearTempFiles(mVideoDir);
        initPissaro();
        tpBusinessExtend = new TPBusinessExtend();
        tpBusinessExtend.wxUrl = OrangeUtil.getGoodsChoiceWeexUrl(OrangeConfig.getInstance());
        tpBusinessExtend.wxPageName = "onion_publish";
    }

    /**
     * The toolbar margin is changed in a post so it runs after layout, when cutOutHeight is known.
     * For example, an 80 px cutout adds 40 px. The preview SurfaceView stays invisible until
     * onConfigure gives it a size. The binding callback sends inset changes as a state map and
     * stops recording when the limit is reached.
     */
    public void initView() {
        LinearLayout mTopFunctionLayout = (LinearLayout) findViewById(R.id.taopai_recorder_video_topfunction_layout);

        mTopFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                if (cutOutHeight != 0) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTopFunctionLayout
                            .getLayoutParams();
                    marginLayoutParams.topMargin += cutOutHeight / 2;
                    mTopFunctionLayout.setLayoutParams(marginLayoutParams);
                }
            }
        });
        this.cameraPreviewView = findViewById(R.id.camera_view);
        this.cameraPreviewView.setVisibility(View.INVISIBLE);
        SurfaceOutputExtension outputHost2 = this.compositor.getExtension(SurfaceOutputExtension.class);
        outputHost2.setSurfaceHolder(this.cameraPreviewView.getHolder());
        mRecordBinding.initProcessBinding();
        mRecordBinding.initAreaLayoutBinding();
        mRecordBinding.initCameraOverlayBinding(mTPCameraInstance, session.getProject());
        mRecordBinding.setBindingCallback(new RecordBinding.BindingCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onInsetChange(View target, int left, int top, int right, int bottom) {
                Map<String, Object> data = new ArrayMap<>();
                data.put("view",target);
                data.put("left",left);
                data.put("top",top);
                data.put("right",right);
                data.put("bottom",bottom);
                updateState("record_state_ratio_change",data);
            }

            @Override
            public void onRecordLimitReached() {
                stopRecord();
            }
        });
        mRecordSettingsBinding = mRecordBinding.getRecordSettingsBinding();
        mRecordProcessBinding = mRecordBinding.getRecordProcessBinding();
        mRecordBinding.onRecordTimeChanged();
        // Lens facing is applied only when a front camera exists, so devices with only a back
        // camera keep their default.
        if(mTPCameraInstance.hasFrontFacingCamera()){
            mTPCameraInstance.setFacing(modelRecorder.getCameraLensFacing());
        }
    }

    /**
     * Reads the "photo_max" query value with a default of 1 and a cap of 9. For example, "12"
     * gives 9 and "3" gives 3. A value that does not parse keeps 1. The result goes to ImageConfig
     * for the gallery.
     */
    private void initPissaro() {
        int image_max = 1;
        Uri data = getIntent().getData();
        if (data != null) {
            String photo_max = Uri.decode(data.getQueryParameter("photo_max"));
            if (photo_max != null) {
                if (!photo_max.equals("")) {
                    try {
                        image_max = Integer.parseInt(photo_max);
                    } catch (Throwable e) {

                        e.toString();

                    }

                }
            }
        }
        image_max = Math.min(image_max, 9);
        ImageConfig.Config(mTaopaiParams,image_max);
    }

    /**
     * Null clears the sticker. Otherwise the sticker file at zipPath is parsed asynchronously and
     * applied only when the parse gives a mask. mPasterId is stored at once, before parsing
     * finishes, and openEditActivity later sends it as PASTER_ID.
     */
    public void onPasterItemUpdate(AssetDescriptor asset) {
        if (null == asset) {
            if(modelRecorder!=null){
                modelRecorder.setStickerRes(null, null,null);
            }
        } else {
            String jsonData = asset.zipPath;
            boolean useHD = checkIfUseHDSticker();

            JsonParse.parseStickerAsync(new File(jsonData), useHD)
                .subscribe((watchMask, throwable) -> {
                    if (watchMask != null) {
                        if(modelRecorder!=null){
                        modelRecorder.setStickerRes(watchMask, asset.tid, asset.name);}
                    }
                });
            mPasterId = asset.tid;
        }
    }
    /**
     * Always false, so stickers are always parsed in the non-HD variant.
     */
    private boolean checkIfUseHDSticker() {
        return false;
    }

    /**
     * Wraps the base context so AUDIO_SERVICE is fetched from the application context. Every other
     * service still comes from the activity context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase){
            @Override
            public Object getSystemService(String name) {
                if(AUDIO_SERVICE.equals(name)){
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    /**
     * beforeStartRecord can veto the start. When the total, the jump time or the clip count limit
     * is reached, the matching toast is shown and finishing starts instead. For example, a 2000 ms
     * minimum shows 2.0. After a successful start, the music in-point is the time already
     * recorded, so 4500 ms of clips resumes the music at 4500 ms.
     */
    public void startRecord() {
        if (!modelRecorder.beforeStartRecord()) {
            return;
        }
            if (mTPMediaRecorder == null) {
                Log.e(TAG, "media recorder not initialized");
            }

            SocialRecordTracker.TRACKER.onRecordStart(mTaopaiParams);
            if (mClipManager.isMaxDurationReached()||mClipManager.isReachJumpTime()||mClipManager.isMaxClipNumsReached()) {
                if(mClipManager.isReachJumpTime()){
                    float fmaxTime = ((float) mClipManager.getMinClipRecordTime() / 1000);
                    ToastUtil.toastShow(this, R.string.taopai_recorder_video_remain_time_limit,
                        fmaxTime);
                }if(mClipManager.isMaxClipNumsReached()){
                    ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
                }
                freedomRecordComplete();
                return;
            }
            if(!modelRecorder.startRecording()){
                Log.e(TAG, "failed to start recording");
                return;
            }
            int seek = mClipManager.getDuration();
            mMusicManager.setInPointMillis(seek);
            mMusicManager.recordStart();

            updateState("record_state_cap_start", null);
    }

    /**
     * Does nothing unless recording. The short-clip check must come before onRecordPaused ends the
     * clip. A clip below the minimum is dropped unless the total limit was reached, and only kept
     * clips are tracked. Listeners get the pause and then the new clip count.
     */
    public void stopRecord() {
        if(!modelRecorder.isRecording()){
            return;
        }
        mIsLastClipMinTime = mClipManager.isLastClipMinTime();
        mClipManager.onRecordPaused();
        if (mIsLastClipMinTime && !mClipManager.isMaxDurationReached()) {
            deleteLastClip();
        }

        modelRecorder.stopRecording();
        updateState("record_state_cap_pause", null);
        if(!mIsLastClipMinTime||mClipManager.isMaxDurationReached()){
            SocialRecordTracker.TRACKER.onRecordStop(mClipManager,mTaopaiParams);
        }
        if (mMusicManager != null) {
            mMusicManager.recordStop();
        }

        updateState("record_state_list_change", mClipManager.getClipCount());
    }

    /**
     * The time display is redrawn after every removal, so the remaining time stays in step with
     * the clip list.
     */
    private void deleteLastClip() {
        mClipManager.removeLastClip();
        mRecordBinding.onRecordTimeChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DELETE_CLIP_BACK:
                if (RESULT_OK == resultCode) {
                    deleteLastClip();
                    SocialRecordTracker.deleteLastClip(mTaopaiParams);
                }
                break;
            case REQUEST_QUIT:
                if (RESULT_OK == resultCode) {
                    confirmExit();
                }
                break;
            case 2001:
                if (resultCode == RESULT_OK && data != null) {
                    if(mSelectGoodsItem!=null&&mSelectGoodsItem.size()>0){
                        data.putExtra("taopai_select_goods",
                                JSON.toJSONString(mSelectGoodsItem));                    }
                    setResult(RESULT_OK,data);
                    finish();
                    break;
                }
                // otherwise handled like any other request
            default:
                super.onActivityResult(requestCode, resultCode, data);
                mRecordBinding.onBussinessActivityResult(requestCode, resultCode, data);
                if(resultCode != RESULT_OK){
                    return;
                }
                if(requestCode==REQUEST_CODE_SEGMENT_PREVIEW) {
                    mCustomModuleManager.onActivityResult(requestCode,resultCode,data);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateState("record_state_orientation_changed", getWindowManager().getDefaultDisplay().getRotation());
    }

    /**
     * An open clip is stopped before the temp files are deleted and the page closes.
     */
    private void confirmExit() {
        stopRecord();
        TPFileUtils.clearTempFiles(mVideoDir);
        finish();
    }

    /**
     * Stores the mode for the storage check in onOpen and dismisses an earlier permission tip.
     * When permissions are missing, it shows a tip, marks audio and camera as not granted, and
     * requests them with code 125.
     */
    private void checkPermissions( String newMode) {
        this.checkMode = newMode;
        if (mPermissionTip != null) {
            mPermissionTip.hide();
            mPermissionTip = null;
        }
        final String[] permissions = PermissionUtil.checkRecordVideoNecessaryPermissions(this);
        if (permissions != null && permissions.length > 0) {
            mPermissionTip = new RequestPermissionTip(this);
            mPermissionTip.build(this, permissions);
            mPermissionTip.start();

            modelRecorder.getAudioCapture().setPermissionGranted(false);
            mTPCameraInstance.setPermissionGranted(false);

            ActivityCompat.requestPermissions(this, permissions, 125);
        }
    }


    private  String checkMode = MODLE_PIC;
    private RequestPermissionTip mPermissionTip;
    /**
     * The recorder model reloads its permission status. The camera client is then marked granted
     * on every callback, while PermissionUtil handles the grant results. The tip is hidden only
     * for request 125.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        if(modelRecorder!=null){
            modelRecorder.onRequestPermissionsResult(this);
        }
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setPermissionGranted(true);
        }
        if (mPermissionTip != null && requestCode == 125) {
            mPermissionTip.hide();
            mPermissionTip = null;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The orientation listener stops before super. Unsupported devices stop there. Otherwise the
     * self-timer UI pauses, any open clip is stopped, and then the camera, the model and the
     * compositor pause in that order.
     */
    @Override
    public void onPause() {
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }

        super.onPause();
        if (!this.supported) { return; }
        if (mRecordSettingsBinding != null) {
            mRecordSettingsBinding.onPause();
        }

        stopRecord();
        if (mTPCameraInstance != null) {
          mTPCameraInstance.stop();
        }
        this.modelRecorder.onPause();
        if (this.compositor != null) {
            this.compositor.onPause();
        }
        SocialRecordTracker.TRACKER.onActivityPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.e(TAG, "onResume");
            if (!supported) { return; }
            if (compositor != null) {
                this.compositor.onResume();
            }
            if (mTPCameraInstance != null) {
                this.mTPCameraInstance.start();
            }
            this.modelRecorder.onResume();
            SocialRecordTracker.TRACKER.onActivityResume(this,mTaopaiParams);
            if (screenOrientationListener != null && screenOrientationListener
                .canDetectOrientation()) {
                screenOrientationListener.enable();
            }
        }catch (Exception e){
            ToastUtil.toastShow(this,R.string.taopai_recorder_camera_permission_deny);
            finishPage();
        }


    }
    @Override
    public void onError(CameraClient cameraClient, int error, Exception e) {
        Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        String message = e.getMessage();
        intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE,
                (!TextUtils.isEmpty(message) && message.contains("permission")) ?
                        TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE : TYPE_OPEN_CAMERA_ERROR_UNKNOWN);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The photo capture callback is installed and free storage is checked against the mode stored
     * by checkPermissions.
     */
    @Override
    public void onOpen(CameraClient cameraClient) {
        initMediaRecorder();
        checkStorageAvailable(checkMode);
    }

    /**
     * Uses the rotated preview size. For example, a 1280x720 stream rotated 90 degrees gives
     * 720x1280. The same size goes to the SurfaceView, the compositor and the recorder model
     * before the viewfinder is laid out again.
     */
    @Override
    public void onConfigure(CameraClient cameraClient) {
        ImageDescription desc = cameraClient.getPreviewImageDescription();
        int width  = desc.getRotatedWidth();
        int height = desc.getRotatedHeight();

        this.cameraPreviewView.getHolder().setFixedSize(width, height);
        this.cameraPreviewView.setVisibility(View.VISIBLE);

        this.mRecordSettingsBinding.setFlashlightEnabled();
        this.compositor.setVideoFrame(width, height);

        this.modelRecorder.setInputVideo(width, height);

        this.mRecordBinding.onVideoSizeChanged(mRatioPadding);
        mRecordProcessBinding.onCameraConfigure();
    }

    @Override
    public void onStop(CameraClient cameraClient) {

    }

    /**
     * Installs the photo callback. The name is the millisecond time plus hashCode() added as
     * numbers before string conversion, so 1000 and 7 give "1007". The bitmap is recycled after it
     * is stored and its path becomes the project background. The fitting-room scene opens the pose
     * edit page without goods; every other scene opens the image edit page with the goods JSON.
     */
    private void initMediaRecorder() {
        BitmapOutputExtension biext = this.compositor.getExtension(BitmapOutputExtension.class);
        biext.setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {
            @Override
            public void captured(Bitmap bitmap) {
                String imageName = System.currentTimeMillis() + hashCode() + "";
                String localImagePath = DiskLruCacheHelper.syncStoreBitmap(
                        getBaseContext(), bitmap, imageName);
                if (bitmap!=null){
                    bitmap.recycle();
                }
                Project project = session.getProject();
                ProjectCompat.setBackgroundImage(project, localImagePath);
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_record_page",true);
                bundle.putString("IMAGE_PATH", localImagePath);
                bundle.putSerializable("pissaro_taopai_param",mTaopaiParams);
                SessionDataHandler.fillSessionData(session, bundle);
                String url;
                if(!mTaopaiParams.isOnionFittingRoomBizScene()) {
                    bundle.putString("taopai_select_goods", JSON.toJSONString(mSelectGoodsItem));
                    url = "http://h5.m.taobao.com/taopai/imageedit.html";
                }else{
                    url = "http://h5.m.taobao.com/taopai/pose-photo-edit.html";
                }
                TPControllerManager.getInstance(SocialRecordVideoActivityV2.this)
                        .nextTo(url,bundle);

            }
        });

    }
    /**
     * Tells the user that audio setup failed and tracks the requested format and the error.
     */
    private void onConfigureFailed(AudioCaptureDevice audioCaptureDevice, MediaFormat mediaFormat, Throwable e) {
        ToastUtil.toastShow(SocialRecordVideoActivityV2.this, R.string.taopai_recorder_audio_fail);
        SocialRecordTracker.TRACKER.onAudioRecordConfigureFailed(mediaFormat,e);
    }




    /**
     * The joined path is not passed on: openEditActivity reads everything from the project, which
     * the join callback has already filled.
     */
    private void onMediaJoinComplete(String path) {
        openEditActivity();
    }

    /**
     * Clearing mMergeVideoing lets a later completion request try the join again.
     */
    private void onMediaJoinError(Throwable e) {
        SocialRecordTracker.TRACKER.onMediaJoinError(e);
        dismissProgress();
        this.mMergeVideoing = false;
    }

    /**
     * A clip counts as valid when its path is non-empty and the file is readable, or when
     * TPVideoUtil.renameVideoFile succeeds for it.
     */
    private boolean verifyVideoFileValid(String videoFile) {
        return !TextUtils.isEmpty(videoFile)
                && (TPVideoUtil.videoIsReadable(videoFile) || TPVideoUtil.renameVideoFile(mVideoDir, videoFile));
    }
    /**
     * Photo mode opens the image gallery with the params. Every other mode opens the video
     * selection page and marks the request as coming from the record page.
     */
    private void startLocalUploadActivity(){
        SocialRecordTracker.exportLocalVideo(mTaopaiParams);
        if(mCurrentMode==MODLE_PIC){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pissaro_taopai_param",mTaopaiParams);
                    TPControllerManager.getInstance(this)
                        .nextTo("http://h5.m.taobao.com/taopai/image_gallery.html",bundle);
        }else{
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page",true);
            bundle.putSerializable("taopai_enter_param",mTaopaiParams);
            TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/select.html",bundle);
        }
    }

    /**
     * The model settings and the current clip list are written into the project first, because the
     * preview page reads them from the session data.
     */
    private void startPreviewActivity(){
        Project project = session.getProject();
        modelRecorder.commitToProject(project);
        ProjectCompat.setClipList(project, mClipManager.getClipList());
        Bundle bundle = new Bundle();
        SessionDataHandler.fillSessionData(session, bundle);
        bundle.putBoolean("HIDE_DELETE_BUTTON",true);
        bundle.putSerializable("taopai_enter_param",mTaopaiParams);
        TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/live_preview.html",bundle,REQUEST_PREVIEW);
    }
    /**
     * Tracks the user-triggered finish, then starts the same completion path used when a limit is
     * reached.
     */
    private void recorderComplete(){
        SocialRecordTracker.recordDone(mTaopaiParams);
        freedomRecordComplete();
    }

    /**
     * loadMusic returns null when no music needs loading. Otherwise a progress dialog covers the
     * download and is closed on success and on error alike.
     */
    private void downLoadMp3File(){
        Single single = modelRecorder.loadMusic();
        if(single!=null){
            showProgress(R.string.taopai_recorder_loading_music);
            single.subscribe((file, throwable) -> {
                dismissProgress();
            });
        }
    }

    /**
     * Onion business types get their own quit message. Others get a photo or video message by
     * mode. Confirming sends RESULT_OK for REQUEST_QUIT, which reaches confirmExit.
     */
    public void processBack() {
        new AlertDialogFragment.Builder().setMessage(mTaopaiParams.isOnionBizType()?R.string.taopai_social_record_quit_message:(MODLE_PIC.equals(mCurrentMode)?R.string.taopai_recorder_dlg_record_quit_image_message:R.string.taopai_recorder_dlg_record_quit_message))
                .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
                .setNegativeButton(R.string.taopai_cancel)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(1)
                .get(this, REQUEST_QUIT)
                .showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    /**
     * On supported devices the back key is consumed and shows the quit dialog instead of closing
     * the page at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && supported)
        {
            processBack();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Free megabytes are compared with an OrangeConfig threshold for video or image. At or below
     * it, a dialog is shown that also uses REQUEST_QUIT, so its RESULT_OK ends the page through
     * confirmExit.
     */
    private void checkStorageAvailable(String type) {

        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        if (FileUtil.megabytesAvailable() <= (MODLE_VIDEO.equals(type) ? OrangeUtil
            .getVideoAvailableSize(orangeConfig) : OrangeUtil.getImageAvailableSize(orangeConfig))) {
            new AlertDialogFragment.Builder().setTitleRes(R.string.taopai_storage_aviable_title)
                    .setMessage(R.string.taopai_storage_aviable_detail)
                    .setPositiveButton(R.string.taopai_storage_aviable_cancel)
                    .setNegativeButton(R.string.taopai_storage_aviable_confim)
                    .setCanceledOnTouchOutside(false)
                    .requestWindowFeature(1)
                    .get(this, REQUEST_QUIT)
                    .showAllowingStateLoss(getSupportFragmentManager(), null);
        }

    }

    /**
     * The progress dialog stays up across every retry until the join ends or a check rejects the
     * clips.
     */
    private void freedomRecordComplete() {
        showProgress();

        tryFreedomRecordComplete();
    }

    /**
     * Created with the looper of the thread that constructs the activity, so retries run there.
     * onDestroy removes pending messages and sets this field to null.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TRYRECORDCOMPLETE:
                    tryFreedomRecordComplete();
                    break;
            }
            return false;
        }
    });


    // Retries every 200 ms until the recorder is no longer busy.
    private void tryFreedomRecordComplete() {
        if (!modelRecorder.isRecorderBusy()) {
            onFreedomRecordComplete();
        } else {
            Message message = new Message();
            message.what = TRYRECORDCOMPLETE;
            handler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * Finishes and removes every container whose description matches, not only the first one.
     */
    private void removeContainer(String data) {
        Iterator<TPFragmentInfo> iterator = recordFragmentList.iterator();
        while(iterator.hasNext()){
            TPFragmentInfo fragmentInfo = iterator.next();
            if(NormalUtil.safeEqualsTo(data,fragmentInfo.getDesc())){
                fragmentInfo.finish();
                iterator.remove();
            }
        }
    }

    /**
     * Output goes to "temp_merge" in the video directory. Containers and custom modules may add
     * segments to the joiner first. If none do, the recorded clips are used, after checks for an
     * empty list, a merge already running, and the minimum duration. For example, minDuration 3
     * rejects 2500 ms with a "3.0" toast. Any invalid clip file aborts the join.
     */
    private void onFreedomRecordComplete() {
        String timeStr = "temp_merge";
        String path = TPFileUtils.getOutputFile(mVideoDir, timeStr);

        Project project = session.getProject();
        SequenceBuilder joiner = MediaTasks.newJoinTask(path);
        for (TPFragmentInfo fragmentInfo : recordFragmentList) {
            switch (fragmentInfo.getCurrentType()) {
                case TYPE_FRAGMET:
                    fragmentInfo.getRecordBaseFragment().setJoiner(joiner);
                    break;
                case TYPE_GROUP:
                    fragmentInfo.getRecordBaseFragmentGroup().setJoiner(joiner);
                    break;
                default:
                    break;
            }
        }
        mCustomModuleManager.recordComplete(joiner);
        MediaSegment[] segments = joiner.getSegments();
        if (segments.length == 0) {

            if (mClipManager != null && mClipManager.isEmpty() || mClipManager.getClipList() == null
                    || mClipManager.getClipList().size() == 0 || mMergeVideoing) {
                TPAppMonitorUtil.commitVideoImprotFail("", "4", "recordComplete but video info error");
                dismissProgress();
                return;
            } else {
                int duraton = mClipManager.getDuration();
                if (duraton < mTaopaiParams.minDuration * 1000) {
                    ToastUtil.toastShow(this,
                            R.string.taopai_social_recorder_min_duration,
                            ((float)mTaopaiParams.minDuration));
                    dismissProgress();
                    return;
                }
            }
            List<TPVideoBean> clipList = mClipManager.getClipList();

            for (TPVideoBean videoBean : clipList) {
                String videoFile = videoBean.videoFile;
                if (verifyVideoFileValid(videoFile)) {
                   joiner.append(videoFile,videoBean.getDurationMicros());

                } else {
                    TPAppMonitorUtil.commitVideoImprotFail("", "5", "record cliplist has empty file");
                    ToastUtil.toastShow(this, getResources().getString(
                            R.string.taopai_recorder_videofile_fail));
                    dismissProgress();
                    this.mMergeVideoing = false;
                    return;
                }
            }
        }
        // The project's video tracks are cleared before joining, and the success callback rebuilds
        // them from the joined segments.
        mMergeVideoing = true;
        ProjectCompat.clearVideoTrackList(project);

        if (this.mMergeVideoing) {
            joiner.toSingle().subscribe(actualPath -> {
                this.mMergeVideoing = false;
                dismissProgress();
                // Listeners get the final path and a cloned clip list, so later changes to the
                // clip manager do not change what was sent.
                Map<String,Object> data = new ArrayMap<>();
                data.put("path",actualPath);
                data.put("clip",mClipManager.getCloneClipList());
                updateState("record_state_video_complate", data);
                // The interceptor engine can stop the default flow. When it allows it, each
                // segment becomes a project clip at its index with length outPoint minus inPoint,
                // for example 0 to 4000000 gives 4000000, and then the edit page opens.
                if(CIntercepterEngine.instance().checkVideoComplate()){
                    MediaSegment[] realMediaSegments = joiner.getSegments();
                    int i = 0;
                    for (MediaSegment realSegment : realMediaSegments) {
                        long duration = realSegment.outPoint - realSegment.inPoint;
                        ProjectCompat.addClip(project, i, realSegment.path, duration);
                        i++;
                    }
                    this.onMediaJoinComplete(actualPath);
                }
            }, e -> this.onMediaJoinError(e));
        }
    }
    /**
     * The binding always gets the state first. Among containers, only the first highlighted one
     * gets it; if none is highlighted, all of them do. Custom modules always get it last.
     */
    private void updateState(String state, Object data) {
        mRecordBinding.updateState(state,data);
        boolean hightlight = false;
        for(TPFragmentInfo fragmentInfo : recordFragmentList){
            if(fragmentInfo.isHighlight()){
                hightlight = true;
                fragmentInfo.updateState(state,data);
                break;
            }
        }
        if(!hightlight){
            for(TPFragmentInfo fragmentInfo : recordFragmentList){
                fragmentInfo.updateState(state,data);
            }
        }
        mCustomModuleManager.updateState(state, data);
    }

    /**
     * Turns off project audio and loads the template segment's clips into the project. The merged
     * path, position and music seek go in the bundle for the preview page, requested with code
     * 259.
     */
    private void openSegmentPreviewActivity(TemplateSegment segment,int position,long musicseekTo){
        Project project = session.getProject();
        ProjectCompat.setNeedAudio(project,false);
        ProjectCompat.setClipList(project, segment.segments);
        Bundle bundle = new Bundle();
        bundle.putLong("MUSIC_SEEK_TO",musicseekTo);
        bundle.putString("VIDEO_PATH",segment.videoMergePath);
        bundle.putInt("VIDEO_POSITION",position);
        bundle.putSerializable("taopai_enter_param",mTaopaiParams);
        SessionDataHandler.fillSessionData(session, bundle);
        TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/social_live_preview.html",bundle,REQUEST_CODE_SEGMENT_PREVIEW);
    }

    @Override
    public <T> T locate(Void qualifier, Class<T> type) {
        if (RecorderComponent2.class == type || RecorderComponent.class == type) {

            return type.cast(this.component);

        } else if (TaopaiParams.class == type) {

            return type.cast(this.mTaopaiParams);

        } else {

            return null;

        }
    }

    /**
     * Model settings are written to the project before the session data is copied. Extra bundles
     * from containers are merged in list order, so a later container overwrites a key set by an
     * earlier one. If the downgrade flag is set, or next() reports false, the page at the
     * post-recording URL is opened.
     */
    public void openEditActivity() {
        Log.e(TAG,"openEditActivity");

        Project project = session.getProject();
        modelRecorder.commitToProject(project);
        Bundle bundle = new Bundle();
        SessionDataHandler.fillSessionData(session, bundle);
        for (TPFragmentInfo fragmentInfo : recordFragmentList) {
            Bundle out = null;
            switch (fragmentInfo.getCurrentType()) {
                case TYPE_FRAGMET:
                    out = fragmentInfo.getRecordBaseFragment().getExtraBundle();
                    break;
                case TYPE_GROUP:
                    out = fragmentInfo.getRecordBaseFragmentGroup().getExtraBundle();
                    break;
                default:
                    break;
            }
            if (out != null) {
                bundle.putAll(out);
            }
        }

        bundle.putString("PASTER_ID",mPasterId);
        bundle.putInt("SPEED_LEVEL", modelRecorder.getVideoSpeedLevel());
        bundle.putSerializable("taopai_enter_param",mTaopaiParams);
        boolean isEditPage = OrangeUtil.getUpdateArchRoundOneDowngrade();
        if(!isEditPage){
            isEditPage = !TPControllerManager.getInstance(this).next(bundle);
        }
        if(isEditPage){
            TPControllerManager.getInstance(this).nextTo(mTaopaiParams.getPostRecordingPageUrl(),bundle);
        }
    }


    @Override
    public void onChange(RecorderModel recorderModel, int field) {

    }

    /**
     * Null is ignored. The filter is written to the project, then the composition is told the
     * content changed with flag 1 so the preview redraws. Exceptions are printed and otherwise
     * ignored.
     */
    private void updateFilterInternal(FilterRes1 filterRes1) {
        if(filterRes1 == null){
            return;
        }
        try {

            Project project = session.getProject();

            ProjectCompat.setRecorderFilter(project,filterRes1);
            compositor.getComposition().notifyContentChanged(project, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the item entry is hidden or the intent has no data Uri. A JSON goods list
     * in the query wins. Next comes itemId with item_pic_url as a single good; an itemIds list
     * that lacks itemId is tracked but not rejected. Otherwise the goods picker container opens,
     * gated by the A/B test unless testing is disabled.
     */
    private void updateGoods(){
        if(mTaopaiParams.hideItemEntry){
            return;
        }
        Uri data = getIntent().getData();
        if(data!=null){
            String selectsGoods = Uri.decode(data.getQueryParameter("taopai_select_goods"));
            if(!TextUtils.isEmpty(selectsGoods)){
                mSelectGoodsItem = JSON.parseArray(selectsGoods,OnionSelectGood.class);
                updateGoodsStatus();
                return;
            }
            // params itemId & item_pic_url
            String itemId = mTaopaiParams.itemId;
            String itemIds = mTaopaiParams.itemIds;
            if(!TextUtils.isEmpty(itemId)){
                if(!TextUtils.isEmpty(itemIds)) {
                    // id合法性提示
                    if (!itemIds.contains(itemId)) {
                        SocialRecordTracker.onItemIdsError(mTaopaiParams);
                    }
                }
                String item_pic_url = Uri.decode(data.getQueryParameter("item_pic_url"));
                if(!TextUtils.isEmpty(item_pic_url)){
                    OnionSelectGood goods = new OnionSelectGood();
                    goods.setItemId(itemId);
                    goods.setPicUrl(item_pic_url);
                    mSelectGoodsItem = Collections.singletonList(goods);
                    updateGoodsStatus();
                    return;
                }
            }
///////// 不传参数
            if(!OnionOrange.isAbTestDisable()){
                if(OnionAbTest.isHitGoodsSelectAbTest("a","a")){
                    addSubContainer("goods_weex");
                }
            }else{
                addSubContainer("goods_weex");
            }
        }
    }

    /**
     * Applies only when the first good has a non-empty picture URL. Storing the list in
     * tpBusinessExtend lets containers added later receive it.
     */
    private void updateGoodsStatus() {
        if(mSelectGoodsItem!=null && mSelectGoodsItem.size()>0&&mSelectGoodsItem.get(0).getPicUrl()!=null&& !TextUtils.isEmpty(mSelectGoodsItem.get(0).getPicUrl())){
            tpBusinessExtend.selectGoodsItem = mSelectGoodsItem;
            mRecordBinding.updateGoods((mSelectGoodsItem.get(0).getPicUrl()));
        }
    }

    @Override
    public void onPreviewStart(CameraClient cameraClient) {
        // Focus is reset to the centre each time the camera preview starts.
        mRecordBinding.focusInCenter();
    }

    @Override
    public void onFilterChange(FilterRes1 res1) {
        mRecordBinding.setFilterShow(res1);
    }

    /**
     * The model's new speed level is copied into the project and the tracker, and the time display
     * is redrawn.
     */
    @Override
    public void onVideoSpeedChanged(RecorderModel recorderModel) {
        Project project = session.getProject();
        int speed = modelRecorder.getVideoSpeedLevel();
        ProjectCompat.setVideoSpeedLevel(project,speed );
        SocialRecordTracker.TRACKER.onSpeedChanged(speed,mTaopaiParams);
        mRecordBinding.onRecordTimeChanged();
    }

    @Override
    public void recordModeChange(int mode) {

    }

    /**
     * Sends the model's flash state to the camera client when one exists.
     */
    @Override
    public void onFlashlightStateChanged(RecorderModel recorderModel, boolean enabled) {
        if(mTPCameraInstance!=null){
            mTPCameraInstance.setFlashlight(enabled);
        }
    }

    @Override
    public void tochangeQna() {

    }
    /**
     * Photo mode sets the bitmap extension to the model's output size, preview size and transform,
     * then captures. The result arrives in the callback set by initMediaRecorder. Any other mode
     * starts or stops a clip and hides the mode switcher.
     */
    public void toggleRecorder(){
            if(mCurrentMode == MODLE_PIC){
                BitmapOutputExtension desst = compositor.getExtension(BitmapOutputExtension.class);
                int desiredWidth = modelRecorder.getVideoOutputWidth();
                int desiredHeight = modelRecorder.getVideoOutputHeight();
                int videoInWidth = modelRecorder.getPreviewDisplayWidth();
                int videoInHeight = modelRecorder.getPreviewDisplayHeight();
                desst.setDesiredVideoSize(desiredWidth, desiredHeight);
                desst.setVideoInputSize(videoInWidth, videoInHeight);
                desst.setVideoTransform(modelRecorder.getVideoOutputTransform());
                desst.capture("photo_capture");
                SocialRecordTracker.takePic(mTaopaiParams);

            }else {
                toggleRecord();
                mRecordBinding.hide("record_view_model");
            }
    }
    /**
     * Nothing happens without a media recorder. Stopping is refused while the current clip is
     * shorter than the minimum, with a toast in seconds, for example 2000 ms shows 2.0.
     */
    private void toggleRecord(){
        if (!modelRecorder.isRecording()) {
            if(mTPMediaRecorder==null){
                return;
            }
                startRecord();
        } else {
            if (mClipManager != null && mClipManager.isLastClipMinTime()) {
                float fminTime = ((float) mClipManager.getMinClipRecordTime() / 1000);
                ToastUtil.toastShow(this, R.string.taopai_recorder_video_time_limit,
                        fminTime);
                return;
            }
            stopRecord();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the customizer, the binding, vision, the model and the recorder, then removes
     * pending retry messages so tryFreedomRecordComplete cannot run after teardown. Finally the UI
     * poster and the music player are released before super.
     */
    @Override
    public void onDestroy() {
        if (mMediaCaptureToolCustomizer != null) {
            mMediaCaptureToolCustomizer.destroy();
            mMediaCaptureToolCustomizer = null;
        }
        if (mRecordBinding != null) {
            mRecordBinding.onDestroy();
        }
        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }
        if(modelRecorder!=null){
            modelRecorder.onDestroy();
        }
        if(mTPMediaRecorder!=null) {
            mTPMediaRecorder.close();
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        UIPoster.destory();
        if(mMusicManager!=null){
            mMusicManager.release();
        }
        super.onDestroy();
    }
}
