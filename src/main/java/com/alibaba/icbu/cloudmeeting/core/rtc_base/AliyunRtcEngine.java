/*
 * Adapts the AliRtcEngine SDK to the IcbuRtcEngine interface. The constructor builds a capability
 * JSON, creates and configures the SDK instance, and then calls setupAliRtcEngine, which applies
 * the encoder settings and registers four things: a local texture observer that runs optional
 * beauty processing, a notify adapter, an event adapter and an audio volume observer. SDK
 * callbacks are converted field by field, or by enum numeric value, into Icbu types and fanned out
 * to the two listener lists; some are posted to the main thread through mHandler and others are
 * delivered on the thread the SDK calls them on. Callbacks about user ids containing "ICBUIM" are
 * ignored. Most public methods forward to mAliRtcEngine and do nothing once it is null, which is
 * the case when SDK creation failed or after destroy. Preview methods insert SDK-created
 * SurfaceViews next to a caller-supplied placeholder view, tracking the local one in a field and
 * the remote ones per uid.
 */
package com.alibaba.icbu.cloudmeeting.core.rtc_base;

import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.status.MeetingSettingsMonitor;
import com.alibaba.icbu.privetec.core.status.MeetingUserStatusHolder;
import com.alibaba.icbu.privetec.core.status.MeetingUserStatusMonitor;
import com.alibaba.icbu.cloudmeeting.dynamic.aliyun.AliyunDynamicManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.ui.view.CameraPreviewSurfaceView;
import com.alibaba.icbu.privetec.inner.ui.view.DragFrameLayout;
import com.alibaba.icbu.privetec.inner.ui.view.IBackgroundMangerView;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.aliyun.android.libqueen.aio.IBeautyParamsHolder;
import com.aliyun.android.libqueen.aio.QueenBeautyInterface;
import com.aliyun.android.libqueen.aio.QueenBeautyWrapper;
import com.aliyun.android.libqueen.aio.QueenConfig;
import com.aliyun.android.libqueen.aiobasic.QueenEngine;
import com.aliyun.common.AlivcNativeLoader;
import com.taobao.orange.OrangeConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcNotifyListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuExtensionObserver;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngineEventListener;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcUserOfflineReason;

public class AliyunRtcEngine extends IcbuRtcEngine {
    private static final String TAG = "ICBU-Meeting_AliyunRtcEngine";

    /**
     * Starts false and is set true by the first non-robot entry in onAudioVolume. After that
     * TrackUtil.startMonitorVolume is not called again for this instance, because nothing shown
     * resets the flag.
     */
    private boolean isUploadingVolume = false;

    /**
     * 阿里云RTC接口实例
     */
    @Nullable
    private AliRtcEngine mAliRtcEngine;

    /**
     * Captured once from the static AliRtcEngine.getSdkVersion() at construction and returned
     * unchanged by getRtcVersion.
     */
    private String rtcVersion;
    /**
     * 美颜是否开启
     */
    private volatile boolean isBeautyEnable = false;
    /**
     * Created lazily by initBeautyManager when the SDK reports a local texture context, and
     * released and nulled by destroyBeautyManager when that texture is destroyed. onTextureUpdate
     * only uses it while it is non-null and isBeautyEnable is true.
     */
    private QueenBeautyInterface mBeautyImpl;

    /**
     * 添加监听rtc回调的listener的list
     */
    private List<IcbuRtcNotifyListener> mIcbuRtcNotifyListeners = new CopyOnWriteArrayList<>();
    /**
     * Both listener lists are safe to change from any thread. Dispatch always iterates a copy, so
     * a listener may add or remove listeners while it is being called.
     */
    private List<IcbuRtcEngineEventListener> mIcbuRtcEngineEventListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper. Every callback that goes through mHandler.post reaches listeners
     * on the main thread, in the order the SDK raised those callbacks. Callbacks that skip the
     * post reach listeners on the SDK's calling thread instead.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * SDK 创建的本地/远端渲染 SurfaceView
     */
    private SurfaceView mLocalPreviewSurfaceView;
    /**
     * Holds only the most recently created remote surface. The per-user surfaces are kept in
     * mRemoteSurfaceViewMap, which is what startShowRemoteView and cleanupAllRemoteSurfaceViews
     * use for removal.
     */
    private SurfaceView mRemotePreviewSurfaceView;

    /**
     * 远端摄像头 SurfaceView Map uid：SurfaceView
     */
    private Map<String, SurfaceView> mRemoteSurfaceViewMap = new HashMap<>();

    /**
     * Set false after each onJoinChannelResult and true after each onLeaveChannelResult, in both
     * cases after the listeners have run.
     */
    private boolean mFinishLeaveChannel = true;

    /**
     * so 加载结果回调，加载失败时触发动态安装
     */
    public static class NativeLoadCallback implements AlivcNativeLoader.LoadLibraryCallback {

        /**
         * Private, so the enclosing engine is the only creator. The constructor passes one
         * instance to AlivcNativeLoader.setNativePath.
         */
        private NativeLoadCallback() {

        }

        @Override
        public void loadResult(String soName, boolean loadResult, AlivcNativeLoader.LoaderMessage loaderMessage) {
            if (!loadResult) {
                LogUtil.e(TAG, "getEngine," + "AlivcNativeLoader.setNativePath.LoadLibraryCallback," + "soName=" + soName + "," + "loadResult=" + loadResult + "," + "loaderMessage=" + loaderMessage);
                // A failed load starts a dynamic install through the shared RTC dynamic manager.
                // The debug log below also runs on failure, so a failed load is logged twice, once
                // as an error and once as debug.
                DynamicMeetingManagerHolder.getAliyunRtcDynamicManager().dynamicInstall(null, false);
            }
            LogUtil.d(TAG, "getEngine," + "AlivcNativeLoader.setNativePath.LoadLibraryCallback," + "soName=" + soName + "," + "loadResult=" + loadResult + "," + "loaderMessage=" + loaderMessage);
        }
    }

    /**
     * Construction order matters: the capability JSON must be complete before getInstance consumes
     * it, the native path must be set before the SDK loads its libraries, and setupAliRtcEngine
     * runs last because it needs the created instance.
     */
    public AliyunRtcEngine(boolean enableUplink) {
        this.rtcVersion = AliRtcEngine.getSdkVersion();
        // 创建 RTC SDK 能力配置
        JSONObject userSpecifiedJSONObject = new JSONObject();
        // 小流（低码率流）参数
        JSONObject userSpecifiedLowScreenResolution = new JSONObject();
        try {
            // These values describe the low-bitrate stream as 320x180 at 15 fps with a bitrate
            // value of 300, nested under user_specified_low_bitrate_stream_parameter. The dual
            // stream is never published (see below), so these settings only matter if that
            // changes.
            userSpecifiedLowScreenResolution.put("width", 320);
            userSpecifiedLowScreenResolution.put("height", 180);
            userSpecifiedLowScreenResolution.put("frameRate", 15);
            userSpecifiedLowScreenResolution.put("bitRate", 300);
            // The capability flags are strings "TRUE"/"FALSE" rather than JSON booleans, and the
            // whole object is later serialized with toString() for getInstance.
            userSpecifiedJSONObject.put("user_specified_enable_audio_howling_detection", "TRUE");
            userSpecifiedJSONObject.put("enable_android_usb_detect", "FALSE");
            userSpecifiedJSONObject.put("user_specified_low_bitrate_stream_parameter", userSpecifiedLowScreenResolution);
            userSpecifiedJSONObject.put("user_specified_camera_texture_capture", "TRUE");
            userSpecifiedJSONObject.put("user_specified_texture_encode", "TRUE");
            userSpecifiedJSONObject.put("user_specified_texture_decode", "TRUE");
            String switchStatus = OrangeConfig.getInstance().getConfig("changeFunction", "rtcPreConnect", "true");
            boolean useLocalSettings = "true".equals(switchStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mAliRtcEngine == null) {
            // Only non-AAB builds point the loader at the directory the dynamic manager reports
            // for RTC libraries. AAB builds skip this, so no NativeLoadCallback is installed and a
            // failed load does not trigger a dynamic install from here.
            if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
                AlivcNativeLoader.setNativePath(AliyunDynamicManager.getManager().getRealSoDirectory(), new NativeLoadCallback());
            }
            try {
                System.currentTimeMillis();
                // If getInstance throws, mAliRtcEngine stays null and setupAliRtcEngine reports
                // the failure and returns. If a later setter throws, the instance is kept but only
                // partly configured. In both cases the exception message is reported under
                // ImMeetGetAliyunRtcEngineError instead of propagating.
                mAliRtcEngine = AliRtcEngine.getInstance(SourcingBase.getInstance().getApplicationContext(), userSpecifiedJSONObject.toString());
                //sdk初始化后，设置模式为互动模式
                mAliRtcEngine.setParameter("{\"data\":{\"enableSubDataChannel\":true}}");
                // Interactive live profile with the interactive role is applied immediately after
                // creation, before any channel is joined.
                mAliRtcEngine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
                mAliRtcEngine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive);
                mAliRtcEngine.setAudioProfile(AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode, AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode);
                mAliRtcEngine.setVideoMirrorMode(AliRtcEngine.AliRtcVideoPipelineMirrorMode.AliRtcVideoPipelineMirrorModeNoMirror);
                // Turns on periodic volume indication. Those reports arrive in the
                // AliRtcAudioVolumeObserver that setupAliRtcEngine registers.
                mAliRtcEngine.enableAudioVolumeIndication(1000, 3, 1);
                // Every remote audio and video stream is subscribed by default. joinChannel then
                // decides whether they are played or rendered by muting or unmuting all remote
                // playback.
                mAliRtcEngine.setDefaultSubscribeAllRemoteAudioStreams(true);
                mAliRtcEngine.setDefaultSubscribeAllRemoteVideoStreams(true);
                // Local publishing of the dual stream, video and audio all starts off. The
                // publishLocal*Stream methods of this class turn video and audio on later, while
                // publishLocalDualStream keeps the dual stream off.
                mAliRtcEngine.publishLocalDualStream(false);
                mAliRtcEngine.publishLocalVideoStream(false);
                mAliRtcEngine.publishLocalAudioStream(false);
            } catch (Exception e) {
                // TrackMap receives e.getMessage(), which may be null for exceptions that carry no
                // message.
                ImUtils.monitorUT("ImMeetGetAliyunRtcEngineError", new TrackMap("error", e.getMessage()));
            }
        }

        // 设置视频Profile，设定SDK输出编码参数，影响SDK输出的码率。
        AliRtcEngine.AliRtcVideoEncoderConfiguration config = new AliRtcEngine.AliRtcVideoEncoderConfiguration();

        //1.2M
        config.dimensions = new AliRtcEngine.AliRtcVideoDimensions(720, 1280);
        AliRtcEngine.AliRtcVideoEncoderFrameRate.AliRtcVideoEncoderFrameRate_FPS_15.getValue();
        // Resulting encoder target: 720x1280 at 15 fps with bitrate 1200, using the adaptive
        // orientation mode. The values only take effect if setupAliRtcEngine finds a live SDK
        // instance.
        config.bitrate = 1200;
        config.frameRate = 15;
        config.orientationMode = AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeAdaptive;


        // Runs even when SDK creation failed. In that case setupAliRtcEngine reports the failure
        // and, in debug builds, throws out of this constructor.
        setupAliRtcEngine(config);
    }

    /**
     * Detaches every stored remote surface from its parent and then empties the map. It does not
     * reset the SDK's remote view configs, so it is meant to run just before the SDK is destroyed,
     * as destroy does.
     */
    private void cleanupAllRemoteSurfaceViews() {
        for (Map.Entry<String, SurfaceView> entry : mRemoteSurfaceViewMap.entrySet()) {
            final View surfaceView = entry.getValue();
            if (surfaceView != null) {
                final ViewGroup parent = (ViewGroup) surfaceView.getParent();
                if (parent != null) {
                    parent.removeView(surfaceView);
                }
            }
        }
        mRemoteSurfaceViewMap.clear();
    }

    /**
     * Release must happen before the reference is nulled so the wrapper's resources are freed.
     * isBeautyEnable is cleared even when no wrapper existed, so a later texture update never uses
     * a stale instance.
     */
    private void destroyBeautyManager() {
        if (mBeautyImpl != null) {
            mBeautyImpl.release();
            mBeautyImpl = null;
        }
        isBeautyEnable = false;
    }

    /**
     * Idempotent: when a wrapper already exists it is kept and only the enable flag is set again.
     * The beauty parameters are not pushed here; they are written through the holder whenever the
     * wrapper hands its engine to onWriteParamsToBeauty.
     */
    private void initBeautyManager() {
        if (mBeautyImpl == null) {
            mBeautyImpl = new QueenBeautyWrapper();
            QueenConfig aioConfig = new QueenConfig();
            mBeautyImpl.init(SourcingBase.getInstance().getApplicationContext(), aioConfig);
            // The holder receives the engine as an Object and casts it to QueenEngine. Any other
            // type there would throw ClassCastException on the calling thread.
            mBeautyImpl.setBeautyParams(new IBeautyParamsHolder() {
                @Override
                public void onWriteParamsToBeauty(Object beautyEngine) {
                    // Pairs each enableBeautyType call with its setBeautyParam values, using the
                    // identifier constants declared after this method. A parameter id with no
                    // matching enabled type is still written, as with the kBPSkinRed value set to
                    // 0.
                    if (beautyEngine != null) {
                        QueenEngine engine = (QueenEngine) beautyEngine;
                        // 美白
                        engine.enableBeautyType(kSkinWhiting, true);
                        engine.setBeautyParam(kBPSkinWhitening, 0.5f);

                        // 降低脸颊红晕effect
                        engine.setBeautyParam(kBPSkinRed, 0);

                        // 开启磨皮
                        engine.enableBeautyType(kSkinBuffing, true, 2);
                        // 磨皮
                        engine.setBeautyParam(kBPSkinBuffing, 0.5f);
                        // 锐化
                        engine.setBeautyParam(kBPSkinSharpen, 0.5f);
                    }
                }
            });
        }
        // Set outside the null check so that a repeated texture creation re-enables beauty without
        // creating a second wrapper.
        isBeautyEnable = true;
    }

    /**
     * kBP* values go to setBeautyParam and kSkin* values to enableBeautyType in the holder above.
     * Changing a value changes which engine setting is written.
     */
    private final int kBPSkinBuffing = 1;
    private final int kBPSkinSharpen = 2;
    private final int kBPSkinWhitening = 3;
    private final int kBPSkinRed = 14;

    private final int kSkinBuffing = 0;
    private final int kSkinWhiting = 4;

    /**
     * A substring match, so "ICBUIM" anywhere in the id counts. A null uid throws
     * NullPointerException, so every caller must pass a non-null id; the SDK callbacks pass their
     * uid straight in.
     */
    public static Boolean isRobotUid(String uid) {
        return uid.contains("ICBUIM");
    }

    /**
     * Registers all SDK observers on the single mAliRtcEngine instance, so calling it again would
     * replace the earlier observers. Each adapter reads the listener lists at dispatch time, so
     * listeners added after setup still receive events.
     */
    private void setupAliRtcEngine(final AliRtcEngine.AliRtcVideoEncoderConfiguration config) {
        // Without an instance nothing can be registered. The failure is reported, debug builds
        // fail fast with a RuntimeException, and release builds continue with an engine whose
        // methods mostly do nothing.
        if (mAliRtcEngine == null) {
            ImUtils.monitorUT("ImMeetSetupAliyunRtcEngineError", new TrackMap("error", "mAliRtcEngineNull"));
            if (ImDebug.debug()) {
                throw new RuntimeException("mAliRtcEngine null");
            }
            return;
        }

        // 设置RTC编码参数
        mAliRtcEngine.setVideoEncoderConfiguration(config);

        //拦截视频数据
        mAliRtcEngine.registerLocalVideoTextureObserver(new AliRtcEngine.AliRtcTextureObserver() {
            @Override
            public void onTextureCreate(long eglContext) {
                // Beauty state follows the SDK's local texture lifecycle: the wrapper is created
                // when a texture context appears and released in onTextureDestroy.
                initBeautyManager();
            }

            @Override
            public void onTextureDestroy() {
                destroyBeautyManager();
            }

            @Override
            public int onTextureUpdate(int textureId, int width, int height, AliRtcEngine.AliRtcVideoSample sample) {
                // Ids 0 and -1 are passed straight back untouched, so beauty processing never sees
                // them.
                if (textureId == 0 || textureId == -1) {
                    return textureId;
                }
                // Only frames whose sample format is AliRtcVideoFormatTexture2D are processed; a
                // null sample or any other format returns the original texture.
                if (sample == null || sample.format != AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTexture2D) {
                    return textureId;
                }
                // isBeautyEnable is volatile, so this check sees a change made on another thread.
                // The wrapper reference itself is checked separately because destroyBeautyManager
                // nulls it.
                if (mBeautyImpl != null && isBeautyEnable) {
                    // 美颜
                    return mBeautyImpl.onProcessTexture(textureId, false, null, width, height, 0, 0, 2);
                }
                return textureId;
            }
        });
        // 设置RTC回调
        mAliRtcEngine.setRtcEngineNotify(new AliRtcEngineNotify() {
            @Override
            public void onAliRtcStats(AliRtcEngine.AliRtcStats aliRtcStats) {
                super.onAliRtcStats(aliRtcStats);
                // The IcbuRtcStats copy is built inside the posted runnable, so its fields are
                // read from aliRtcStats when the main thread runs the task, not when the SDK
                // raised the callback.
                mHandler.post(() -> {
                    IcbuRtcStats icbuRtcStats = new IcbuRtcStats();
                    icbuRtcStats.availableSendKbitrate = aliRtcStats.availableSendKbitrate;
                    icbuRtcStats.sentKbitrate = aliRtcStats.sentKbitrate;
                    icbuRtcStats.rcvdKbitrate = aliRtcStats.rcvdKbitrate;
                    icbuRtcStats.sentBytes = aliRtcStats.sentBytes;
                    icbuRtcStats.rcvdBytes = aliRtcStats.rcvdBytes;
                    icbuRtcStats.cpuUsage = aliRtcStats.cpuUsage;
                    icbuRtcStats.systemCpuUsage = aliRtcStats.systemCpuUsage;
                    icbuRtcStats.videoRcvdKbitrate = aliRtcStats.videoRcvdKbitrate;
                    icbuRtcStats.videoSentKbitrate = aliRtcStats.videoSentKbitrate;
                    icbuRtcStats.callDuration = aliRtcStats.callDuration;
                    icbuRtcStats.sentLossRate = aliRtcStats.sentLossRate;
                    icbuRtcStats.sentLossPkts = aliRtcStats.sentLossPkts;
                    icbuRtcStats.sentExpectedPkts = aliRtcStats.sentExpectedPkts;
                    icbuRtcStats.rcvdLossRate = aliRtcStats.rcvdLossRate;
                    icbuRtcStats.rcvdLossPkts = aliRtcStats.rcvdLossPkts;
                    icbuRtcStats.rcvdExpectedPkts = aliRtcStats.rcvdExpectedPkts;
                    icbuRtcStats.lastmileDelay = aliRtcStats.lastmileDelay;
                    // Every stats listener receives the same IcbuRtcStats object, so a listener
                    // that changes its fields changes what later listeners in this loop see.
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        listener.onIcbuRtcStats(icbuRtcStats);
                    }
                });
            }

            @Override
            public void onDataChannelMessage(String uid, AliRtcEngine.AliRtcDataChannelMsg msg) {
                // The payload bytes are decoded as UTF-8 into one String. Listeners are called on
                // the SDK's calling thread, not posted to the main thread.
                String message = new String(msg.data, StandardCharsets.UTF_8);
                LogUtil.d(TAG, "receive message:" + message);
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    // String.valueOf turns a null uid into the text "null" rather than passing
                    // null on.
                    listener.onDataChannelMessage(String.valueOf(uid), message);
                }
            }

            @Override
            public void onFirstAudioPacketReceived(String uid, int elapsed) {
                // This filter runs before the super call and before any posting, so robot events
                // leave only an error log.
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onFirstAudioPacketReceived uid="+uid);
                    return;
                }
                super.onFirstAudioPacketReceived(uid, elapsed);
                mHandler.post(() -> {
                    List<IcbuRtcNotifyListener> listeners = new ArrayList<>(mIcbuRtcNotifyListeners);
                    LogUtil.d(TAG, "onFirstAudioPacketReceived, uid: " + uid + " timeCost:" + elapsed);
                    for (IcbuRtcNotifyListener listener : listeners) {
                        listener.onFirstAudioPacketReceived(uid, elapsed);
                    }
                });
            }

            @Override
            public void onFirstAudioPacketSent(String s, int i) {
                super.onFirstAudioPacketSent(s, i);
                // The SDK's own uid argument is ignored; listeners receive IcbuMeetingManager's
                // self uid, read when the posted task runs.
                mHandler.post(() -> {
                    List<IcbuRtcNotifyListener> listeners = new ArrayList<>(mIcbuRtcNotifyListeners);
                    LogUtil.d(TAG, "onFirstAudioPacketSent, timeCost:" + i);
                    for (IcbuRtcNotifyListener listener : listeners) {
                        listener.onFirstAudioPacketSent(IcbuMeetingManager.getIcbuMeetingManager().getSelfUid(), i);
                    }
                });
            }

            @Override
            public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
                super.onFirstLocalVideoFrameDrawn(width, height, elapsed);
                mHandler.post(() -> {
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        listener.onFirstLocalVideoFrameDrawn(width, height, elapsed);
                    }
                });
            }

            @Override
            public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onFirstRemoteAudioDecoded uid="+uid);
                    return;
                }
                super.onFirstRemoteAudioDecoded(uid, elapsed);
                // Delivered directly on the SDK callback thread, unlike
                // onFirstAudioPacketReceived, which is posted to the main thread.
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onFirstRemoteAudioDecoded(uid, elapsed);
                }
            }

            @Override
            public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack track, int width, int height, int elapsed) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onFirstRemoteVideoFrameDrawn uid="+uid);
                    return;
                }
                super.onFirstRemoteVideoFrameDrawn(uid, track, width, height, elapsed);
                mHandler.post(() -> {
                    LogUtil.d(TAG, "onFirstRemoteVideoFrame, elapsed:" + elapsed);
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        // Track enums are mapped by numeric value via getValue and fromValue, so
                        // the SDK and Icbu enums must agree on those numbers for the mapping to
                        // hold.
                        listener.onFirstRemoteVideoFrameDrawn(uid, IcbuRtcVideoTrack.fromValue(track.getValue()), width, height, elapsed);
                    }
                });
            }

            @Override
            public void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onFirstVideoFrameReceived uid="+uid);
                    return;
                }
                super.onFirstVideoFrameReceived(uid, track, elapsed);
                // Delivered synchronously on the SDK callback thread.
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onFirstVideoFrameReceived(uid, IcbuRtcVideoTrack.fromValue(track.getValue()), elapsed);
                }

            }

            @Override
            public void onFirstVideoPacketReceived(String s, AliRtcEngine.AliRtcVideoTrack aliyunRtcVideoTrack, int i) {
                if (isRobotUid(s)) {
                    LogUtil.e(TAG, "robot onFirstVideoPacketReceived uid="+s);
                    return;
                }
                super.onFirstVideoPacketReceived(s, aliyunRtcVideoTrack, i);
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onFirstVideoPacketReceived(s, IcbuRtcVideoTrack.fromValue(aliyunRtcVideoTrack.getValue()), i);
                }
            }

            @Override
            public void onFirstVideoPacketSent(String s, AliRtcEngine.AliRtcVideoTrack aliyunRtcVideoTrack, int i) {
                super.onFirstVideoPacketSent(s, aliyunRtcVideoTrack, i);
                mHandler.post(() -> {
                    LogUtil.d(TAG, "onFirstVideoPacketSent, timeCost:" + i);
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        listener.onFirstVideoPacketSent(s, IcbuRtcVideoTrack.fromValue(aliyunRtcVideoTrack.getValue()), i);
                    }
                });
            }

            //收到远端track流状态变化通知。
            @Override
            public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onRemoteTrackAvailableNotify uid="+uid);
                    return;
                }
                super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
                mHandler.post(() -> {
                    List<IcbuRtcNotifyListener> listeners = new ArrayList<>(mIcbuRtcNotifyListeners);

                    // Only the microphone audio track and the camera video track are forwarded,
                    // and each as its own call with the other half set to "No". An update carrying
                    // both a microphone and a camera track produces two listener calls; any other
                    // track values produce none.
                    if (audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic) {
                        for (IcbuRtcNotifyListener listener : listeners) {
                            // The trailing "aliyun" matches the value getEngineType returns,
                            // letting listeners tell which engine sent the event.
                            listener.onRemoteTrackAvailableNotify(uid, IcbuRtcAudioTrack.fromValue(audioTrack.getValue()), IcbuRtcVideoTrack.AliRtcVideoTrackNo, "aliyun");
                        }
                    }
                    if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                        for (IcbuRtcNotifyListener listener : listeners) {
                            listener.onRemoteTrackAvailableNotify(uid, IcbuRtcAudioTrack.AliRtcAudioTrackNo, IcbuRtcVideoTrack.fromValue(videoTrack.getValue()), "aliyun");
                        }
                    }
                });
            }

            @Override
            public void onBye(int i) {
                super.onBye(i);
                // Forwarded synchronously with the raw int code, with no robot filter, because the
                // callback carries no uid.
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onBye(i);
                }
            }

            @Override
            public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason aliRtcUserOfflineReason) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onRemoteUserOffLineNotify uid="+uid);
                    return;
                }
                super.onRemoteUserOffLineNotify(uid, aliRtcUserOfflineReason);
                mHandler.post(() -> {
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        // The offline reason is mapped by numeric value, and the second argument
                        // to fromValue is always true from this adapter.
                        listener.onRemoteUserOffLineNotify(uid, IcbuRtcUserOfflineReason.fromValue(aliRtcUserOfflineReason.getValue(), true));
                    }
                });
            }

            @Override
            public void onRemoteUserOnLineNotify(String uid, int elapsed) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onRemoteUserOnLineNotify uid="+uid);
                    return;
                }
                super.onRemoteUserOnLineNotify(uid, elapsed);
                mHandler.post(() -> {
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        listener.onRemoteUserOnLineNotify(uid, elapsed);
                    }
                });
            }

            @Override
            public void onRemoteVideoChanged(String uid, AliRtcEngine.AliRtcVideoTrack track, AliRtcEngine.AliRtcVideoState aliRtcVideoState, AliRtcEngine.AliRtcVideoReason aliRtcVideoReason) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onRemoteVideoChanged uid="+uid);
                    return;
                }
                super.onRemoteVideoChanged(uid, track, aliRtcVideoState, aliRtcVideoReason);
                mHandler.post(() -> {
                    LogUtil.d(TAG, "onRemoteVideoChanged:" + aliRtcVideoState + "  reason:" + aliRtcVideoReason + " uid:" + uid);
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        listener.onRemoteVideoChanged(uid, IcbuRtcVideoTrack.fromValue(track.getValue()), IcbuRtcVideoState.fromValue(aliRtcVideoState.getValue()), IcbuRtcVideoReason.fromValue(aliRtcVideoReason.getValue()));
                    }
                });
            }

            @Override
            public void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats aliRtcLocalAudioStats) {
                super.onRtcLocalAudioStats(aliRtcLocalAudioStats);
                IcbuRtcLocalAudioStats localAudioStats = new IcbuRtcLocalAudioStats();
                localAudioStats.numChannel = aliRtcLocalAudioStats.numChannel;
                localAudioStats.sentBitrate = aliRtcLocalAudioStats.sentBitrate;
                localAudioStats.sentSamplerate = aliRtcLocalAudioStats.sentSamplerate;
                localAudioStats.track = IcbuRtcAudioTrack.fromValue(aliRtcLocalAudioStats.track.getValue());
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onRtcLocalAudioStats(localAudioStats);
                }
            }

            @Override
            public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats aliRtcLocalVideoStats) {
                super.onRtcLocalVideoStats(aliRtcLocalVideoStats);
                IcbuRtcLocalVideoStats localVideoStats = new IcbuRtcLocalVideoStats();
                localVideoStats.actualEncodeBitrate = aliRtcLocalVideoStats.actualEncodeBitrate;
                localVideoStats.avgQp = aliRtcLocalVideoStats.avgQp;
                localVideoStats.captureFps = aliRtcLocalVideoStats.captureFps;
                localVideoStats.encodeFps = aliRtcLocalVideoStats.encodeFps;
                localVideoStats.sentBitrate = aliRtcLocalVideoStats.sentBitrate;
                localVideoStats.targetEncodeBitrate = aliRtcLocalVideoStats.targetEncodeBitrate;
                localVideoStats.userId = aliRtcLocalVideoStats.userId;
                localVideoStats.sentFps = aliRtcLocalVideoStats.sentFps;
                localVideoStats.track = IcbuRtcVideoTrack.fromValue(aliRtcLocalVideoStats.track.getValue());
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onRtcLocalVideoStats(localVideoStats);
                }
            }

            @Override
            public void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats aliRtcRemoteAudioStats) {
                if (isRobotUid(aliRtcRemoteAudioStats.userId)) {
                    LogUtil.e(TAG, "robot onRtcRemoteAudioStats uid="+aliRtcRemoteAudioStats.userId);
                    return;
                }
                super.onRtcRemoteAudioStats(aliRtcRemoteAudioStats);
                IcbuRtcRemoteAudioStats remoteAudioStats = new IcbuRtcRemoteAudioStats();
                remoteAudioStats.audioLossRate = aliRtcRemoteAudioStats.audioLossRate;
                remoteAudioStats.audioTrack = IcbuRtcAudioTrack.fromValue(aliRtcRemoteAudioStats.audioTrack.getValue());
                remoteAudioStats.jitter_buffer_delay = aliRtcRemoteAudioStats.jitter_buffer_delay;
                remoteAudioStats.network_transport_delay = aliRtcRemoteAudioStats.network_transport_delay;
                remoteAudioStats.quality = aliRtcRemoteAudioStats.quality;
                remoteAudioStats.rcvdBitrate = aliRtcRemoteAudioStats.rcvdBitrate;
                remoteAudioStats.totalFrozenTimes = aliRtcRemoteAudioStats.totalFrozenTimes;
                remoteAudioStats.userId = aliRtcRemoteAudioStats.userId;
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onRtcRemoteAudioStats(remoteAudioStats);
                }
            }

            @Override
            public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats aliRtcRemoteVideoStats) {
                if (isRobotUid(aliRtcRemoteVideoStats.userId)) {
                    LogUtil.e(TAG, "robot onRtcRemoteVideoStats uid="+aliRtcRemoteVideoStats.userId);
                    return;
                }
                super.onRtcRemoteVideoStats(aliRtcRemoteVideoStats);
                IcbuRtcRemoteVideoStats remoteVideoStats = new IcbuRtcRemoteVideoStats();
                remoteVideoStats.decodeFps = aliRtcRemoteVideoStats.decodeFps;
                remoteVideoStats.frozenTimes = aliRtcRemoteVideoStats.frozenTimes;
                remoteVideoStats.renderFps = aliRtcRemoteVideoStats.renderFps;
                remoteVideoStats.height = aliRtcRemoteVideoStats.height;
                remoteVideoStats.userId = aliRtcRemoteVideoStats.userId;
                remoteVideoStats.width = aliRtcRemoteVideoStats.width;
                remoteVideoStats.track = IcbuRtcVideoTrack.fromValue(aliRtcRemoteVideoStats.track.getValue());
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onRtcRemoteVideoStats(remoteVideoStats);
                }
            }

            @Override
            public void onUserAudioMuted(String uid, boolean isMute) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onUserAudioMuted uid="+uid);
                    return;
                }
                super.onUserAudioMuted(uid, isMute);
                mHandler.post(() -> {
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        listener.onUserAudioMuted(uid, isMute);
                    }

                    // After all listeners run, the target user's mute state drives volume
                    // monitoring: muting stops it and unmuting starts it. Other users' mute
                    // changes leave the monitor alone.
                    if (uid.equals(IcbuMeetingManager.getIcbuMeetingManager().getTargetUid())) {
                        if (isMute) {
                            MeetingPresenter.getInstance().getMeetingMonitorService().stopMonitorVolume();
                        } else {
                            MeetingPresenter.getInstance().getMeetingMonitorService().startMonitorVolume();
                        }
                    }
                });
            }

            @Override
            public void onUserVideoEnabled(String uid, boolean isEnable) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onUserVideoEnabled uid="+uid);
                    return;
                }
                super.onUserVideoEnabled(uid, isEnable);
                mHandler.post(() -> {
                    for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                        listener.onUserVideoEnabled(uid, isEnable);
                    }
                });
            }

            @Override
            public void onUserVideoMuted(String uid, boolean isMute) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onUserVideoMuted uid="+uid);
                    return;
                }
                super.onUserVideoMuted(uid, isMute);
                // Delivered synchronously on the SDK callback thread. muteLocalCamera calls the
                // same listener method for the local user directly.
                for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                    listener.onUserVideoMuted(uid, isMute);
                }
            }
        });

        // Connection, publish, subscribe, join, leave and error events go to the
        // IcbuRtcEngineEventListener list, kept separate from the notify listeners above.
        mAliRtcEngine.setRtcEngineEventListener(new AliRtcEngineEventListener() {
            @Override
            public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState aliRtcPublishState, AliRtcEngine.AliRtcPublishState aliRtcPublishState1, int elapseSinceLastState, String channel) {
                super.onAudioPublishStateChanged(aliRtcPublishState, aliRtcPublishState1, elapseSinceLastState, channel);
                // The state before and after the change are both mapped by numeric value through
                // IcbuRtcPublishState.fromValue, and the log line records the transition.
                mHandler.post(() -> {
                    LogUtil.d(TAG, "onAudioPublishStateChanged:" + aliRtcPublishState + "  -> " + aliRtcPublishState1 + "  elapseSinceLastState:" + elapseSinceLastState + "channel:" + channel);
                    for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                        listener.onAudioPublishStateChanged(IcbuRtcPublishState.fromValue(aliRtcPublishState.getValue()), IcbuRtcPublishState.fromValue(aliRtcPublishState1.getValue()), elapseSinceLastState, channel);
                    }
                });
            }

            @Override
            public void onAudioSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState aliRtcSubscribeState, AliRtcEngine.AliRtcSubscribeState aliRtcSubscribeState1, int elapSinceLastState, String channel) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onAudioSubscribeStateChanged uid="+uid);
                    return;
                }
                super.onAudioSubscribeStateChanged(uid, aliRtcSubscribeState, aliRtcSubscribeState1, elapSinceLastState, channel);
                mHandler.post(() -> {
                    LogUtil.d(TAG, "onAudioSubscribeStateChanged:" + aliRtcSubscribeState + "  -> " + aliRtcSubscribeState1 + "  elapseSinceLastState:" + elapSinceLastState + " uid:" + uid);
                    for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                        listener.onAudioSubscribeStateChanged(uid, IcbuRtcSubscribeState.fromValue(aliRtcSubscribeState.getValue()), IcbuRtcSubscribeState.fromValue(aliRtcSubscribeState1.getValue()), elapSinceLastState, channel);
                    }
                });
            }

            @Override
            public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus aliRtcConnectionStatus, AliRtcEngine.AliRtcConnectionStatusChangeReason aliRtcConnectionStatusChangeReason) {
                super.onConnectionStatusChange(aliRtcConnectionStatus, aliRtcConnectionStatusChangeReason);
                mHandler.post(() -> {
                    for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                        listener.onConnectionStatusChange(IcbuRtcConnectionStatus.fromValue(aliRtcConnectionStatus.getValue()), IcbuRtcConnectionStatusChangeReason.fromValue(aliRtcConnectionStatusChangeReason.getValue()));
                    }
                });
            }

            @Override
            public void onDualStreamPublishStateChanged(AliRtcEngine.AliRtcPublishState aliRtcPublishState, AliRtcEngine.AliRtcPublishState aliRtcPublishState1, int elapseSinceLastState, String channel) {
                super.onDualStreamPublishStateChanged(aliRtcPublishState, aliRtcPublishState1, elapseSinceLastState, channel);
                // Dual-stream publish changes are delivered synchronously, unlike the audio and
                // video publish changes, which are posted.
                for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                    listener.onDualStreamPublishStateChanged(IcbuRtcPublishState.fromValue(aliRtcPublishState.getValue()), IcbuRtcPublishState.fromValue(aliRtcPublishState1.getValue()), elapseSinceLastState, channel);
                }
            }

            @Override
            public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
                super.onJoinChannelResult(result, channel, userId, elapsed);

                // A custom event is sent with result, channel, userId and elapsed as strings
                // before any listener runs, so it is recorded even if a listener throws.
                TrackMap trackMap = new TrackMap();
                trackMap.put("result", String.valueOf(result));
                trackMap.put("channel", channel);
                trackMap.put("userId", userId);
                trackMap.put("elapsed", String.valueOf(elapsed));
                MonitorTrackInterface.getInstance().sendCustomEvent("AliyunRtcOnJoinChannelResult", trackMap);
                for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                    listener.onJoinChannelResult(result, channel, userId, elapsed);
                }
                // Runs only after every listener returns; an exception in a listener leaves the
                // flag unchanged.
                mFinishLeaveChannel = false;
            }

            @Override
            public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats aliRtcStats) {
                super.onLeaveChannelResult(result, aliRtcStats);
                // The same stats fields as onAliRtcStats are copied, but here they are copied
                // immediately on the SDK thread, and the result is delivered through
                // onLeaveChannel.
                IcbuRtcStats icbuRtcStats = new IcbuRtcStats();
                icbuRtcStats.sentBytes = aliRtcStats.sentBytes;
                icbuRtcStats.rcvdBytes = aliRtcStats.rcvdBytes;
                icbuRtcStats.sentKbitrate = aliRtcStats.sentKbitrate;
                icbuRtcStats.rcvdKbitrate = aliRtcStats.rcvdKbitrate;
                icbuRtcStats.videoSentKbitrate = aliRtcStats.videoSentKbitrate;
                icbuRtcStats.videoRcvdKbitrate = aliRtcStats.videoRcvdKbitrate;
                icbuRtcStats.availableSendKbitrate = aliRtcStats.availableSendKbitrate;
                icbuRtcStats.lastmileDelay = aliRtcStats.lastmileDelay;
                icbuRtcStats.sentLossRate = aliRtcStats.sentLossRate;
                icbuRtcStats.rcvdLossRate = aliRtcStats.rcvdLossRate;
                icbuRtcStats.cpuUsage = aliRtcStats.cpuUsage;
                icbuRtcStats.systemCpuUsage = aliRtcStats.systemCpuUsage;
                icbuRtcStats.callDuration = aliRtcStats.callDuration;
                icbuRtcStats.sentExpectedPkts = aliRtcStats.sentExpectedPkts;
                icbuRtcStats.sentLossPkts = aliRtcStats.sentLossPkts;
                icbuRtcStats.rcvdExpectedPkts = aliRtcStats.rcvdExpectedPkts;
                icbuRtcStats.rcvdLossPkts = aliRtcStats.rcvdLossPkts;
                for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                    listener.onLeaveChannel(icbuRtcStats);
                }
                // Marks the leave as finished only after listeners have seen the final stats.
                mFinishLeaveChannel = true;
            }

            @Override
            public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality, AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality1) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onNetworkQualityChanged uid="+uid);
                    return;
                }
                super.onNetworkQualityChanged(uid, aliRtcNetworkQuality, aliRtcNetworkQuality1);
                // Both the previous and current quality values are mapped by numeric value, and
                // the uid is taken as it comes after the robot filter.
                mHandler.post(() -> {
                    for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                        listener.onNetworkQualityChanged(uid, IcbuRtcNetworkQuality.fromValue(aliRtcNetworkQuality.getValue()), IcbuRtcNetworkQuality.fromValue(aliRtcNetworkQuality1.getValue()));
                    }
                });
            }

            @Override
            public void onOccurError(int error, String msg) {
                super.onOccurError(error, msg);
                // Error codes and messages pass through unmapped and synchronously.
                for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                    listener.onOccurError(error, msg);
                }
            }

            @Override
            public void onOccurWarning(int warn, String msg) {
                super.onOccurWarning(warn, msg);

                for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                }
            }

            @Override
            public void onScreenSharePublishStateChanged(AliRtcEngine.AliRtcPublishState aliRtcPublishState, AliRtcEngine.AliRtcPublishState aliRtcPublishState1, int elapseSinceLastState, String channel) {
                super.onScreenSharePublishStateChanged(aliRtcPublishState, aliRtcPublishState1, elapseSinceLastState, channel);
                // Posted to the main thread like the audio and video publish changes, with both
                // states mapped through IcbuRtcPublishState.
                mHandler.post(() -> {
                    LogUtil.d(TAG, "onScreenSharePublishStateChanged:" + aliRtcPublishState + "  -> " + aliRtcPublishState1 + "  elapseSinceLastState:" + elapseSinceLastState + " channel:" + channel);
                    for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                        listener.onScreenSharePublishStateChanged(IcbuRtcPublishState.fromValue(aliRtcPublishState.getValue()), IcbuRtcPublishState.fromValue(aliRtcPublishState1.getValue()), elapseSinceLastState, channel);
                    }
                });
            }

            @Override
            public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState aliRtcPublishState, AliRtcEngine.AliRtcPublishState aliRtcPublishState1, int elapseSinceLastState, String channel) {
                super.onVideoPublishStateChanged(aliRtcPublishState, aliRtcPublishState1, elapseSinceLastState, channel);
                mHandler.post(() -> {
                    LogUtil.d(TAG, " onVideoPublishStateChanged:" + aliRtcPublishState + "  -> " + aliRtcPublishState1 + "  elapseSinceLastState:" + elapseSinceLastState + "channel:" + channel);
                    for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                        listener.onVideoPublishStateChanged(IcbuRtcPublishState.fromValue(aliRtcPublishState.getValue()), IcbuRtcPublishState.fromValue(aliRtcPublishState1.getValue()), elapseSinceLastState, channel);
                    }
                });
            }

            @Override
            public void onVideoSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState aliRtcSubscribeState, AliRtcEngine.AliRtcSubscribeState aliRtcSubscribeState1, int elapSinceLastState, String channel) {
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onVideoSubscribeStateChanged uid="+uid);
                    return;
                }
                super.onVideoSubscribeStateChanged(uid, aliRtcSubscribeState, aliRtcSubscribeState1, elapSinceLastState, channel);
                mHandler.post(() -> {
                    LogUtil.d(TAG, "onVideoSubscribeStateChanged:" + aliRtcSubscribeState + "  -> " + aliRtcSubscribeState1 + "  elapseSinceLastState:" + elapSinceLastState + " uid:" + uid);
                    // Mirrors onAudioSubscribeStateChanged for video: the robot filter comes
                    // first, then a posted dispatch with both subscribe states mapped by value.
                    for (IcbuRtcEngineEventListener listener : new ArrayList<>(mIcbuRtcEngineEventListeners)) {
                        listener.onVideoSubscribeStateChanged(uid, IcbuRtcSubscribeState.fromValue(aliRtcSubscribeState.getValue()), IcbuRtcSubscribeState.fromValue(aliRtcSubscribeState1.getValue()), elapSinceLastState, channel);
                    }
                });
            }
        });

        // 获取说话音量
        mAliRtcEngine.registerAudioVolumeObserver(new AliRtcEngine.AliRtcAudioVolumeObserver() {
            @Override
            public void onAudioVolume(List<AliRtcEngine.AliRtcAudioVolume> list, int volume) {
                // The loop runs on the SDK's calling thread and walks the SDK-supplied list,
                // including its null entries. A null entry or a robot id is logged and skipped.
                for (AliRtcEngine.AliRtcAudioVolume volumeInfo : list) {
                    if (volumeInfo == null || isRobotUid(volumeInfo.mUserId)) {
                        LogUtil.e(TAG, "robot onAudioVolume uid="+(volumeInfo == null ? null : volumeInfo.mUserId));
                        continue;
                    }
                    // An entry whose user id is "0" is attributed to the local user by
                    // substituting the self uid for the settings and status lookups.
                    String uid = "0".equals(volumeInfo.mUserId) ? IcbuMeetingManager.getIcbuMeetingManager().getSelfUid(): volumeInfo.mUserId;
                    MeetingSettingsMonitor settingMonitor = MeetingUserStatusHolder.getInstance().getMeetingSettingsMonitor(uid);
                    MeetingUserStatusMonitor statusMonitor = MeetingUserStatusHolder.getInstance().getMonitor(uid);
                    if (settingMonitor != null) {
                        // The third argument is true only when a status monitor exists and reports
                        // the microphone as "off". The last argument is whether mSpeechstate
                        // equals 1.
                        settingMonitor.onVolumeChange(volumeInfo.mVolume, uid, statusMonitor != null && "off".equals(statusMonitor.getMicrophoneStatus()), volumeInfo.mSpeechstate == 1);
                    }
                    // Worked example: entries {"0", 40} and {"123", 10}. The first appends "|40"
                    // to TrackUtil.selfVolume. The second calls monitorVolume(10) and appends
                    // "|10" to remoteVolume. Both strings keep growing with each report.
                    if ("0".equals(volumeInfo.mUserId) || IcbuMeetingManager.getIcbuMeetingManager().getSelfUid().equals(volumeInfo.mUserId)) {
                        TrackUtil.selfVolume = TrackUtil.selfVolume + "|" + volumeInfo.mVolume;
                    } else {
                        MeetingPresenter.getInstance().getMeetingMonitorService().monitorVolume(volumeInfo.mVolume);
                        TrackUtil.remoteVolume = TrackUtil.remoteVolume + "|" + volumeInfo.mVolume;
                    }

                    // The first non-robot entry starts TrackUtil's volume upload; later entries
                    // and later reports skip this because the flag stays set.
                    if (!isUploadingVolume) {
                        TrackUtil.startMonitorVolume();
                        isUploadingVolume = true;
                    }
                }
            }

            @Override
            public void onActiveSpeaker(String uid) {
                // Robot speakers are only logged; non-robot active-speaker changes are not
                // forwarded anywhere.
                if (isRobotUid(uid)) {
                    LogUtil.e(TAG, "robot onActiveSpeaker uid="+uid);
                }
            }
        });
    }

    @Override
    public void addEventListener(IcbuRtcNotifyListener listener) {
        // The list's add always appends, so a listener added twice is called twice per event, and
        // a single remove drops only one of those entries.
        mIcbuRtcNotifyListeners.add(listener);
    }

    @Override
    public void removeEventListener(IcbuRtcNotifyListener listener) {
        mIcbuRtcNotifyListeners.remove(listener);
    }

    @Override
    public void addRtcEngineEventListener(IcbuRtcEngineEventListener listener) {
        mIcbuRtcEngineEventListeners.add(listener);
    }

    @Override
    public void removeRtcEngineEventListener(IcbuRtcEngineEventListener listener) {
        mIcbuRtcEngineEventListeners.remove(listener);
    }

    @Override
    public void addExtensionObserver(IcbuExtensionObserver observer) {

    }

    @Override
    public void removeExtensionObserver(IcbuExtensionObserver observer) {

    }

    @Override
    public String getEngineType() {
        // The same literal is passed as the engine tag in onRemoteTrackAvailableNotify, so the two
        // must stay in step.
        return "aliyun";
    }

    public AliRtcEngine getRtcEngine() {
        // Exposes the raw SDK instance, which is null if creation failed or after destroy; callers
        // must check before use.
        return mAliRtcEngine;
    }

    @Override
    public String getRtcVersion() {
        return rtcVersion;
    }

    @Override
    public void enableSpeakerphone(boolean enable) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.enableSpeakerphone(enable);
        }
    }

    @Override
    public boolean isLocalVideoStreamPublished() {
        // Returns false when the SDK instance is gone instead of throwing.
        return mAliRtcEngine != null && mAliRtcEngine.isLocalVideoStreamPublished();
    }

    @Override
    public void joinChannel(final RunningMeetingParam runningMeetingParam, boolean isPreJoin) {
        // The install status of RtcSoModule is reported before any argument checks, so it is sent
        // even when the join is abandoned.
        DynamicFeatureManager.getInstance().reportInstallStatusByBusiness("RtcSoModule");

        // A null parameter is only logged; no join is attempted and no join event is sent.
        if (runningMeetingParam == null) {
            LogUtil.logUt(TAG, "runningMeetingParam is null", null);
            return;
        }

        // The meeting token and pre-join flag start the tracking map, which is reused both for
        // failure reporting and for the final join event.
        final TrackMap joinTrackMap = new TrackMap("meetingToken", runningMeetingParam.meetingToken).addMap("isPreJoin", isPreJoin);

        // Same policy as setupAliRtcEngine: report, throw only in debug builds, otherwise return
        // without joining.
        if (mAliRtcEngine == null) {
            ImUtils.monitorUT("JoinChannelRtcEngineNull", joinTrackMap);
            if (ImDebug.debug()) {
                throw new RuntimeException("joinChannel mAliRtcEngine is null. " + joinTrackMap);
            }
            return;
        }

        // A pre-join connects with all remote playback and rendering muted. A normal join unmutes
        // them, so a later normal call after a pre-join restores remote audio and video even
        // though the channel is not joined again.
        if (isPreJoin) {
            mAliRtcEngine.muteAllRemoteVideoRendering(true);
            mAliRtcEngine.muteAllRemoteAudioPlaying(true);
        } else {
            mAliRtcEngine.muteAllRemoteVideoRendering(false);
            mAliRtcEngine.muteAllRemoteAudioPlaying(false);
        }

        String identity = "beCaller";
        if (runningMeetingParam.isCall) {
            identity = "Caller";
        }
        // Example: selfAliId 12345 with isCall true gives "12345_Caller", and with isCall false
        // gives "12345_beCaller".
        final String userId = String.valueOf(runningMeetingParam.getSelfAliId())+ "_" + identity;
        // joinChannel is skipped while already in a call, which is how a pre-joined session is
        // reused: only the mute state above changes.
        if (!mAliRtcEngine.isInCall()) {
            // The channel is joined with the meeting token, agoraChannelName and agoraUid as a
            // string, plus the composed userId; the returned code is only logged, and the outcome
            // arrives later through onJoinChannelResult.
            int code = mAliRtcEngine.joinChannel(runningMeetingParam.meetingToken, runningMeetingParam.agoraChannelName, String.valueOf(runningMeetingParam.agoraUid), userId);
            LogUtil.d(TAG, "joinChannel result : " + code);
        }

        // The "isCall" key records isInCall() right after the join attempt, not
        // runningMeetingParam.isCall.
        joinTrackMap.put("isCall", String.valueOf(mAliRtcEngine.isInCall()));
        joinTrackMap.put("channelName", runningMeetingParam.agoraChannelName);
        joinTrackMap.put("agoraUid", String.valueOf(runningMeetingParam.agoraUid));
        joinTrackMap.put("displayName", userId);

        MonitorTrackInterface.getInstance().sendCustomEvent("AliyunRtcEngineJoinChannelParam", joinTrackMap);
    }

    @Override
    public void leaveChannel() {
        if (mAliRtcEngine != null) {
            // Leaving is asynchronous; listeners learn the result and final stats through
            // onLeaveChannelResult.
            mAliRtcEngine.leaveChannel();
        }
    }

    @Override
    public void muteAllRemoteAudioPlaying(boolean mute) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.muteAllRemoteAudioPlaying(mute);
        }
    }

    @Override
    public void muteAllRemoteVideoPlaying(boolean mute) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.muteAllRemoteVideoRendering(mute);
        }
    }

    @Override
    public void muteLocalCamera(boolean mute) {
        if (mAliRtcEngine != null) {
            // The camera track is muted in the SDK, then notify listeners are told synchronously
            // that the self uid's video changed.
            mAliRtcEngine.muteLocalCamera(mute, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                listener.onUserVideoMuted(IcbuMeetingManager.getIcbuMeetingManager().getSelfUid(), mute);
            }
            //关闭预览或者打开预览都需要及时去响应UI
            if (mLocalPreviewSurfaceView != null) {
                // The SDK-owned local surface is hidden with GONE when muted and shown when
                // unmuted; when no preview surface exists, only the SDK state and listeners
                // change.
                mLocalPreviewSurfaceView.setVisibility(mute ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void muteLocalMic(boolean mute) {
        if (mAliRtcEngine != null) {
            // After muting the microphone in the default mode, notify listeners receive
            // onUserAudioMuted for the self uid synchronously on the caller's thread.
            mAliRtcEngine.muteLocalMic(mute, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
            for (IcbuRtcNotifyListener listener : new ArrayList<>(mIcbuRtcNotifyListeners)) {
                listener.onUserAudioMuted(IcbuMeetingManager.getIcbuMeetingManager().getSelfUid(), mute);
            }
        }
    }

    @Override
    public void pauseAudioEffect(int soundId) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.pauseAudioEffect(soundId);
        }
    }

    @Override
    public void playAudioEffect(int soundId, String path) {
        if (mAliRtcEngine != null) {
            AliRtcEngine.AliRtcAudioEffectConfig audioEffectConfig = new AliRtcEngine.AliRtcAudioEffectConfig();
            // Each effect plays with loopCycles set to -1, is not published (needPublish is
            // false), and uses playout and publish volume values of 100.
            audioEffectConfig.loopCycles = -1;
            audioEffectConfig.needPublish = false;
            audioEffectConfig.playoutVolume = 100;
            audioEffectConfig.publishVolume = 100;
            mAliRtcEngine.playAudioEffect(soundId, path, audioEffectConfig);
        }
    }

    @Override
    public void publishLocalAudioStream(boolean publish) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.publishLocalAudioStream(publish);
        }
    }

    @Override
    public void publishLocalDualStream(boolean publish) {
        // Any value of publish leads to the same SDK call, matching the constructor's initial
        // publishLocalDualStream(false).
        if (mAliRtcEngine != null) {
            // 不开启双流
            mAliRtcEngine.publishLocalDualStream(false);
        }
    }

    @Override
    public void publishLocalVideoStream(boolean publish) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.publishLocalVideoStream(publish);
        }
    }

    @Override
    public void resumeAudioEffect(int soundId) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.resumeAudioEffect(soundId);
        }
    }

    @Override
    public void startLocalPreview(SurfaceView localView) {

        // The placeholder's background is cleared before the SDK surface is inserted next to it,
        // so the rendered video is not hidden behind it.
        if (localView instanceof IBackgroundMangerView) {
            ((IBackgroundMangerView) localView).clearBackground();
        }

        if (mAliRtcEngine != null) {
            // A previous preview is torn down first: the SDK is unbound from the old surface
            // before that surface leaves the hierarchy, so repeated calls never leave two local
            // surfaces attached.
            if (mLocalPreviewSurfaceView != null) {
                mAliRtcEngine.setLocalViewConfig(null, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                final ViewGroup parent = (ViewGroup) mLocalPreviewSurfaceView.getParent();
                if (parent != null) {
                    parent.removeView(mLocalPreviewSurfaceView);
                }
                mLocalPreviewSurfaceView = null;
            }
            // localView.getId() is read here, so localView must be non-null, and it must have a
            // parent for the insertion below. The log text ends after "background:" with no value.
            final String logMsg = String.format("start local view:%s needRestore background:", localView.getId());
            LogUtil.logUt(TAG, logMsg);
            final AliRtcEngine.AliRtcVideoCanvas localCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            // A fresh SDK render surface is created on every call. If creation returns null, the
            // method returns with no local surface and preview not started.
            mLocalPreviewSurfaceView = mAliRtcEngine.createRenderSurfaceView(SourcingBase.getInstance().getApplicationContext());
            if (mLocalPreviewSurfaceView == null) {
                LogUtil.logUt(TAG, "createRenderSurfaceView is null");
                return;
            }
            final ViewGroup parent = (ViewGroup) localView.getParent();
            // The new surface goes in at localView's index, which pushes localView one place later
            // in the parent's child order. If the index is -1, it falls back to 0.
            int index = parent.indexOfChild(localView);
            if (index == -1) {
                LogUtil.logUt(TAG, "Failed to get child index of localView");
                index = 0;
            }
            // The surface reuses the placeholder's LayoutParams object, so it occupies the same
            // slot in the layout.
            final ViewGroup.LayoutParams layoutParams = localView.getLayoutParams();
            if (layoutParams != null) {
                mLocalPreviewSurfaceView.setLayoutParams(layoutParams);
            }

            // Inside a DragFrameLayout the surface is placed on top as a translucent media overlay
            // so it can draw above the rest of the window's content.
            if (parent instanceof DragFrameLayout) {
                mLocalPreviewSurfaceView.setZOrderOnTop(true);
                mLocalPreviewSurfaceView.setZOrderMediaOverlay(true);
                mLocalPreviewSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            }

            // The surface must be attached before being bound as the canvas, and binding must come
            // before startPreview, which is the order used here.
            parent.addView(mLocalPreviewSurfaceView, index);

            localCanvas.view = mLocalPreviewSurfaceView;
            localCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
            // Auto render mode and the camera track are used for the local canvas.
            mAliRtcEngine.setLocalViewConfig(localCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            mAliRtcEngine.startPreview();
            LogUtil.logUt(TAG, logMsg);
        }
    }

    @Override
    public void startShowRemoteView(SurfaceView remoteView, String uid) {
        // A null view unbinds this uid's remote camera view in the SDK and returns. Any stored
        // surface for the uid stays in the map and in the hierarchy until the next call for that
        // uid or destroy.
        if (remoteView == null) {
            if (mAliRtcEngine != null) {
                mAliRtcEngine.setRemoteViewConfig(null, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            }
            return;
        } else if (remoteView instanceof IBackgroundMangerView) {
            ((IBackgroundMangerView) remoteView).clearBackground();
        }
        // An existing surface for the uid is always detached and forgotten, even if the SDK
        // instance is gone and no replacement gets created below.
        SurfaceView surfaceView = mRemoteSurfaceViewMap.get(uid);
        if (surfaceView != null) {
            final ViewGroup parent = (ViewGroup) surfaceView.getParent();
            if (parent != null) {
                parent.removeView(surfaceView);
            }
            mRemoteSurfaceViewMap.remove(uid);
        }

        if (mAliRtcEngine != null) {
            final AliRtcEngine.AliRtcVideoCanvas remoteCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            // If surface creation returns null, the old surface has already been removed, so this
            // uid is left with no rendered view.
            mRemotePreviewSurfaceView = mAliRtcEngine.createRenderSurfaceView(SourcingBase.getInstance().getApplicationContext());
            if (mRemotePreviewSurfaceView == null) {
                return;
            }
            final ViewGroup parent = (ViewGroup) remoteView.getParent();
            // No -1 fallback here. When remoteView is not a child of its parent, ViewGroup.addView
            // with index -1 appends the surface at the end. remoteView must have a parent, or the
            // next lines throw.
            int index = parent.indexOfChild(remoteView);
            final ViewGroup.LayoutParams layoutParams = remoteView.getLayoutParams();
            if (layoutParams != null) {
                mRemotePreviewSurfaceView.setLayoutParams(layoutParams);
            }
            if (parent instanceof DragFrameLayout) {
                mRemotePreviewSurfaceView.setZOrderOnTop(true);
                mRemotePreviewSurfaceView.setZOrderMediaOverlay(true);
                mRemotePreviewSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            }
            // The same DragFrameLayout overlay handling as the local preview is applied before
            // insertion.
            parent.addView(mRemotePreviewSurfaceView, index);


            remoteCanvas.view = mRemotePreviewSurfaceView;
            mAliRtcEngine.setRemoteViewConfig(remoteCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            // The map entry is written only after the SDK binding, so the map holds just surfaces
            // that were actually attached and bound.
            mRemoteSurfaceViewMap.put(uid, mRemotePreviewSurfaceView);
        }
    }

    @Override
    public void stopAudioEffect(int soundId) {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.stopAudioEffect (soundId);
        }
    }

    @Override
    public void stopLocalPreview(SurfaceView localView, boolean needRestoreBackground) {
        // The background is restored only for a CameraPreviewSurfaceView and only when asked.
        // Other view types, or a false flag, leave the placeholder as it is.
        if (localView instanceof CameraPreviewSurfaceView && needRestoreBackground) {
            ((CameraPreviewSurfaceView) localView).restoreBackground();
        }
        if (mAliRtcEngine != null) {
            // Here the SDK surface is removed from its parent before the SDK is unbound from it,
            // then preview stops; without an SDK instance the surface is left where it is.
            if (mLocalPreviewSurfaceView != null) {
                final ViewGroup parent = (ViewGroup) mLocalPreviewSurfaceView.getParent();
                if (parent != null) {
                    parent.removeView(mLocalPreviewSurfaceView);
                }
                mLocalPreviewSurfaceView = null;
            }
            // The SDK's local view config is cleared even when no surface was tracked, so
            // stopPreview always runs against an unbound local canvas.
            mAliRtcEngine.setLocalViewConfig(null, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            mAliRtcEngine.stopPreview();
        }

    }

    @Override
    public void switchCamera() {
        if (mAliRtcEngine != null) {
            mAliRtcEngine.switchCamera();
        }
    }

    @Override
    public void switchVideoStreamType(String uid, boolean isSmallStream) {
        if (mAliRtcEngine != null) {
            // isSmallStream is not consulted; every call requests the high stream type for uid.
            mAliRtcEngine.setRemoteVideoStreamType(uid, AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeHigh);
        }
    }

    @Override
    public void destroy() {
        // Remote surfaces are detached and the texture observer unregistered before the SDK
        // instance is destroyed. Nulling the field afterwards turns most public methods into
        // no-ops.
        if (mAliRtcEngine != null) {
            try {
                cleanupAllRemoteSurfaceViews();
                mAliRtcEngine.unRegisterLocalVideoTextureObserver();
                mAliRtcEngine.destroy();
                // If any earlier step throws, the exception is only logged and this assignment is
                // skipped, so mAliRtcEngine keeps its reference.
                mAliRtcEngine = null;
            } catch (Exception e) {
                LogUtil.d(TAG, "destroy error:" + e.getMessage());
            }
        }
    }
}
